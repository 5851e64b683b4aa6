/*
 * One-button status dialog: the OK tap sends the caller's Message to its Handler and closes the
 * dialog. show depends on the context being a live Activity. The texts come only from the
 * five-argument constructor, and an empty title is not hidden.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomBasicStatusDialog extends BaseDialog {
	private String mTitle;
	private String mBody;
	private TextView mTxtTitle;
	private TextView mTxtBody;
	private Button mConfirm;
	private Message mMessage;

	public CustomBasicStatusDialog(Context context, Handler handler, Message message, String title, String body) {
		super (context);
		mDialog = this;
		mTitle = title;
		mBody = body;
		mHandler = handler;
		// Sent unchanged on OK, so the caller prepares its what and its payload.
		mMessage = message;
	}

	public CustomBasicStatusDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected CustomBasicStatusDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basic_status_ok);

		mTxtTitle = findViewById(R.id.text_basic_dlg_status_title);
		mTxtBody = findViewById(R.id.text_basic_dlg_status_body);
		mTxtTitle.setText(mTitle);
		mTxtBody.setText(mBody);

		mConfirm = findViewById(R.id.button_basic_status_ok);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendMessage(mMessage);
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void show() {
		// Reads BaseDialog's context; a non-Activity context makes this cast throw, and a null one
		// skips showing.
		Activity a = (Activity) mContext;
		// Showing over a finishing Activity can fail with a bad window token, so in that case the
		// dialog is silently not shown.
		if (a != null && !a.isFinishing()) {
			super.show();
		}
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
