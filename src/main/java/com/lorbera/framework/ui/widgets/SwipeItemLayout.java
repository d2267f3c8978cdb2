/*
 * Measures the first child as the row and gives each menu child the row's height. It lays the
 * menus out past the right edge, so scrolling the layout by up to mMenuWidth reveals them. The
 * nested listener watches all touches on a RecyclerView. It remembers the row under the finger and
 * the single open row, turns horizontal drags into scrolls, and on release snaps the row open or
 * shut at half the menu width.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List row with a menu behind it: the first child is the row's content, the other children are
 * menu views laid out to its right. A RecyclerView with an OnSwipeItemTouchListener lets the user
 * drag a row left to show its menu; one row is open at a time, and a touch on another row or on
 * the open row's content closes it.
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * Total width of all menu children, computed in onLayout; 0 before the first layout, so open()
     * then does nothing visible.
     */
    private int mMenuWidth;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // The row's width comes from the content child under the parent's width spec; its height
        // is the content child's height.
        int width = resolveSize(main.getMeasuredWidth(), widthMeasureSpec);
        int height = main.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Each menu may be at most the row's width, using its own layout width, and is forced
            // to exactly the row's height.
            menu.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child always spans the full row width, and each menu follows at x.
            int w = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + w, height);
            x += w;
        }
        // Example: row 1000 wide with menus of 200 and 150 ends at x = 1350, so mMenuWidth is 350.
        mMenuWidth = Math.max(0, x - width);
        // If the menus shrink on a later layout, an open row is pulled back so it never scrolls
        // past them.
        if (getScrollX() > mMenuWidth) {
            scrollTo(mMenuWidth, 0);
        }
    }

    public void open() {
        scrollTo(mMenuWidth, 0);
    }

    public void close() {
        scrollTo(0, 0);
    }

    public boolean isOpen() {
        // Any positive scroll counts, including a row left partly dragged.
        return getScrollX() > 0;
    }

    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {

        private final int mTouchSlop;
        /**
         * Row under the current gesture, or null when the touch is not on a SwipeItemLayout row.
         */
        private SwipeItemLayout mTouchItem;
        /**
         * The one row left open after a drag; cleared whenever it closes.
         */
        private SwipeItemLayout mOpenItem;
        private float mDownX, mDownY;
        /**
         * The row's scroll at DOWN, so a drag on an open row continues from where it stands.
         */
        private int mStartScroll;
        private boolean mDragging;
        /**
         * Set when a DOWN only closed the open row; the rest of that gesture is ignored.
         */
        private boolean mSwallow;

        public OnSwipeItemTouchListener(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDragging = false;
                    mSwallow = false;
                    mDownX = e.getX();
                    mDownY = e.getY();
                    // Returns the RecyclerView's direct child, so only rows whose root view is a
                    // SwipeItemLayout can swipe.
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    mTouchItem = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (mOpenItem != null && mOpenItem != mTouchItem) {
                        // a touch anywhere else only closes the open row
                        mOpenItem.close();
                        mOpenItem = null;
                        mTouchItem = null;
                        mSwallow = true;
                        // Intercepting here sends the rest of the gesture to onTouchEvent, where
                        // mSwallow makes it do nothing.
                        return true;
                    }
                    mStartScroll = mTouchItem != null ? mTouchItem.getScrollX() : 0;
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (mTouchItem != null && !mDragging) {
                        float dx = e.getX() - mDownX;
                        float dy = e.getY() - mDownY;
                        // A drag starts only once the finger passes the touch slop and moves more
                        // sideways than up or down; otherwise the RecyclerView keeps vertical
                        // scrolling.
                        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                            mDragging = true;
                            // Stops the RecyclerView's own parent from taking the gesture
                            // mid-swipe.
                            rv.getParent().requestDisallowInterceptTouchEvent(true);
                            return true;
                        }
                    }
                    // Once dragging, every later MOVE keeps going to onTouchEvent.
                    return mDragging;

                case MotionEvent.ACTION_UP:
                    // a tap on the content of the open row closes it instead of clicking it
                    if (mTouchItem != null && mTouchItem == mOpenItem
                            && e.getX() - mTouchItem.getLeft() < mTouchItem.getWidth() - mTouchItem.getScrollX()) {
                        mOpenItem.close();
                        mOpenItem = null;
                        return true;
                    }
                    return false;
            }
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            int action = e.getActionMasked();
            if (mSwallow || !mDragging || mTouchItem == null) {
                // mSwallow lasts until the gesture ends.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mSwallow = false;
                }
                return;
            }
            if (action == MotionEvent.ACTION_MOVE) {
                // Finger left raises the scroll. Example: start 0, down at 800, now at 650 gives
                // 150. The result is clamped to 0 to mMenuWidth.
                int scroll = (int) (mStartScroll - (e.getX() - mDownX));
                mTouchItem.scrollTo(Math.max(0, Math.min(mTouchItem.mMenuWidth, scroll)), 0);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mDragging = false;
                // Opens when more than half the menu shows: with a menu of 350, a scroll of 176
                // opens and 175 closes.
                if (mTouchItem.getScrollX() > mTouchItem.mMenuWidth / 2) {
                    mTouchItem.open();
                    mOpenItem = mTouchItem;
                } else {
                    mTouchItem.close();
                    // Closing the row that was open forgets it, so the next touch elsewhere does
                    // not try to close it again.
                    if (mOpenItem == mTouchItem) {
                        mOpenItem = null;
                    }
                }
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
