// Stand-in for com.jkds.permission (an XXPermissions-style permission helper, not served): the
// permission groups the app asks for.
package com.jkds.permission;

import android.Manifest;

public final class Permission {

    public static final class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
