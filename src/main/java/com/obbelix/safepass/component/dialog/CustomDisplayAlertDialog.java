/*
 * Activity that pops up a non-cancelable AlertDialog using the "title" and "body" strings from its
 * launching Intent, and closes itself when "Yes" is pressed.
 */
package com.obbelix.safepass.component.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CustomDisplayAlertDialog extends AppCompatActivity{

    private String mTitle;
    private String mBody;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle = (String)getIntent().getSerializableExtra("title");
        mBody = (String)getIntent().getSerializableExtra("body");
        // Since back and outside taps cannot cancel the dialog, the Yes button's finish() is the
        // only exit this code provides.
        new AlertDialog.Builder(this)
                .setTitle(mTitle)
                .setMessage(mBody)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create()
                .show();
    }
}
