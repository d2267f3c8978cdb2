package com.lorbera.framework.utils;

import android.app.Activity;

/**
 * Stand-in for the Baidu mobile statistics front (page and event counts): no statistics service
 * in this build, so the calls are printed (as the share stand-in prints its shares).
 */
public class BaiduAnalyse {

    public static void pageStart(Activity activity, String pageName) {
        System.out.println("[BaiduAnalyse] page start " + pageName);
    }

    public static void pageEnd(Activity activity, String pageName) {
        System.out.println("[BaiduAnalyse] page end " + pageName);
    }

    public static void event(Activity activity, String eventId, String label) {
        System.out.println("[BaiduAnalyse] event " + eventId + " " + label);
    }
}
