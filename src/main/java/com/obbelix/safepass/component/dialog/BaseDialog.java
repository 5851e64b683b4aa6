/*
 * Base for the app's dialogs: each constructor stores the dialog and its context for subclasses,
 * and subclasses set the handler themselves. onCreate docks the window near the bottom of the
 * screen with a rounded background, before a subclass sets its content view.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.obbelix.safepass.R;

public class BaseDialog extends Dialog {
	protected Dialog mDialog;
	protected Context mContext;
	/**
	 * Never assigned here; subclasses that post messages set it in their own constructors.
	 */
	protected Handler mHandler;
	public BaseDialog(Context context) {
		super (context);
		mDialog = this;
		mContext = context;
	}
	public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mDialog = this;
        mContext = context;
    }

    public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mDialog = this;
        mContext = context;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.gravity = Gravity.BOTTOM;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lp.dimAmount = 0.5f;
        // With bottom gravity, y is measured up from the bottom edge, so the dialog sits 50 units
        // above it.
        lp.y = 50;
		getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(mContext.getDrawable(R.drawable.custom_round_background1));
	}
}
