/*
 * Shows a progress dialog over a dimmed background, which callers drive step by step. SetProgress
 * moves the bar for values up to 100. A value above 100 hides the bar and shows the confirm button
 * with the send-complete text. SetFailed makes the same swap but shows a message from the caller.
 * The confirm button only closes the dialog.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomProgressDialog extends Dialog {

    private Dialog mDialog;
    private Handler mHandler;
    private Message mMessage;
    private TextView mTextStatus;
    private Button mConfirm; //확인
    private ProgressBar mProgressBar;
    private Context mContext;

    public CustomProgressDialog(Context context, Handler handler, Message m, String confirmButtonText, String confirmButtonExplain) {
        super(context);
        mDialog = this;
        mHandler = handler;
        mMessage = m;
    }

    public CustomProgressDialog(Context context, Handler handler) {
        super(context);
        mDialog = this;
    }
    protected CustomProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mDialog = this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh LayoutParams replaces the window attributes. FLAG_DIM_BEHIND with a dimAmount of
        // 0.5 dims whatever is behind the dialog by half.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
        setContentView(R.layout.dialog_progress);

        mProgressBar = findViewById(R.id.progress_dlg_progress);
        mConfirm = findViewById(R.id.button_dlg_progress);
        mTextStatus = findViewById(R.id.text_dialog_progress_status);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }
    public void onDismiss() {
        mDialog.dismiss();
    }

    /**
     * Needs the views found in onCreate. A value above 100 signals completion: 101 switches to the
     * done state, while 100 only fills the bar.
     */
    public void SetProgress(int progress){
        if(progress>100)
        {
            mProgressBar.setVisibility(View.GONE);
            mConfirm.setVisibility(View.VISIBLE);
            String dialog = this.getContext().getString(R.string.txt_send_complete);
            mTextStatus.setText(dialog);
        }
        else
            mProgressBar.setProgress(progress);
    }
    /**
     * Makes the same view swap as completion but shows the caller's text in place of the
     * send-complete string.
     */
    public void SetFailed(String msg){
        mProgressBar.setVisibility(View.GONE);
        mConfirm.setVisibility(View.VISIBLE);
        mTextStatus.setText(msg);
    }

}
