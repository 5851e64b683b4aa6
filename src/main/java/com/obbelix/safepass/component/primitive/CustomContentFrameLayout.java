/*
 * A FrameLayout that carries one DisplayTemplate.Content and a selected flag. toggleClickStatus
 * flips the flag, and updateBackground then sets an outline. While selected, it also lays a
 * translucent main-colour view over the children.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obbelix.safepass.R;
import com.obbelix.safepass.template.DisplayTemplate;

public class CustomContentFrameLayout extends FrameLayout {

    public int CustomContentFrameLayout;

    private Context mContext;
    private boolean isClicked = false;

    public int mWidth;
    public int mHeight;

    private DisplayTemplate.Content mContent;

    /* 선택 시 위에 덮는 반투명 View */
    private View mDimmingView;

    public CustomContentFrameLayout(Context context) {
        super(context);
        mContext = context;

        mDimmingView = new View(mContext);
        mDimmingView.setBackgroundColor(mContext.getColor(R.color.main));
        // Alpha 0.3 makes the overlay 30% opaque, so the content stays visible beneath it.
        mDimmingView.setAlpha(0.3f);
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

    public void clearBackground() {
        this.setBackground(null);
    }

    public void updateBackground() {
        if (isClicked) {
            this.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_main));
            // Added last with FrameLayout's default match-parent params, so it covers and draws
            // over all other children. The overlay can have only one parent, so calling
            // updateBackground twice while selected throws IllegalStateException; let
            // toggleClickStatus drive it.
            addView(mDimmingView);

        } else {
            this.setBackground(mContext.getDrawable(R.drawable.custom_linearlayout_outline_black));
            // removeView does nothing if the overlay is not currently attached.
            removeView(mDimmingView);
        }
    }
}
