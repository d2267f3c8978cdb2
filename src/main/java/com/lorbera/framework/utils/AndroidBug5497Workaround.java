/*
 * Resizes the activity's root content view to the visible window area while the soft keyboard is
 * up. assistActivity attaches a global layout listener to the first child of the content frame. On
 * each layout, the listener compares the visible frame's bottom with the last value acted on, and
 * only when it changes does it set the child's height and request layout. The content frame must
 * already have a child when this is called, because the constructor reads child 0 and its layout
 * params.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen (translucent status bar) activity adjustResize does not shrink the content when
 * the soft keyboard shows; this sets the content's height to the visible part of the window.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams frameLayoutParams;
    /**
     * Last visible bottom acted on; it starts at 0, so the first layout always applies a height.
     */
    private int usableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        int usableHeightNow = r.bottom;
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            // The keyboard counts as shown when more than a quarter of the root height is hidden:
            // a 2000px root with visible bottom 1200 hides 800, which is more than 500, so the
            // height becomes 1200.
            if (usableHeightSansKeyboard - usableHeightNow > usableHeightSansKeyboard / 4) {
                // the keyboard is showing
                frameLayoutParams.height = usableHeightNow;
            } else {
                frameLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            mChildOfContent.requestLayout();
            // Recording the bottom that was applied makes later layouts with the same visible area
            // do nothing, which avoids a requestLayout loop.
            usableHeightPrevious = usableHeightNow;
        }
    }
}
