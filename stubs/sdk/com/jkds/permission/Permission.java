// Stand-in for the permission library the code imports as com.jkds.permission (not on Maven Central):
// named permission groups.
package com.jkds.permission;

import android.Manifest;

public final class Permission {
    public static final class Group {
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
