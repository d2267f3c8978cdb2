package com.lorbera.framework.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Baidu mobile statistics front (page and event counts): no statistics service
 * in this build, so the calls are logged.
 */
public class BaiduAnalyse {

    private static final String TAG = "BaiduAnalyse";

    public static void pageStart(Activity activity, String pageName) {
        Log.i(TAG, "page start " + pageName);
    }

    public static void pageEnd(Activity activity, String pageName) {
        Log.i(TAG, "page end " + pageName);
    }

    public static void event(Activity activity, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " " + label);
    }
}
