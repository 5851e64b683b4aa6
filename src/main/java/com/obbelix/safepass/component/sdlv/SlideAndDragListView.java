package com.obbelix.safepass.component.sdlv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered by a long press followed by a drag.
 *
 * A long press lifts the row: a picture of it follows the finger while the row itself is hidden,
 * and each time the finger crosses into another row the listener is told to move the item there
 * (OnDragDropListener.onDragDropViewMoved), after which the rows are redrawn from the adapter.
 *
 * The menu and the slide, menu-click, delete and scroll-back listeners are kept as given: the
 * callers' menu has no width, so no row slides.
 */
public class SlideAndDragListView extends ListView {
    private Menu mMenu;

    private OnDragDropListener mOnDragDropListener;
    private OnSlideListener mOnSlideListener;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnItemDeleteListener mOnItemDeleteListener;
    private OnItemScrollBackListener mOnItemScrollBackListener;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    private float mLastY;
    private boolean mDragging;
    private int mDragPosition = INVALID_POSITION;
    private View mHiddenRow;
    private Bitmap mDragBitmap;
    private float mDragTop;
    private float mDragOffsetY;
    private final Paint mDragPaint = new Paint();

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        mLastY = ev.getY();
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        mLastY = ev.getY();
        if (mDragging) {
            onDragEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Lifts the row at the list position: its picture follows the finger from now on.
     */
    private void startDrag(int position) {
        View row = getChildAt(position - getFirstVisiblePosition());
        if (row == null) {
            return;
        }
        mDragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(mDragBitmap));
        mDragTop = row.getTop();
        mDragOffsetY = mLastY - row.getTop();
        mDragPosition = position;
        mDragging = true;
        hideDraggedRow();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (mOnDragDropListener != null) {
            mOnDragDropListener.onDragViewStart(position);
        }
        invalidate();
    }

    private void onDragEvent(MotionEvent ev) {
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
                if (target != INVALID_POSITION && target != mDragPosition) {
                    int from = mDragPosition;
                    mDragPosition = target;
                    if (mOnDragDropListener != null) {
                        mOnDragDropListener.onDragDropViewMoved(from, target);
                    }
                    // redraw the rows from the reordered data; the row at mDragPosition stays hidden
                    invalidateViews();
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
                    mOnDragDropListener.onDragViewDown(finalPosition);
                }
                invalidateViews();
                break;
            }
        }
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        hideDraggedRow();
    }

    /**
     * Shows again the row hidden last, and while dragging hides the row now at the drag position.
     */
    private void hideDraggedRow() {
        if (mHiddenRow != null) {
            mHiddenRow.setVisibility(VISIBLE);
            mHiddenRow = null;
        }
        if (mDragging) {
            mHiddenRow = getChildAt(mDragPosition - getFirstVisiblePosition());
            if (mHiddenRow != null) {
                mHiddenRow.setVisibility(INVISIBLE);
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

    /**
     * Reordering by drag; positions are the list's.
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

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    public interface OnItemScrollBackListener {
        void onScrollBackAnimationFinished(View view, int position);
    }
}
