/*
 * Shows a title and body explaining that a device connection failed. The OK button sends the
 * caller's Message to the caller's Handler and then closes the dialog. Only the five-argument
 * constructor supplies the text, the handler and the message that onCreate and the button use.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

/*
단말기의 연결 실패를 안내 하는 다이얼로그 클래스
 */
public class CustomDeviceConnectionFailDialog extends BaseDialog {
    private TextView mTxtTitle;
    private TextView mTxtBody;
    private Button mConfirm;
    private String mTitle;
    private String mBody;
    private Handler mHandler;
    private Message mMessage;

    public CustomDeviceConnectionFailDialog(Context context, Handler handler, Message m, String title, String body) {
        super(context);

        // The OK handler and onDismiss close the dialog through mDialog, so the constructor points
        // it at this instance.
        mDialog = this;
        mTitle = title;
        mBody = body;
        mHandler = handler;
        mMessage = m;
    }


    public CustomDeviceConnectionFailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CustomDeviceConnectionFailDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_device_connection_fail);
        mTxtTitle = findViewById(R.id.text_basic_dlg_status_title);
        mTxtBody = findViewById(R.id.text_basic_dlg_status_body);
        // The text is applied in onCreate because the views exist only after setContentView.
        mTxtTitle.setText(mTitle);
        mTxtBody.setText(mBody);

        mConfirm = findViewById(R.id.button_basic_status_ok);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent before dismissing, so the caller is notified even though the
                // dialog closes right after.
                mHandler.sendMessage(mMessage);
                mDialog.dismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
