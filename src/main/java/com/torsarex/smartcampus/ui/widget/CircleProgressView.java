/*
 * Draws a grey full ring as the track and a blue arc over it whose sweep is progress percent of
 * 360 degrees. setProgress stores the value and invalidates, so onDraw repaints.
 */
package com.torsarex.smartcampus.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top by the progress (0-100).
 */
public class CircleProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float strokeWidth;
    private float progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp converted to pixels, e.g. 12 px at density 3.
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2;
        // The stroke is centred on the oval's edge, so insetting by half its width keeps it inside
        // the view: a 100 px view with a 12 px stroke gets an oval from 6 to 94.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(Color.parseColor("#2E9BF0"));
        // -90 starts the arc at twelve o'clock and a positive sweep runs clockwise; progress 25
        // sweeps 90 degrees.
        canvas.drawArc(oval, -90, 360 * progress / 100, false, paint);
    }
}
