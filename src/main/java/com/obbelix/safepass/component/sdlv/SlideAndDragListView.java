package com.obbelix.safepass.component.sdlv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * ListView whose rows slide to the left to reveal the buttons of a Menu, and whose rows can be
 * reordered by a long press followed by a drag.
 *
 * Every row the adapter returns is wrapped in a frame that holds the menu's buttons at its right
 * end, under the row. Sliding moves the row over the buttons; a row slid past half of the
 * buttons' width opens, otherwise it slides back. Only one row is open at a time: a touch on
 * another row closes it.
 *
 * A long press lifts the row: a picture of it follows the finger while the row itself is hidden,
 * and each time the finger crosses into another row the listener is told to move the item there
 * (OnDragDropListener.onDragDropViewMoved), after which the list is redrawn from the adapter.
 * Drag positions passed to the listener do not count header views.
 */
public class SlideAndDragListView extends ListView {
    // The menu's buttons are always at the right end, revealed by sliding the row to the left.
    private static final int DIRECTION_RIGHT = 1;

    // Return values of OnMenuItemClickListener.onMenuItemClick; any other value leaves the row open.
    private static final int MENU_ITEM_SCROLL_BACK = 1;
    private static final int MENU_ITEM_DELETE = 2;

    private static final int ANIMATION_DURATION = 200;

    private Menu mMenu;
    private RowAdapter mRowAdapter;

    private OnDragDropListener mOnDragDropListener;
    private OnSlideListener mOnSlideListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnItemScrollBackListener mOnItemScrollBackListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    private final int mTouchSlop;

    // current gesture
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private int mTouchPosition = INVALID_POSITION;
    private boolean mVerticalGesture;
    private boolean mConsumeGesture;

    // slide
    private boolean mSliding;
    private RowLayout mSlideRow;
    private float mSlideStartTranslation;
    private RowLayout mOpenRow;
    private int mOpenPosition = INVALID_POSITION;

    // drag
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private Bitmap mDragBitmap;
    private float mDragTop;
    private float mDragOffsetY;
    private final Paint mDragPaint = new Paint();

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDragPaint.setAlpha(200);

