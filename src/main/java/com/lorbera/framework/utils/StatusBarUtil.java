/*
 * Switches the light-status-bar flag on the activity's decor view, and reads the status bar height
 * from the platform's dimension resource.
 */
package com.lorbera.framework.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class StatusBarUtil {

    /** Dark status bar icons, for a light background. */
    public static void setLightMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // OR-ing keeps every other system UI flag already set; only the light-status-bar bit is
        // added.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Light status bar icons, for a dark background. */
    public static void setDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // AND-ing with the complement clears only the light-status-bar bit and leaves the other
        // flags as they were.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, and the height then falls back to
        // 0.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
