/*
 * Lets a nested scroll with positive dy from a child list first scroll this container until the
 * maxHeightView header is fully off screen, then leaves the rest of the distance to the child.
 * Every change of scroll position is reported through OnScrollListener. resetMaxHeight pulls the
 * position back when the header has become shorter.
 */
package com.torsarex.smartcampus.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * 首页滚动容器：页面上部（maxHeightView）滚出后，下方的资讯列表在自身内部滚动；滚动距离回调给标题栏
 */
public class NestedParent extends NestedScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollHeight);
    }

    private View maxHeightView;
    private OnScrollListener onScrollListener;

    public NestedParent(Context context) {
        super(context);
    }

    public NestedParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeightView(View view) {
        maxHeightView = view;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /**
     * 上部内容高度变化后，滚动位置不超过其高度
     */
    public void resetMaxHeight() {
        if (maxHeightView != null && getScrollY() > maxHeightView.getHeight()) {
            scrollTo(0, maxHeightView.getHeight());
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        // 上部未完全滚出时先滚动本容器
        if (dy > 0 && maxHeightView != null && getScrollY() < maxHeightView.getHeight()) {
            // Only the header's remaining visible part is taken: with header 300, scrollY 250 and
            // dy 80, move is 50 and the child scrolls the other 30 itself.
            int move = Math.min(dy, maxHeightView.getHeight() - getScrollY());
            scrollBy(0, move);
            consumed[1] = move;
            return;
        }
        // Scrolls with dy of 0 or less, and positive ones once the header is gone, get
        // NestedScrollView's default handling.
        super.onNestedPreScroll(target, dx, dy, consumed, type);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scrollY.
            onScrollListener.onScroll(t);
        }
    }
}
