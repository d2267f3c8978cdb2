/*
 * Reads device identity values on each call, with no caching: the system's ANDROID_ID setting and
 * the Build model string.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }
}
