/*
 * Lets the user pick a content type for a given view. Choosing media posts
 * Event.PAGE5_3_STEP2_SELECT_TYPE with the view to the handler. Choosing URL instead opens a
 * CustomUrlTextDialog with the same handler and view. Either choice closes this dialog.
 */
package com.obbelix.safepass.component.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.handler.Event;

public class CustomContentTypeDialog extends BaseDialog {
    private TextView media_type;
    private TextView url_type;
    /**
     * Passed on as the message obj, or to the URL dialog, so the choice stays tied to this view.
     */
    private View view;

	public CustomContentTypeDialog(Context context, Handler handler, View view) {
		super (context);
        mHandler = handler;
        this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_content_type);
		media_type = findViewById(R.id.content_type_media);
        media_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // content type selection message, media type
                Message message = mHandler.obtainMessage(Event.PAGE5_3_STEP2_SELECT_TYPE);
                // obtainMessage targets mHandler and gives a fresh Message on each tap, so no tap
                // reuses one; arg1 is 0 on this path.
                message.arg1 = 0;
                message.obj = view;
                mHandler.sendMessage(message);
                onDismiss();
            }
        });
        url_type = findViewById(R.id.content_type_url);
        url_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No message is sent here; the URL dialog receives the handler and view instead.
                CustomUrlTextDialog dlg = new CustomUrlTextDialog(mContext, mHandler, view);
                dlg.show();
                onDismiss();
            }
        });
	}
	public void onDismiss() {
		mDialog.dismiss();
	}
}
