/*
 * Builds five fixed-size ImageViews and redraws them from a float rating in setStar. A touch maps
 * its x position to a whole star count. Only the lift of the finger reports that count to the
 * listener.
 */
package com.lorbera.framework.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorbera.framework.R;

/**
 * Five stars showing a rating (halves included), 5 until set. While clickable (the default) a touch
 * sets the rating to the touched star and tells the listener.
 */
public class CustomRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;

    public interface OnRatingChangeListener {
        void onRatingChange(float rating);
    }

    private OnRatingChangeListener mListener;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
        // Each star is 16dp square in pixels, and the gap between stars is a quarter of that, 4dp.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        int gap = size / 4;
        for (int i = 0; i < STAR_COUNT; i++) {
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(star, lp);
        }
        // Draws every star fully on before any rating is set.
        setStar(STAR_COUNT);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public void setStar(float rating) {
        for (int i = 0; i < STAR_COUNT; i++) {
            // Example: rating 3.5 gives stars 0 to 2 on, star 3 half (3.5 >= 3.5) and star 4 off.
            // A rating of 3.4 leaves star 3 off.
            int res = rating >= i + 1 ? R.drawable.framework_star_on
                    : rating >= i + 0.5f ? R.drawable.framework_star_half : R.drawable.framework_star_off;
            ((ImageView) getChildAt(i)).setImageResource(res);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before layout the width is 0, and the rating formula divides by it, so the touch gets
        // the default handling.
        if (!isClickable() || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Example: width 500, x 230 gives 230 * 5 / 500 = 2.3, truncated to 2, plus 1 is 3.
            // Touches outside the bar, such as x >= 500, are clamped to 1 to 5.
            int rating = (int) (event.getX() * STAR_COUNT / getWidth()) + 1;
            rating = Math.max(1, Math.min(STAR_COUNT, rating));
            setStar(rating);
            // DOWN and MOVE only redraw the stars while dragging; the listener hears only the
            // final value.
            if (action == MotionEvent.ACTION_UP && mListener != null) {
                mListener.onRatingChange(rating);
            }
        }
        // Taking every event, including DOWN, keeps the rest of the gesture coming to this view.
        return true;
    }
}
