/*
 * Asks whether to turn on full-screen face recognition, with "ok" preselected. Confirm sends a
 * PAGE5_3_FULL_SCREEN_FACE_RECOGNITION message whose arg1 is 1 for ok and 0 otherwise. Cancel only
 * closes. Only the (Context, Handler) constructor sets a handler, so with the other constructors
 * Confirm just dismisses.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomFullScreenFaceRecognitionDialog extends BaseDialog {
    private Handler mHandler;
    private Button mCancel;
    private Button mConfirm;
    private RadioButton mOk;
    private RadioButton mNo;

    public CustomFullScreenFaceRecognitionDialog(Context context, Handler handler) {
        super(context);
        mDialog = this;
        mHandler = handler;
    }

    public CustomFullScreenFaceRecognitionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mDialog = this;
    }

    /**
     * This constructor sets neither mHandler nor mDialog here, so it relies on whatever the
     * inherited fields already hold.
     */
    protected CustomFullScreenFaceRecognitionDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_screen_face_recognition);

        mCancel = findViewById(R.id.bt_full_screen_face_recognition_cancel);
        mConfirm = findViewById(R.id.bt_full_screen_face_recognition_ok);

        // Cancel sends no message, so the caller cannot tell a cancel from the dialog simply being
        // closed.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        mOk = findViewById(R.id.radio_full_screen_face_recognition_ok);
        mNo = findViewById(R.id.radio_full_screen_face_recognition_no);
        mOk.setChecked(true);

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers dialogs built with the theme-only constructor, which has
                // no handler to notify.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = Event.PAGE5_3_FULL_SCREEN_FACE_RECOGNITION;
                    // Encodes the radio choice as 1 when ok is checked and 0 otherwise; for
                    // example, choosing "no" sends arg1 = 0.
                    msg.arg1 = mOk.isChecked() ? 1 : 0;
                    mHandler.sendMessage(msg);
                }
                mDialog.dismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
