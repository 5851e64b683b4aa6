/*
 * Edits a group's description. The field is prefilled from the GroupInfo. Confirm writes the text
 * back into that same object and passes it to the callback before closing, while cancel leaves the
 * object untouched.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.http.CustomHttpManager;

/*
 * dialog for getting description of Contents.
 */
public class CustomContentDescriptionDialog extends BaseDialog {
	private Button mCancel;
	private Button mConfirm;
	private EditText mTxtName;
	private OnCustomDialogContentBaseCallback callback;
	/**
	 * Held by reference, so changes made on confirm are visible to whoever owns the object.
	 */
	CustomHttpManager.GroupInfo groupInfo;

	public CustomContentDescriptionDialog(Context context, OnCustomDialogContentBaseCallback callback, CustomHttpManager.GroupInfo item) {
		super (context);
		this.callback = callback;
		groupInfo = item;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_content_description);
		mTxtName = findViewById(R.id.txt_content_description_dialog_title);
		mTxtName.setText(groupInfo.getDescription());
		mCancel = findViewById(R.id.bt_content_description_cancel);
		mConfirm = findViewById(R.id.bt_content_description_ok);

		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDismiss();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the callback runs, so the callback receives the edited description.
				groupInfo.setDescription(mTxtName.getText().toString());
				callback.callback(groupInfo);
				onDismiss();
			}
		});
	}
	/**
	 * Dismisses through BaseDialog's mDialog, which super(context) assigns.
	 */
	public void onDismiss() {
		mDialog.dismiss();
	}
}
