// Stand-in for the gesture-zoom helper the code imports as com.jarvislau.destureviewbinder (not on
// Maven Central): pinch in the container to zoom the target view (1x to 4x), drag to move it while
// zoomed; resetScale puts it back.
package com.jarvislau.destureviewbinder;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class GestureHelper {
    private final Activity activity;
    private final ViewGroup container;
    private final View target;
    private float lastX, lastY;

    public GestureHelper(Activity activity, ViewGroup container, View target) {
        this.activity = activity;
        this.container = container;
        this.target = target;
    }

    public void initGestureViewBinder() {
        final ScaleGestureDetector detector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(4f, target.getScaleX() * d.getScaleFactor()));
                target.setScaleX(scale);
                target.setScaleY(scale);
                if (scale == 1f) {
                    target.setTranslationX(0);
                    target.setTranslationY(0);
                }
                return true;
            }
        });
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                if (event.getPointerCount() == 1 && target.getScaleX() > 1f) {
                    if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                        target.setTranslationX(target.getTranslationX() + event.getX() - lastX);
                        target.setTranslationY(target.getTranslationY() + event.getY() - lastY);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        });
    }

    public void resetScale() {
        target.setScaleX(1f);
        target.setScaleY(1f);
        target.setTranslationX(0);
        target.setTranslationY(0);
    }
}
