package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.http.CustomHttpManager;

/**
 * Dialog for a content group's display time, 1 to 30 seconds. OK writes the time into the passed
 * GroupInfo and hands it to the callback; Cancel cancels the dialog, so the caller's cancel
 * listener runs as for the back key.
 */
public class CustomDialogContentTime extends BaseDialog {
    protected OnCustomDialogContentBaseCallback callback;
    protected CustomHttpManager.GroupInfo groupInfo;
    protected NumberPicker mNumberPicker;

    public CustomDialogContentTime(Context context, OnCustomDialogContentBaseCallback callback, CustomHttpManager.GroupInfo item) {
        super(context);
        mDialog = this;
        this.callback = callback;
        groupInfo = item;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_content_time);

        mNumberPicker = findViewById(R.id.picker_content_time_dlg_seconds);
        mNumberPicker.setMinValue(1);
        mNumberPicker.setMaxValue(30);
        // A group without a display time yet starts at 5 seconds, like the other content dialogs.
        mNumberPicker.setValue(groupInfo.getDuration() > 0 ? groupInfo.getDuration() : 5);

        Button cancel = findViewById(R.id.bt_content_time_dlg_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.cancel();
            }
        });

        Button ok = findViewById(R.id.bt_content_time_dlg_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupInfo.setDuration(mNumberPicker.getValue());
                // The callback runs before the dialog closes.
                callback.callback(groupInfo);
                onDismiss();
            }
        });
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
