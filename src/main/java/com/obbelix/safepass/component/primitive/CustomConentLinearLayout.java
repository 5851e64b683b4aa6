/*
 * A centered LinearLayout that carries one DisplayTemplate.Content and a selected flag. Each
 * toggleClickStatus call flips the flag and swaps the outline between the main-colour and black
 * drawables.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;

public class CustomConentLinearLayout extends LinearLayout {

    private Context mContext;

    private boolean isClicked = false;

    public int mWidth;
    public int mHeight;

    private DisplayTemplate.Content mContent;

    public CustomConentLinearLayout(Context context) {
        super(context);

        mContext = context;
        this.setGravity(Gravity.CENTER);
    }

    public void toggleClickStatus() {
        isClicked = !isClicked;
        updateBackground();
    }

    public boolean isClicked() {
        return Boolean.valueOf(isClicked);
    }

    public void setContent(DisplayTemplate.Content c) {
        mContent = c;
    }

    public DisplayTemplate.Content getContent() {
        return mContent;
    }

    /**
     * The constructor never calls this, so no outline is set until the first toggle; after that
     * the background always matches isClicked.
     */
    private void updateBackground() {
        if (isClicked) {
            this.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_main));
        } else {
            this.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_black));
        }
    }
}
