/*
 * Tells the user a device is not connected and offers Delete or Reconnect. Each button posts its
 * own empty event to the caller's Handler and closes the dialog. Delete is disabled and greyed out
 * unless the dialog is opened for the master. An empty title hides the title view, and show() is
 * skipped when the owning activity is finishing.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomDialogUnconnectedDevice extends BaseDialog {

    private TextView mTxtTitle;
    private TextView mTxtBody;
    private Button mDelete;
    private Button mReconnect;

    private String mTitle;
    private String mBody;

    private Handler mHandler;

    private boolean isMaster;

    public CustomDialogUnconnectedDevice(Context context, Handler handler, String txtTitle, String txtBody, boolean master) {
        super(context);
        mDialog = this;
        mTitle = txtTitle;
        mBody = txtBody;
        mHandler = handler;
        isMaster = master;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_unconnected_device);

        mTxtTitle = findViewById(R.id.txt_dlg_unconnected_device_title);
        mTxtBody = findViewById(R.id.txt_dlg_unconnected_device_body);


        // An empty string hides the title entirely rather than showing a blank line, and the body
        // is set either way.
        if (mTitle.equals("")) {
            mTxtTitle.setVisibility(View.GONE);
        } else {
            mTxtTitle.setText(mTitle);
            mTxtTitle.setVisibility(View.VISIBLE);
        }

        mTxtBody.setText(mBody);

        mDelete = findViewById(R.id.button_dlg_unconnected_device_delete);
        // Non-master users can only reconnect: the Delete button keeps its listener, but being
        // disabled means it never fires.
        if (!isMaster) {
            mDelete.setEnabled(false);
            mDelete.setTextColor(mContext.getColor(R.color.design_text_gray));
        }
        mReconnect = findViewById(R.id.button_dlg_unconnected_device_retry);

        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Read_DB", "Delete button");
                // The handler receives only the event code; which device is meant has to be known
                // on the handler's side.
                mHandler.sendEmptyMessage(Event.PAGE6_1_DEVICE_DELETE);
                onDismiss();
            }
        });

        mReconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("Read_DB", "Reconnect button");
                mHandler.sendEmptyMessage(Event.PAGE6_1_DEVICE_RECONNECT);
                onDismiss();
            }
        });
    }

    @Override
    public void show() {
        // Casts the inherited context to an Activity, so this dialog must be created with an
        // Activity context. It does not show while that activity is finishing, because its window
        // is going away.
        Activity activity = (Activity) mContext;
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

}
