package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obbelix.safepass.R;

/**
 * Explains the contents step of template creation: tap each area of the layout to choose its
 * image, video or PDF. Closed with its OK button.
 */
public class CustomTemplateInformationDialog extends BaseDialog {

    public CustomTemplateInformationDialog(Context context) {
        super(context);
        mDialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_template_information);

        Button ok = findViewById(R.id.bt_template_info_dlg_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
