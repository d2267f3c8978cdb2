// Stand-in for the permission library the code imports as com.jkds.permission (not on Maven Central),
// over Android's runtime permissions through the framework's PermissionsManager (the calling activity
// hands its onRequestPermissionsResult to PermissionsManager.notifyPermissionsChange).
package com.jkds.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.lorbera.framework.runtimepermissions.PermissionsManager;
import com.lorbera.framework.runtimepermissions.PermissionsResultAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PermissionsRequest {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private PermissionsRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionsRequest with(Activity activity) {
        return new PermissionsRequest(activity);
    }

    public PermissionsRequest permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public void request(final OnPermission callback) {
        final String[] asked = permissions.toArray(new String[0]);
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, asked, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                callback.hasPermission(Arrays.asList(asked), true);
            }

            @Override
            public void onDenied(String permission) {
                boolean quick = !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
                callback.noPermission(Collections.singletonList(permission), quick);
            }
        });
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return PermissionsManager.getInstance().hasAllPermissions(context, permissions);
    }

    /** The app's page in the system settings, where the user can grant what was refused. */
    public static void startPermissionActivity(Activity activity, List<String> denied) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
