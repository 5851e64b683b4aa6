/*
 * A ViewPager that flips through its pages on a timer, animates each page change more slowly, and
 * sizes itself to its tallest child when its height is not fixed. Building the pager swaps
 * ViewPager's internal scroller for a ScrollerCustomDuration through reflection, and
 * setScrollDurationFactor later adjusts that scroller. Callers store a playlist and a rotation
 * time, call initializeTimer to reset the page counter and cancel old tasks, then call runTimer.
 * runTimer starts a Timer whose task posts a page step to a Handler, and that step reads and
 * advances the shared currentPage field.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.obbelix.safepass.template.DisplayTemplate;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CustomScrollWrapViewPager extends ViewPager {
    /**
     * Index of the page the next timer step will show; initializeTimer resets it to 0, and the
     * step resyncs it after a manual swipe.
     */
    public int currentPage=0;
    private Timer displayimagetimer;
    /**
     * Seconds between page steps; runTimer multiplies it by 1000, and Timer rejects a zero or
     * negative period, so it must be set positive before runTimer.
     */
    private int rotation_time=0;
    /**
     * Stays null if the reflective swap fails, and setScrollDurationFactor then does nothing.
     */
    private ScrollerCustomDuration mScroller = null;
    private ArrayList<DisplayTemplate.PlayList> mPlayLists = null;
    private TimerTask tt;

    public CustomScrollWrapViewPager(Context context) {
        super(context);
        postInitViewPager();
    }

    public CustomScrollWrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // When the height is not fixed, size the pager to its tallest child.
        if (mode == MeasureSpec.UNSPECIFIED || mode == MeasureSpec.AT_MOST) {
            // super has to be called in the beginning so the child views can be initialized.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Collects the largest natural child height; for example, children of 300 and 420
            // pixels give an exact height of 420.
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unspecified height lets each child report its natural height rather than the
                // parent's limit.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) height = h;
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        // With an EXACTLY height spec the incoming spec passes through unchanged, so a fixed
        // height is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    /**
     * Override the Scroller instance with our own class so we can change the
     * duration
     */

    private void postInitViewPager() {
        try {
            // Both fields are looked up by name on ViewPager; if either lookup or the set fails,
            // the exception is caught and the default scroller stays in place.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            // Reuses ViewPager's own static interpolator, so only the duration of the animation
            // changes, not its curve.
            mScroller = new ScrollerCustomDuration(getContext(),
                    (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
        }
    }

    /**
     * Set the factor by which the duration will change
     */
    public void setScrollDurationFactor(int scrollFactor) {
        if (mScroller != null) mScroller.setScrollDurationFactor(scrollFactor);
    }

    public void setInitialLayout(){
        // The params are LinearLayout's, so the pager expects a LinearLayout parent; weight 1 lets
        // it share that parent's leftover space.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity=Gravity.CENTER;
        params.weight=1;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutParams(params);
    }

    public void setInitialLayout(int width, int height){
        // Width and height are in pixels; CustomTemplatePreview passes values scaled from its
        // design units.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity=Gravity.CENTER;
        setOverScrollMode(OVER_SCROLL_NEVER);
        setLayoutParams(params);
    }

    public void setPlayLists(ArrayList<DisplayTemplate.PlayList> playLists){
        mPlayLists = playLists;
    }
    public ArrayList<DisplayTemplate.PlayList> getPlayLists(){
        return mPlayLists;
    }

    public void setRotationTime(int time) {
        rotation_time = time;
    }
    public int getRotationTime(){
        return rotation_time;
    }

    public void initializeTimer() {
        // Unlike stopTimer, this also rewinds currentPage so the next runTimer starts at the first
        // page.
        currentPage=0;
        if (tt!=null) tt.cancel();
        if (displayimagetimer!=null) displayimagetimer.cancel();
    }
    public void stopTimer() {
        if (tt!=null) tt.cancel();
        if (displayimagetimer!=null) displayimagetimer.cancel();
    }

    public void runTimer(){
        // If the user swiped more than one page away from currentPage, the step restarts from the
        // visible page: with currentPage 5 and currentItem 2, currentPage becomes 2, page 2 is
        // shown and currentPage becomes 3. A gap of one page is kept as is.
        final Runnable Update = new Runnable() {
            public void run() {
                int currentItem=getCurrentItem();
                if (currentItem<currentPage) {
                    if (currentPage-currentItem>1) currentPage=currentItem;
                }
                if (currentItem>currentPage) {
                    if (currentItem-currentPage>1) currentPage=currentItem;
                }
                setCurrentItem(currentPage++);
            }
        };
        // The Handler binds to the Looper of the thread calling runTimer, so Update runs there and
        // not on the Timer's background thread.
        final Handler handler = new Handler();

        // A new Timer is made on each call because a cancelled Timer cannot schedule again.
        displayimagetimer = new Timer();
        tt=new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        };
        // The zero delay shows a page at once; the period is in milliseconds, so a rotation time
        // of 5 steps every 5000 ms.
        displayimagetimer.schedule(tt, 0,rotation_time*1000);
    }
}
