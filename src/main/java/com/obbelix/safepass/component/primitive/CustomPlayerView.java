/*
 * An ExoPlayer PlayerView that sizes itself for a LinearLayout parent, keeps its playback
 * controller hidden, and holds a list of media Uris for the caller. Nothing here plays that list;
 * it is only stored and returned.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;

public class CustomPlayerView extends PlayerView {

    private ArrayList<Uri> mPlayLists;
    public CustomPlayerView(Context context) {
        super(context);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInitialLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // Weight 1 makes it share leftover space equally with other weight-1 siblings. The params
        // are LinearLayout ones, so they only apply inside a LinearLayout parent.
        params.weight = 1f;
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setLayoutParams(params);
        this.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                // Hides the controller whenever its visibility changes, so the controls never stay
                // on screen; a tap that shows them is undone at once.
                hideController();
            }
        });
    }

    public void setInitialLayout(int width, int height) {
        // Fixed size in pixels with no weight; gravity centres it within the parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.CENTER;
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setLayoutParams(params);
        this.setControllerVisibilityListener(new PlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                hideController();
            }
        });
    }

    public void setPlayLists(ArrayList<Uri> lists) {
        // Keeps the caller's list reference, so later changes to that list show through
        // getPlayLists.
        mPlayLists = lists;
    }

    public ArrayList<Uri> getPlayLists() {
        return mPlayLists;
    }

}
