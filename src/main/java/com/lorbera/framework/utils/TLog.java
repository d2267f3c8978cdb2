/*
 * Forwards info and debug messages to android.util.Log only while the public DEBUG switch is true.
 */
package com.lorbera.framework.utils;

import android.util.Log;

public class TLog {

    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
