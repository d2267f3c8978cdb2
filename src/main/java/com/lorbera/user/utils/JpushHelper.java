package com.lorbera.user.utils;

import android.util.Log;

import com.lorbera.user.model.UserModel;

/**
 * Push registration. No push service is linked into this build, so the account is only logged
 * where it would be registered for pushes.
 */
public class JpushHelper {
    private static final String TAG = "JpushHelper";

    public static void setJpushTagsAndAlias(UserModel user) {
        if (user == null) {
            return;
        }
        Log.i(TAG, "push alias " + user.getUserId());
    }
}
