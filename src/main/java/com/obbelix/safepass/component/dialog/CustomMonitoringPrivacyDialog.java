/*
 * Shows a two-button consent dialog and reports the user's agreement through the caller's
 * callback. Confirm calls the callback with true and then closes the dialog. Cancel only closes
 * it, so the callback never hears of a refusal.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCustomDialogMonitorPrivacyCallback;

public class CustomMonitoringPrivacyDialog extends BaseDialog {

    private Button mCancel;
    private Button mConfirm; //확인
    OnCustomDialogMonitorPrivacyCallback callback;

    public CustomMonitoringPrivacyDialog(Context context, OnCustomDialogMonitorPrivacyCallback callback) {
        super(context);

        // onDismiss closes the dialog through mDialog, so mDialog must point at this instance
        // before either button can be pressed.
        mDialog = this;
        this.callback = callback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_monitoring_privacy);

        mCancel = findViewById(R.id.bt_monitoring_privacy_cancel);
        mConfirm = findViewById(R.id.bt_monitoring_privacy_ok);


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();

            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismissal, so it runs while the dialog is still
                // showing.
                callback.callback(true);
                onDismiss();


            }
        });

    }

    public void onDismiss() {
        mDialog.dismiss();
    }

}
