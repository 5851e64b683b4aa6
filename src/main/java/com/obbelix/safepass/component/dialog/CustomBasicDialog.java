/*
 * Two-button confirm dialog. The caller supplies a Handler and a prepared Message, and only a
 * confirm tap sends that Message before closing; cancel just closes. The title row is hidden when
 * the title is empty.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomBasicDialog extends BaseDialog {
	private String mTitle;
	private String mBody;
	private TextView mTxtTitle;
	private TextView mTxtBody;
	private Button mCancel;
	private Button mConfirm;
	/**
	 * Sent exactly as given, so the caller must set its what, its args and its obj.
	 */
	private Message mMessage;

	public CustomBasicDialog(Context context, Handler handler, Message message, String title, String body) {
		super (context);
		mDialog = this;
		mTitle = title;
		mBody = body;
		mHandler = handler;
		mMessage = message;
	}

	public CustomBasicDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected CustomBasicDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basic);

		mTxtTitle = findViewById(R.id.txt_basic_dialog_title);
		mTxtBody = findViewById(R.id.txt_basic_dialog_body);
		// The title must be non-null because equals is called on it; pass "" to drop the title row
		// entirely.
		if(mTitle.equals("")){
			mTxtTitle.setVisibility(View.GONE);
		}else{
			mTxtTitle.setText(mTitle);
			mTxtTitle.setVisibility(View.VISIBLE);
		}
		mTxtBody.setText(mBody);
		mCancel = findViewById(R.id.bt_basic_cancel);
		mConfirm = findViewById(R.id.bt_basic_ok);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDismiss();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs the handler and message from the five-argument constructor; the other
				// constructors leave both null.
				mHandler.sendMessage(mMessage);
				mDialog.dismiss();
			}
		});
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
