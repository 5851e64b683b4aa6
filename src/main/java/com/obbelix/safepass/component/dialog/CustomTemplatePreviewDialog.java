/*
 * Shows a full-window dialog holding a CustomTemplatePreview built from the given DisplayTemplate.
 * The constructor dims whatever is behind it by half. onCreate inflates the layout, adds the
 * preview to the frame view and keeps the screen on while the dialog is up. The close button
 * dismisses the dialog, onStop pauses the preview and frees its player, and onResume and onPause
 * let the host forward its own lifecycle to the preview.
 */
package com.obbelix.safepass.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.primitive.CustomTemplatePreview;
import com.obbelix.safepass.template.DisplayTemplate;

/**
 * @class public class CustomTemplatePreviewDialog extends Dialog
 * @brief 커스텀 템플릿 간이 프리뷰
 */
public class CustomTemplatePreviewDialog extends Dialog {
    private DisplayTemplate mDisplayTemplate;
    /**
     * Self-reference so that onDismiss can dismiss from code running inside anonymous listeners,
     * where this would be the listener.
     */
    private CustomTemplatePreviewDialog mDialog = this;
    private LinearLayout mFrame;
    private ImageView mClose;
    private CustomTemplatePreview mPeview;
    private Context mContext;

    public CustomTemplatePreviewDialog(Context context, DisplayTemplate displayTemplate) {
        super(context);
        mDisplayTemplate = displayTemplate;
        mContext = context;

        // A fresh LayoutParams replaces the window attributes wholesale; only the dim flag and a
        // 0.5 dim amount are set on it, and the size is set later in onCreate.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.5f;
        getWindow().setAttributes(lpWindow);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.page5_3_4_dialog_template_preview);

        // Set after setContentView so the window fills the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        mFrame = findViewById(R.id.layout_frame);
        // The preview is created on every onCreate, and onStop relies on this field to reach it.
        mPeview = new CustomTemplatePreview(mContext, mDisplayTemplate);
        mFrame.addView(mPeview);

        mClose = findViewById(R.id.Button_preview_close);

        //닫기 버튼
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video player is released in onStop, which runs on every dismissal.
                onDismiss();
            }
        });

        //프리뷰 영상 화면이 꺼지지 않도록함
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onDismiss() {
        mDialog.dismiss();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pager timers are stopped and the video player released on any dismissal, so neither
        // outlives the dialog.
        if (mPeview != null) {
            mPeview.onPause();
            mPeview.releaseVideoPlayer();
        }
    }

    /**
     * Only valid after onCreate has run, since mPeview is null until then.
     */
    public void onResume() {
        mPeview.onResume();
    }

    public void onPause() {
        mPeview.onPause();
    }
}
