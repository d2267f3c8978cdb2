/*
 * Reads the app's own version name from the package manager, falling back to an empty string if
 * the lookup fails.
 */
package com.lorbera.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
