package com.obbelix.safepass.component.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.obbelix.safepass.R;
import com.obbelix.safepass.component.primitive.CustomOriginalTemplateView;
import com.obbelix.safepass.template.DisplayTemplate;

/**
 * Lets the user select and drag the template's text box. A touch selects the text (outline,
 * remove icon and size seek bar shown); a drag moves it inside the text frame and keeps the
 * template's preview position (mX, mY) and device fractions (mDeviceX, mDeviceY) in step, the
 * same way CustomOriginalTemplateView.addText computes them.
 */
public class OnUserTextTouchListener implements View.OnTouchListener {
    private Context mContext;
    private CustomOriginalTemplateView mTemplateView;

    // distance between the touch point and the view's top-left corner, kept during a drag
    private float mOffsetX;
    private float mOffsetY;

    public OnUserTextTouchListener(Context context, CustomOriginalTemplateView templateView) {
        mContext = context;
        mTemplateView = templateView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // addText attaches this listener only when the template has a text box
        DisplayTemplate.TextBox textBox = mTemplateView.mDisplayTemplate.mTextBox;

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOffsetX = event.getRawX() - v.getX();
                mOffsetY = event.getRawY() - v.getY();

                // show the text's selection UI; the content frames' handlers hide it again
                v.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_main));
                mTemplateView.mUserTextRemoveIcon.setVisibility(View.VISIBLE);
                // the seek bar holds the size times 100, as the template screens set it up
                mTemplateView.mUserTextSizeSeekBar.setProgress((int) (textBox.mSize * 100));
                mTemplateView.mUserTextSizeSeekBar.setVisibility(View.VISIBLE);
                return true;

            case MotionEvent.ACTION_MOVE:
                float x = event.getRawX() - mOffsetX;
                float y = event.getRawY() - mOffsetY;

                // keep the text inside the frame, below the camera strip
                float maxX = mTemplateView.mTextFrameLayoutWidth - v.getWidth();
                float maxY = mTemplateView.mTextFrameLayoutHeight - v.getHeight();
                float minY = mTemplateView.mCameraLayoutHeight;
                if (x > maxX) {
                    x = maxX;
                }
                if (x < 0) {
                    x = 0;
                }
                if (y > maxY) {
                    y = maxY;
                }
                if (y < minY) {
                    y = minY;
                }

                v.setX(x);
                v.setY(y);

                textBox.mX = x;
                textBox.mY = y;
                textBox.mDeviceX = x / mTemplateView.mTextFrameLayoutWidth;
                textBox.mDeviceY = (y - mTemplateView.mCameraLayoutHeight) / (mTemplateView.mTextFrameLayoutHeight - mTemplateView.mCameraLayoutHeight);

                // the remove icon follows 10 px above the text, as setUserTextSize places it
                mTemplateView.mUserTextRemoveIcon.setX(x);
                mTemplateView.mUserTextRemoveIcon.setY(y - mTemplateView.mUserTextRemoveIcon.getHeight() - 10);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }
}
