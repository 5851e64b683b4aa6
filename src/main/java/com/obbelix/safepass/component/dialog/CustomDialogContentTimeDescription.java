package com.obbelix.safepass.component.dialog;

import android.content.Context;

import com.obbelix.safepass.component.listener.OnCustomDialogContentBaseCallback;
import com.obbelix.safepass.http.CustomHttpManager;

/**
 * CustomDialogContentTime followed by CustomContentDescriptionDialog: OK writes the time into the
 * passed GroupInfo and opens the description dialog, whose OK writes the description and hands the
 * GroupInfo to the callback.
 */
public class CustomDialogContentTimeDescription extends CustomDialogContentTime {

    public CustomDialogContentTimeDescription(final Context context, final OnCustomDialogContentBaseCallback callback, CustomHttpManager.GroupInfo item) {
        super(context, new OnCustomDialogContentBaseCallback() {
            @Override
            public void callback(CustomHttpManager.GroupInfo info) {
                new CustomContentDescriptionDialog(context, callback, info).show();
            }
        }, item);
    }
}
