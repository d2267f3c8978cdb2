/*
 * Hosts one content view plus a generated text header above it, and turns a downward vertical drag
 * into a pull that shifts both views by one shared offset. dispatchTouchEvent watches each
 * gesture. Once the drag passes the touch slop, is more vertical than horizontal and the
 * PtrHandler agrees, it cancels the children's gesture and consumes the remaining moves itself.
 * moveTo is the only method that changes mOffset and shifts the views, and onLayout reapplies that
 * offset after every layout pass. On release, onRelease either parks the header at full height and
 * calls onRefreshBegin, or springs back; refreshComplete later returns everything to zero.
 */
package com.lorbera.framework.ui.widgets.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbera.framework.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull to refresh around one content view (the child given in XML). When the PtrHandler allows it,
 * a downward drag moves the content down (by the finger distance / resistance) and shows a text
 * header above it; releasing past header height x ratio starts the refresh (onRefreshBegin) and
 * keeps the header shown until refreshComplete(); otherwise the content springs back.
 */
public class PtrFrameLayout extends FrameLayout {

    private final int mTouchSlop;
    /**
     * Header height in pixels, 60dp converted at construction; it is also the offset held while
     * refreshing.
     */
    private final int mHeaderHeight;
    private TextView mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private boolean mEnabledNextPtrAtOnce;
    private final List<View> mLazyTouchSlopViews = new ArrayList<>();

    /**
     * Current downward shift of header and content in pixels; 0 at rest and never negative, since
     * every value passed to moveTo is clamped at 0 or is a fixed non-negative target.
     */
    private int mOffset;
    private boolean mRefreshing;
    private boolean mDragging;
    /**
     * mDownX and mDownY hold the gesture start for the slop test; mLastY is the previous move's y,
     * so each move adds only its own step.
     */
    private float mDownX, mDownY, mLastY;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            // The last child inflated from XML becomes the content; this runs before the header is
            // added, so the header is never picked.
            mContent = getChildAt(getChildCount() - 1);
        }
        mHeaderView = new TextView(getContext());
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setTextColor(getResources().getColor(R.color.framework_text_gray));
        mHeaderView.setText(R.string.framework_ptr_pull_down);
        // Index 0 draws the header under the content. FrameLayout places it at the top, and
        // onLayout then lifts it by its own height so it sits hidden just above the content.
        addView(mHeaderView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // A layout pass puts children back at their FrameLayout positions, so the current offset
        // must be reapplied; without this, a relayout during a pull or refresh would snap the
        // content back to the top. At rest (offset 0) the header ends at minus its height.
        super.onLayout(changed, left, top, right, bottom);
        if (mHeaderView != null) {
            mHeaderView.offsetTopAndBottom(mOffset - mHeaderHeight);
        }
        if (mContent != null) {
            mContent.offsetTopAndBottom(mOffset);
        }
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setEnabledNextPtrAtOnce(boolean enable) {
        mEnabledNextPtrAtOnce = enable;
    }

    /** Records a view inside the content (a list or banner) whose own horizontal drags are kept from the pull. */
    public void addUseLazyPapingTouchSlopView(View view) {
        mLazyTouchSlopViews.add(view);
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void refreshComplete() {
        mRefreshing = false;
        if (mHeaderView == null) {
            return;
        }
        mHeaderView.setText(R.string.framework_ptr_pull_down);
        moveTo(0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // When disabled, or when the content or handler is missing, the layout behaves as a plain
        // FrameLayout.
        if (!isEnabled() || mContent == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                mDragging = false;
                // The down still reaches the children so taps and scrolls work, but true is
                // returned so this layout keeps receiving the rest of the gesture even if no child
                // claims it.
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dx = e.getX() - mDownX;
                    float dy = e.getY() - mDownY;
                    // horizontal drags (banners, swipe items) always stay with the content
                    if (!mRefreshing && dy > mTouchSlop && dy > Math.abs(dx)
                            && mPtrHandler.checkCanDoRefresh(this, mContent, mHeaderView)) {
                        // On takeover, the children get a synthetic ACTION_CANCEL so they drop any
                        // pressed or scrolling state. mLastY is reset to this event, so the slop
                        // distance already travelled is not added to the offset.
                        mDragging = true;
                        mLastY = e.getY();
                        MotionEvent cancel = MotionEvent.obtain(e);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                    return super.dispatchTouchEvent(e);
                }
                // Each move adds the finger's step divided by the resistance: with resistance 1.7,
                // a 34px step adds 20px. The int cast truncates each step separately.
                int offset = mOffset + (int) ((e.getY() - mLastY) / mResistance);
                mLastY = e.getY();
                // The clamp at 0 stops a drag back upward past the start from lifting the content
                // above its place.
                moveTo(Math.max(0, offset));
                // The label switches to the release text once the offset reaches refreshOffset(),
                // and back again if the user drags up below it.
                mHeaderView.setText(mOffset >= refreshOffset() ? R.string.framework_ptr_release : R.string.framework_ptr_pull_down);
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel after a takeover ends the pull. The children were already
                // cancelled, so this event is not passed on to them.
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                return super.dispatchTouchEvent(e);
        }
        return super.dispatchTouchEvent(e);
    }

    private int refreshOffset() {
        // Pull distance that arms a refresh, truncated to whole pixels: a 180px header (60dp at
        // density 3) times 1.2 gives 216px.
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    private void onRelease() {
        // The mOffset > 0 test stops a release at rest from starting a refresh when the ratio
        // makes refreshOffset() zero or negative.
        if (mOffset > 0 && mOffset >= refreshOffset()) {
            mRefreshing = true;
            mHeaderView.setText(R.string.framework_ptr_refreshing);
            // While refreshing, the content rests exactly one header height down so the whole
            // header shows. mRefreshing also blocks new pulls until refreshComplete.
            moveTo(mHeaderHeight);
            mPtrHandler.onRefreshBegin(this);
        } else {
            moveTo(0);
        }
    }

    private void moveTo(int offset) {
        // Moves both views by the difference from the current offset, because offsetTopAndBottom
        // is relative. A zero difference skips the redraw.
        int delta = offset - mOffset;
        mOffset = offset;
        if (delta != 0) {
            mHeaderView.offsetTopAndBottom(delta);
            mContent.offsetTopAndBottom(delta);
            invalidate();
        }
    }
}
