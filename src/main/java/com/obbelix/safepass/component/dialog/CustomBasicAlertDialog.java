/*
 * Shows a one-button alert with a title and body. The constructors store the texts, the body
 * alignment and an optional click listener, and onCreate binds them into the status layout.
 * Tapping the button runs the caller's listener first and then dismisses the dialog. show displays
 * it only while its context is a live Activity.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomBasicAlertDialog extends BaseDialog {
	private String mTitle;
	private String mBody;
	/**
	 * Hides BaseDialog's mDialog; the alignment, theme and cancelable constructors assign it,
	 * and the other title/body constructors chain to the alignment one.
	 */
	private Dialog mDialog;
	private TextView mTxtTitle;
	private TextView mTxtBody;
	private Button mConfirm;
	/**
	 * Hides BaseDialog's field and is set in every constructor path, so show reads this copy.
	 */
	private Context mContext;
	private int mAlignment;

	private View.OnClickListener onClickListener;

	public CustomBasicAlertDialog(Context context, String title, String body) {
		// Callers that pass only a title and body get start-aligned body text.
		this(context, title, body, View.TEXT_ALIGNMENT_VIEW_START);
		mContext = context;
	}

	public CustomBasicAlertDialog(Context context, String title, String body, View.OnClickListener onClickListener) {
		this(context, title, body, View.TEXT_ALIGNMENT_VIEW_START);
		mContext = context;
		this.onClickListener = onClickListener;
	}

	public CustomBasicAlertDialog(Context context, String title, String body, int alignment) {
		super (context);
		mContext = context;
		mDialog = this;
		mTitle = title;
		mBody = body;
		mAlignment = alignment;
	}

	public CustomBasicAlertDialog(Context context, int themeResId) {
		super(context, themeResId);
		mContext = context;
		mDialog = this;
	}

	protected CustomBasicAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		mContext = context;
		mDialog = this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_basic_status_ok);

		mTxtTitle = findViewById(R.id.text_basic_dlg_status_title);
		mTxtBody = findViewById(R.id.text_basic_dlg_status_body);
		mTxtTitle.setText(mTitle);
		mTxtBody.setText(mBody);

		// Alignment applies only to the body; the title keeps the layout's alignment.
		mTxtBody.setTextAlignment(mAlignment);

		mConfirm = findViewById(R.id.button_basic_status_ok);
		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional; the dialog closes whether or not one was given.
				if (onClickListener != null) {
					onClickListener.onClick(v);
				}
				mDialog.dismiss();
			}
		});
	}

	@Override
	public void show() {
		// The cast needs an Activity context; any other non-null Context throws ClassCastException
		// here.
		Activity a = (Activity) mContext;
		// A null context skips showing. A finishing Activity is also skipped, because adding a
		// dialog window to it can fail with a bad window token.
		if (a != null && !a.isFinishing()) {
			super.show();
		}
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
