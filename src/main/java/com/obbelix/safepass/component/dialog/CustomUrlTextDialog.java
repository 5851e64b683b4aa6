/*
 * Shows an editable URL text in a dialog and, on confirm, stores it as the URL of a display
 * content item, sets that item's media type to URL and notifies the caller's handler. The target
 * is either a view, which must be a CustomContentFrameLayout, or a Content object, depending on
 * which constructor is used.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;
import com.obbelix.safepass.component.primitive.CustomContentFrameLayout;
import com.obbelix.safepass.template.DisplayTemplate;

public class CustomUrlTextDialog extends BaseDialog {

    private Button mCancel, mConfirm;


    private View view = null;

    private DisplayTemplate.Content content = null;

    private TextView mTxtUrlText;
    private String url_text;


    public CustomUrlTextDialog(Context context, Handler handler, View view, String url_text) {
        super(context);
        this.mHandler = handler;
        this.view = view;
        this.url_text = url_text;
    }
    public CustomUrlTextDialog(Context context, Handler handler, DisplayTemplate.Content content, String url_text) {
        super(context);
        this.mHandler = handler;
        this.content = content;
        this.url_text = url_text;
    }
    /**
     * Starts with an empty URL text.
     */
    public CustomUrlTextDialog(Context context, Handler handler,View view) {
        this(context, handler, view, "");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_url_text);
        mCancel = findViewById(R.id.bt_url_text_cancel);
        mConfirm = (Button) findViewById(R.id.bt_url_text_ok);

        mTxtUrlText = findViewById(R.id.txt_url_text_dialog_title);
        String urlText = url_text;
        mTxtUrlText.setText(urlText);

        // Cancel closes without touching the content or sending a message.
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDismiss();
            }
        });

        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is sent in every case; obj carries the view only when one was given,
                // and stays null when a Content object was updated instead.
                Message message = mHandler.obtainMessage(Event.PAGE5_3_STEP2_SELECT_TYPE);
                message.arg1 = 1;
                if(view != null) {
                    // Any other view type fails here with a ClassCastException.
                    CustomContentFrameLayout customContentFrameLayout = (CustomContentFrameLayout) view;
                    customContentFrameLayout.getContent().setUrl(mTxtUrlText.getText().toString());
                    customContentFrameLayout.getContent().setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);

                    message.obj = view;
                }
                if(content != null){
                    content.setUrl(mTxtUrlText.getText().toString());
                    content.setMediaType(DisplayTemplate.Content.CONTENT_TYPE_URL);
                }
                mHandler.sendMessage(message);
                onDismiss();
            }
        });

    }

    public void onDismiss() {
        mDialog.dismiss();
    }

}
