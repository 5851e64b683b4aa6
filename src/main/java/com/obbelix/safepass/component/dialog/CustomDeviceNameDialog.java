/*
 * Edits a device name shown in a TextView that the caller passes in. The edit field starts with
 * that TextView's text. OK writes the edited text back into the same TextView, while Cancel leaves
 * it unchanged. Both buttons close the dialog through onDismiss.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomDeviceNameDialog extends BaseDialog {

    private TextView mTxtDeviceName;
    private EditText mTxtName;
    private Button mCancel;
    private Button mConfirm;

    public CustomDeviceNameDialog(Context context, Handler handler, TextView textview) {
        super(context);

        mHandler = handler;
        // The caller's TextView is both the source of the starting name and the place where a
        // confirmed name is written back.
        mTxtDeviceName = textview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_device_name);

        mTxtName = findViewById(R.id.txt_device_name_dialog_title);
        mTxtName.setText(mTxtDeviceName.getText());

        mCancel = findViewById(R.id.bt_device_name_cancel);
        mConfirm = findViewById(R.id.bt_device_name_ok);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new name is copied straight into the caller's view; no callback or message
                // is sent for the change.
                mTxtDeviceName.setText(mTxtName.getText());
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        // Dismisses through the mDialog field inherited from BaseDialog, which this class does not
        // assign itself.
        mDialog.dismiss();
    }
}
