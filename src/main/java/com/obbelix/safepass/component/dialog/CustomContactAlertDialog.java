/*
 * Two-button dialog whose buttons run the caller's listeners, or just close the dialog where a
 * listener is null. The title and body come from the main constructor, and an empty title hides
 * the title row.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomContactAlertDialog extends BaseDialog {
	private String mTitle;
	private String mBody;
	private TextView mTxtTitle;
	private TextView mTxtBody;
	private Button mCancel;
	private Button mConfirm;
	/**
	 * When null, the OK button only dismisses the dialog.
	 */
	private View.OnClickListener mOkListener;
	private View.OnClickListener mCancelListener;

	public CustomContactAlertDialog(Context context, String title, String body, View.OnClickListener ok, View.OnClickListener cancel) {
		super (context);
		mDialog = this;
		mTitle = title;
		mBody  = body;
		mOkListener = ok;
		mCancelListener = cancel;
	}

	public CustomContactAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	protected CustomContactAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basic);
		
		mTxtTitle = findViewById(R.id.txt_basic_dialog_title);
		mTxtBody = findViewById(R.id.txt_basic_dialog_body);
		// The title must be non-null because equals is called on it.
		if(mTitle.equals("")){
			mTxtTitle.setVisibility(View.GONE);
		}else{
			mTxtTitle.setText(mTitle);
			mTxtTitle.setVisibility(View.VISIBLE);
		}
		mTxtBody.setText(mBody);
		mCancel = findViewById(R.id.bt_basic_cancel);
		mConfirm = findViewById(R.id.bt_basic_ok);

		if (mCancelListener == null) {
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDismiss();
				}
			});
		} else {
			// A supplied listener replaces the default dismiss, so it must close the dialog
			// itself, for example by calling onDismiss, if closing is wanted.
			mCancel.setOnClickListener(mCancelListener);
		}

		if (mOkListener == null) {
			mConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onDismiss();
				}
			});
		} else {
			// The same rule holds for OK: the caller's listener runs, and the dialog stays open
			// unless that listener dismisses it.
			mConfirm.setOnClickListener(mOkListener);
		}
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
