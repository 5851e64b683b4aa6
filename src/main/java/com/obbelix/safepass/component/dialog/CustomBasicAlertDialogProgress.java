/*
 * Shows a title and body with one cancel button, using the progress variant of the status layout.
 * The constructors store the texts, the alignment (start by default) and an optional listener. A
 * cancel tap runs that listener and then dismisses. Unlike the plain alert there is no show
 * override, so showing does not depend on the Activity's state.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomBasicAlertDialogProgress extends BaseDialog {
	private String mTitle;
	private String mBody;
	/**
	 * Hides BaseDialog's field; every constructor assigns it, and both the cancel handler and
	 * onDismiss dismiss through it.
	 */
	private Dialog mDialog;
	private TextView mTxtTitle;
	private TextView mTxtBody;
	private Button btnCancel;
    private Context mContext;
	private int mAlignment;

	private View.OnClickListener onClickListener;

	public CustomBasicAlertDialogProgress(Context context, String title, String body) {
		this(context, title, body, View.TEXT_ALIGNMENT_VIEW_START);
	}

	public CustomBasicAlertDialogProgress(Context context, String title, String body, View.OnClickListener onClickListener) {
		this(context, title, body, View.TEXT_ALIGNMENT_VIEW_START);
		this.onClickListener = onClickListener;
	}

	public CustomBasicAlertDialogProgress(Context context, String title, String body, int alignment) {
		super(context);
		mDialog = this;
		mTitle = title;
		mBody = body;
		mAlignment = alignment;
	}

	/**
	 * These constructors leave title and body unset; alignment stays 0, which inherits.
	 */
	public CustomBasicAlertDialogProgress(Context context, int themeResId) {
		super(context, themeResId);
		mDialog = this;
	}

	protected CustomBasicAlertDialogProgress(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mDialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basic_status_ok_progress);

		mTxtTitle = findViewById(R.id.text_basic_dlg_status_title);
		mTxtBody = findViewById(R.id.text_basic_dlg_status_body);
		mTxtTitle.setText(mTitle);
		mTxtBody.setText(mBody);

		// Sets the body's alignment only; the title keeps the layout's setting.
		mTxtBody.setTextAlignment(mAlignment);

		btnCancel = findViewById(R.id.button_basic_status_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs the caller's hook before dismissing, so the dialog is still showing when
				// the hook runs.
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}
	/**
	 * Not a Dialog callback, since Dialog has no onDismiss method; it only closes the dialog.
	 */
	public void onDismiss() {
		mDialog.dismiss();
	}
}