        // A long press starts the drag, then goes on to the caller's long click listener.
        super.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                startDrag(position);
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick(parent, view, position, id);
                }
                return true;
            }
        });
    }

    public void setMenu(Menu menu) {
        mMenu = menu;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mRowAdapter != null) {
            mRowAdapter.detach();
        }
        mOpenRow = null;
        mOpenPosition = INVALID_POSITION;
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mOnDragDropListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mOnSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    public void setOnItemScrollBackListener(OnItemScrollBackListener listener) {
        mOnItemScrollBackListener = listener;
    }

    // * touch handling *

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onGestureDown(ev);
                if (mConsumeGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging || mSliding || checkSlideStart(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // the down was already seen by onInterceptTouchEvent
        int action = ev.getActionMasked();
        mLastY = ev.getY();

        if (mConsumeGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mConsumeGesture = false;
            }
            return true;
        }
        if (mDragging) {
            onDragEvent(ev);
            return true;
        }
        if (!mSliding && action == MotionEvent.ACTION_MOVE && checkSlideStart(ev)) {
            // the list must forget the press, so no click or long press follows the slide
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSliding) {
            onSlideEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Starts a gesture. A touch outside the open row closes that row and uses up the gesture.
     */
    private void onGestureDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mLastY = mDownY;
        mConsumeGesture = false;
        mVerticalGesture = false;
        mSliding = false;
        mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);

        if (mOpenRow != null && mTouchPosition != mOpenPosition) {
            closeOpenRow(false);
            mConsumeGesture = true;
        }
    }

    /**
     * Decides on a horizontal move whether the gesture slides the touched row.
     */
    private boolean checkSlideStart(MotionEvent ev) {
        if (mVerticalGesture || mTouchPosition == INVALID_POSITION) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) >= Math.abs(dx)) {
            mVerticalGesture = true;
            return false;
        }
        if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) < Math.abs(dy)) {
            return false;
        }
        View child = getChildAt(mTouchPosition - getFirstVisiblePosition());
        if (!(child instanceof RowLayout) || ((RowLayout) child).mMenuWidth <= 0) {
            return false;
        }
        mSliding = true;
        mSlideRow = (RowLayout) child;
        mSlideRow.mContent.animate().cancel();
        mSlideStartTranslation = mSlideRow.mContent.getTranslationX();
        // the touch start is moved so the row does not jump by the slop
        mDownX = ev.getX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void onSlideEvent(MotionEvent ev) {
        RowLayout row = mSlideRow;
        int menuWidth = row.mMenuWidth;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float translation = mSlideStartTranslation + ev.getX() - mDownX;
                float min = mMenu.isOverSlide() ? -row.getWidth() : -menuWidth;
                if (translation > 0) {
                    translation = 0;
                }
                if (translation < min) {
                    translation = min;
                }
                row.mContent.setTranslationX(translation);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                mSliding = false;
                mSlideRow = null;
                final int position = mTouchPosition;
                if (row.mContent.getTranslationX() < -menuWidth / 2f) {
                    openRow(row, position);
                } else {
                    closeRow(row, position, false);
                }
                break;
            }
        }
    }

    private void openRow(final RowLayout row, final int position) {
        boolean wasOpen = mOpenRow == row;
        mOpenRow = row;
        mOpenPosition = position;
        RowAnimation.slide(row.mContent, -row.mMenuWidth, wasOpen ? null : new Runnable() {
            @Override
            public void run() {
                if (mOnSlideListener != null) {
                    mOnSlideListener.onSlideOpen(row.mContent, row, position, DIRECTION_RIGHT);
                }
            }
        });
    }

    /**
     * Slides the row back over its buttons. A row that was open reports onSlideClose, and with
     * scrollBack also onScrollBackAnimationFinished.
     */
    private void closeRow(final RowLayout row, final int position, final boolean scrollBack) {
        final boolean wasOpen = mOpenRow == row;
        if (wasOpen) {
            mOpenRow = null;
            mOpenPosition = INVALID_POSITION;
        }
        RowAnimation.slide(row.mContent, 0, new Runnable() {
            @Override
            public void run() {
                if (wasOpen && mOnSlideListener != null) {
                    mOnSlideListener.onSlideClose(row.mContent, row, position, DIRECTION_RIGHT);
                }
                if (scrollBack && mOnItemScrollBackListener != null) {
                    mOnItemScrollBackListener.onScrollBackAnimationFinished(row.mContent, position);
                }
            }
        });
    }

    private void closeOpenRow(boolean scrollBack) {
        closeRow(mOpenRow, mOpenPosition, scrollBack);
    }

    /**
     * A menu button was clicked: the listener's return value decides what happens to the row.
     */
    private void onMenuButtonClick(View button, RowLayout row, int buttonPosition) {
        int position = getPositionForView(row);
        if (position == INVALID_POSITION || mOnMenuItemClickListener == null) {
            return;
        }
        int result = mOnMenuItemClickListener.onMenuItemClick(button, position, buttonPosition, DIRECTION_RIGHT);
        if (result == MENU_ITEM_SCROLL_BACK) {
            closeRow(row, position, true);
        } else if (result == MENU_ITEM_DELETE) {
            deleteRow(row, position);
        }
    }

    /**
     * Slides the row out, collapses its height and then tells the delete listener, which removes
     * the item from the adapter's data. The row is restored for reuse afterwards.
     */
    private void deleteRow(final RowLayout row, final int position) {
        mOpenRow = null;
        mOpenPosition = INVALID_POSITION;
        RowAnimation.slide(row.mContent, -row.getWidth(), new Runnable() {
            @Override
            public void run() {
                RowAnimation.collapse(row, new Runnable() {
                    @Override
                    public void run() {
                        if (mOnItemDeleteListener != null) {
                            mOnItemDeleteListener.onItemDeleteAnimationFinished(row.mContent, position);
                        }
                        ViewGroup.LayoutParams lp = row.getLayoutParams();
                        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        row.setLayoutParams(lp);
                        row.mContent.setTranslationX(0);
                    }
                });
            }
        });
    }

    // * drag *

    /**
     * Lifts the row at the list position: its picture follows the finger from now on.
     */
    private void startDrag(int position) {
        int headers = getHeaderViewsCount();
        if (mRowAdapter == null || position < headers || position >= headers + mRowAdapter.getCount()) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        if (mOpenRow != null) {
            closeOpenRow(false);
        }
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragTop = row.getTop();
        mDragOffsetY = mLastY - row.getTop();
        mDragPosition = position;
        mDragging = true;
        row.setVisibility(INVISIBLE);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mOnDragDropListener != null) {
            mOnDragDropListener.onDragViewStart(position - headers);
        }
        invalidate();
    }

    private void onDragEvent(MotionEvent ev) {
        int headers = getHeaderViewsCount();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                // near the top or bottom edge the list scrolls along
                int edge = getHeight() / 8;
                int step = (int) (8 * getResources().getDisplayMetrics().density);
                if (y < edge) {
                    scrollListBy(-step);
                } else if (y > getHeight() - edge) {
                    scrollListBy(step);
                }

                mDragTop = y - mDragOffsetY;
                int target = pointToPosition(getWidth() / 2, (int) y);
                if (target != INVALID_POSITION && target != mDragPosition
                        && target >= headers && target < headers + mRowAdapter.getCount()) {
                    int from = mDragPosition;
                    mDragPosition = target;
                    if (mOnDragDropListener != null) {
                        mOnDragDropListener.onDragDropViewMoved(from - headers, target - headers);
                    }
                    // redraw the rows from the reordered data; the row at mDragPosition stays hidden
                    mRowAdapter.notifyDataSetChanged();
                }
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int finalPosition = mDragPosition;
                mDragging = false;
                mDragPosition = INVALID_POSITION;
                mDragBitmap.recycle();
                mDragBitmap = null;
                if (mOnDragDropListener != null) {
                    mOnDragDropListener.onDragViewDown(finalPosition - headers);
                }
                mRowAdapter.notifyDataSetChanged();
                invalidate();
                break;
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mDragging && mDragBitmap != null) {
            canvas.drawBitmap(mDragBitmap, 0, mDragTop, mDragPaint);
        }
    }

    // * rows *

    /**
     * A row: the menu's buttons at the right end, the adapter's view over them.
     */
    private class RowLayout extends FrameLayout {
        private View mContent;
        private final int mMenuWidth;

        RowLayout(Context context, View content) {
            super(context);
            mMenuWidth = mMenu == null ? 0 : mMenu.getTotalWidth();
            if (mMenuWidth > 0) {
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                List<MenuItem> items = mMenu.getItems();
                for (int i = 0; i < items.size(); i++) {
                    final int buttonPosition = i;
                    View button = new View(context);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMenuButtonClick(v, RowLayout.this, buttonPosition);
                        }
                    });
                    buttons.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
                }
                addView(buttons, new LayoutParams(mMenuWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
            setContent(content);
        }

        void setContent(View content) {
            if (mContent == content) {
                return;
            }
            if (mContent != null) {
                removeView(mContent);
            }
            mContent = content;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
            addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
    }

    /**
     * Wraps the caller's adapter so each of its views sits in a RowLayout.
     */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mInner;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // rows are rebound to other items, so no row stays open
                mOpenRow = null;
                mOpenPosition = INVALID_POSITION;
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mOpenRow = null;
                mOpenPosition = INVALID_POSITION;
                notifyDataSetInvalidated();
            }
        };

        RowAdapter(ListAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(mObserver);
        }

        void detach() {
            mInner.unregisterDataSetObserver(mObserver);
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row = (RowLayout) convertView;
            View content = mInner.getView(position, row == null ? null : row.mContent, parent);
            if (row == null) {
                row = new RowLayout(getContext(), content);
            } else {
                row.setContent(content);
            }

            int listPosition = position + getHeaderViewsCount();
            row.mContent.animate().cancel();
            row.mContent.setTranslationX(listPosition == mOpenPosition ? -row.mMenuWidth : 0);
            row.setVisibility(mDragging && listPosition == mDragPosition ? INVISIBLE : VISIBLE);
            if (listPosition == mOpenPosition) {
                mOpenRow = row;
            }
            return row;
        }
    }

    /**
     * The short animations used for sliding and deleting rows.
     */
    private static class RowAnimation {
        static void slide(View view, float translationX, Runnable endAction) {
            view.animate().cancel();
            view.animate().translationX(translationX).setDuration(ANIMATION_DURATION).withEndAction(endAction);
        }

        static void collapse(final View view, final Runnable endAction) {
            final int height = view.getHeight();
            ValueAnimator animator = ValueAnimator.ofInt(height, 0);
            animator.setDuration(ANIMATION_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = (int) animation.getAnimatedValue();
                    view.setLayoutParams(lp);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    endAction.run();
                }
            });
            animator.start();
        }
    }

    // * listeners *

    /**
     * Reordering by drag. Positions do not count header views.
     */
    public interface OnDragDropListener {
        /**
         * A long press lifted the item at beginPosition.
         */
        void onDragViewStart(int beginPosition);

        /**
         * The dragged item crossed into another row: move it from fromPosition to toPosition in
         * the adapter's data (the list redraws itself afterwards).
         */
        void onDragDropViewMoved(int fromPosition, int toPosition);

        /**
         * The finger was lifted with the item at finalPosition.
         */
        void onDragViewDown(int finalPosition);
    }

    /**
     * A row finished sliding open or closed. view is the adapter's view, parentView the row
     * holding it and the menu; direction is 1 (buttons at the right end).
     */
    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    /**
     * A menu button was clicked: v is the button, itemPosition the row's list position,
     * buttonPosition the button's index in the Menu, direction 1 (buttons at the right end).
     * Return 0 to leave the row open, 1 to slide it back (then OnItemScrollBackListener), or 2 to
     * delete it (then OnItemDeleteListener).
     */
    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    /**
     * The delete animation of the row at position (a list position, counting header views) has
     * finished; the item should now be removed from the adapter's data.
     */
    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    /**
     * A row slid back after its menu item click asked for it.
     */
    public interface OnItemScrollBackListener {
        void onScrollBackAnimationFinished(View view, int position);
    }
}
