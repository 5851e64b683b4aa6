/*
 * An image view that moves, scales and rotates its canvas from its public fields before the normal
 * image drawing. In edit mode all transforms apply; otherwise only one translation axis does.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends androidx.appcompat.widget.AppCompatImageView {

    public static final boolean CENTER_CROP_X = true;
    public static final boolean CENTER_CROP_Y = false;
    public float mTranslateX = 0f;
    public float mTranslateY = 0f;
    public float mMaxTranslateX = -1;
    public float mMaxTranslateY = -1;
    public float mScaleX = 1f;
    public float mScaleY = 1f;
    public float mDegrees = 0f;
    public boolean mHold = true;
    public boolean mAllowEdit = false;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (mAllowEdit) {
            canvas.translate(mTranslateX, mTranslateY);
            int h = canvas.getHeight();
            int w = canvas.getWidth();

            float scaleX = mScaleX;
            float scaleY = mScaleY;

            // Integer division runs before conversion, so the pivot is rounded down: a 101-pixel
            // width gives 50, not 50.5. Scaling and rotation use this pivot after the translation,
            // so they turn about the shifted centre.
            float posX = w / 2;
            float posY = h / 2;

            canvas.scale(scaleX, scaleY, posX, posY);
            canvas.rotate(mDegrees, posX, posY);

        } else {
            // Outside edit mode, mHold picks one axis: true keeps only the vertical offset, false
            // only the horizontal one.
            if (mHold) {
                canvas.translate(0, mTranslateY);
            } else {
                canvas.translate(mTranslateX, 0);
            }
        }

        // Runs last so the drawable is drawn into the already transformed canvas.
        super.onDraw(canvas);
    }


}
