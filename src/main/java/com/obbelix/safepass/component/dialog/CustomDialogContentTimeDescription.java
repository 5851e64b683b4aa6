package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.http.CustomHttpManager;

/**
 * CustomDialogContentTime that also edits the group's description; OK writes both into the
 * passed GroupInfo before the callback.
 */
public class CustomDialogContentTimeDescription extends CustomDialogContentTime {
    private EditText mDescription;

    public CustomDialogContentTimeDescription(Context context, OnCustomDialogContentBaseCallback callback, CustomHttpManager.GroupInfo item) {
        super(context, callback, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        findViewById(R.id.layout_content_time_dlg_description).setVisibility(View.VISIBLE);
        mDescription = findViewById(R.id.edit_content_time_dlg_description);
        mDescription.setText(groupInfo.getDescription());
    }

    @Override
    protected void applyInput() {
        super.applyInput();
        groupInfo.setDescription(mDescription.getText().toString());
    }
}
