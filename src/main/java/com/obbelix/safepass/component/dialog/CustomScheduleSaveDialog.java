package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnNameInputListener;

/**
 * Asks for a schedule's name. OK hands the typed text, as typed (possibly empty), to the
 * listener, which checks it; the dialog then closes. Cancel closes without calling the listener.
 */
public class CustomScheduleSaveDialog extends BaseDialog {
    private OnNameInputListener mListener;
    private EditText mName;
    private String mScheduleName = "";

    public CustomScheduleSaveDialog(Context context, OnNameInputListener listener) {
        super(context);
        mDialog = this;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_schedule_save);

        mName = findViewById(R.id.edit_schedule_save_dlg_name);
        mName.setText(mScheduleName);

        Button cancel = findViewById(R.id.bt_schedule_save_dlg_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        Button ok = findViewById(R.id.bt_schedule_save_dlg_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onNameInput(mName.getText().toString());
                onDismiss();
            }
        });
    }

    /**
     * Seeds the name field with the current name. Callers call it after show(), when the field
     * exists; before that the name is kept for onCreate.
     */
    public void setScheduleName(String name) {
        mScheduleName = name;
        if (mName != null) {
            mName.setText(name);
            mName.setSelection(name.length());
        }
    }

    public void onDismiss() {
        mDialog.dismiss();
    }
}
