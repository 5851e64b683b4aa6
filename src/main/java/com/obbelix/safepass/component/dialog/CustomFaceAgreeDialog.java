/*
 * Asks for agreement to face use with two radio buttons that start on "agree" and reports the
 * answer to the caller's Handler. Each radio listener unchecks the other, so at most one is
 * checked at a time. Confirm sends the agree or disagree event depending on which button is
 * checked. Cancel always sends disagree, and both buttons then dismiss the dialog.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomFaceAgreeDialog extends BaseDialog {

    private RadioButton mAgree;
    private RadioButton mDisagree;
    private Button mCancel;
    private Button mConfirm;

    public CustomFaceAgreeDialog(Context context, Handler handler) {
        super(context);
        mHandler = handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_face_agree);

        mAgree = findViewById(R.id.rb_face_agree_ok);
        // Agree is checked before its listener is attached. Otherwise the listener would run while
        // mDisagree is still null, because that button is looked up only below.
        mAgree.setChecked(true);
        mAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mDisagree.setChecked(false);
                }
            }
        });

        mDisagree = findViewById(R.id.rb_face_agree_cancel);
        mDisagree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAgree.setChecked(false);
                }
            }
        });

        mCancel = findViewById(R.id.bt_face_agree_cancel);
        mConfirm = findViewById(R.id.bt_face_agree_ok);

        // Cancel counts as a refusal, so the handler always gets an answer whichever button closes
        // the dialog.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(Event.PAGE8_3_CREATE_USER_DISAGREE);
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If neither option is checked, which the listeners allow by never re-checking,
                // Confirm sends disagree.
                if (mAgree.isChecked()) {
                    mHandler.sendEmptyMessage(Event.PAGE8_3_CREATE_USER_AGREE);
                }else{
                    mHandler.sendEmptyMessage(Event.PAGE8_3_CREATE_USER_DISAGREE);
                }
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
