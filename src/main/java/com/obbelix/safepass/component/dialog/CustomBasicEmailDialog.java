/*
 * Asks for an email address, prefilled from the "save_email_address" preference, and reports the
 * result to a Handler. It extends Dialog directly and dims the screen behind it at half strength.
 * Cancel sends an empty what-0 message. Confirm rejects an empty field; otherwise it saves or
 * clears the preference according to the checkbox and sends the caller's Message with the address
 * in obj.
 */
package com.obbelix.safepass.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obbelix.safepass.R;
import com.obbelix.safepass.util.Preference;

public class CustomBasicEmailDialog extends Dialog {
	private Dialog mDialog = this;
	private EditText mEmailAddress;
	private CheckBox mCheckSave;
	private Button mCancel;
	private Button mConfirm;
	private Handler mHandler;
	private Message mMessage;
	private Context mContext;
	public CustomBasicEmailDialog(Context context, Handler handler, Message message) {
		super(context);
		mContext = context;
		mHandler = handler;
		mMessage = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		// Assigns the flags instead of ORing them, so dimming is the only window flag set;
		// dimAmount 0.5 works only together with FLAG_DIM_BEHIND.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		
		setContentView(R.layout.dialog_basic_email);
		mEmailAddress = findViewById(R.id.edit_basic_email_address);
		// An empty stored value means no address was saved, so the field keeps its layout default.
		if (!Preference.getString(mContext, "save_email_address").equals("")) {
			mEmailAddress.setText(Preference.getString(mContext, "save_email_address"));
		}
		mCheckSave = findViewById(R.id.check_basic_email_save_email_address);
		mCancel = findViewById(R.id.bt_basic_email_cancel);
		mConfirm = findViewById(R.id.bt_basic_email_ok);
		
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel signal is a separate what-0 message, not the caller's Message.
				mHandler.sendEmptyMessage(0);
				onDismiss();
			}
		});

		mConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt's OK does nothing, so this dialog stays open for another try.
				if(mEmailAddress.getText().toString().equals("")){
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(R.string.txt_dlg_basic_email_enter_address).setCancelable(false)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							});
					AlertDialog dialog = builder.create();
					dialog.show();
				}else{
					String email = mEmailAddress.getText().toString();
					
					if (mCheckSave.isChecked()) {
						Preference.setString(mContext, "save_email_address", email);
					} else {
						// Unchecking the box clears any earlier saved address, so the next dialog
						// will not prefill it.
						Preference.setString(mContext, "save_email_address", "");
					}
					
					mMessage.obj = email;
					mHandler.sendMessage(mMessage);
					mDialog.dismiss();
				}
			}
		});
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
