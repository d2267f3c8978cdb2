/*
 * Keeps runtime permission requests as pending entries until the system answers. A request first
 * checks each permission: if all are granted, its action runs at once; otherwise the missing set
 * is stored with the action and the system dialog is shown. When the activity forwards the answer,
 * each pending request drops the permissions that were granted. It gets onDenied at the first
 * refusal, or onGranted once its set is empty. Both methods that touch the pending list hold the
 * singleton's lock.
 */
package com.lorbera.framework.runtimepermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Android runtime permissions. A request that finds everything held answers at once; otherwise the
 * system asks the user, and the activity hands the answer back through notifyPermissionsChange
 * from its onRequestPermissionsResult.
 */
public class PermissionsManager {

    /**
     * Every request uses this one code, and notifyPermissionsChange never checks it, so answers
     * are matched by permission name.
     */
    private static final int REQUEST_CODE = 1;

    private static PermissionsManager instance;

    /** Requests waiting for an answer, each with the permissions it still needs. */
    private final List<PendingRequest> pendingRequests = new ArrayList<>();

    private static class PendingRequest {
        final Set<String> permissions;
        final PermissionsResultAction action;

        PendingRequest(Set<String> permissions, PermissionsResultAction action) {
            this.permissions = permissions;
            this.action = action;
        }
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    private PermissionsManager() {
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty permissions array finds nothing missing and calls onGranted right away; a null
     * action stores nothing, but the dialog is still shown.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        if (action != null) {
            pendingRequests.add(new PendingRequest(missing, action));
        }
        // Only the missing permissions go to the system, so its answer names just those.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        // Answers are collected first and given after the loop, so an action may start a new request.
        List<Runnable> answers = new ArrayList<>();
        synchronized (this) {
            // Takes the shorter length, so arrays of different lengths cannot be read past their
            // ends.
            int count = Math.min(permissions.length, results.length);
            Iterator<PendingRequest> iterator = pendingRequests.iterator();
            while (iterator.hasNext()) {
                final PendingRequest request = iterator.next();
                // Example: a request pending on CAMERA and RECORD_AUDIO, answered CAMERA granted
                // and RECORD_AUDIO denied, drops CAMERA, then queues onDenied(RECORD_AUDIO) and
                // stops. If both were granted, the set empties and onGranted is queued. A
                // permission the answer does not name keeps the request pending.
                for (int i = 0; i < count; i++) {
                    if (!request.permissions.contains(permissions[i])) {
                        continue;
                    }
                    if (results[i] == PackageManager.PERMISSION_GRANTED) {
                        request.permissions.remove(permissions[i]);
                    } else {
                        final String denied = permissions[i];
                        // The denied permission stays in the set, so the isEmpty check below does
                        // not remove this request a second time.
                        iterator.remove();
                        answers.add(new Runnable() {
                            @Override
                            public void run() {
                                request.action.onDenied(denied);
                            }
                        });
                        break;
                    }
                }
                if (request.permissions.isEmpty()) {
                    iterator.remove();
                    answers.add(new Runnable() {
                        @Override
                        public void run() {
                            request.action.onGranted();
                        }
                    });
                }
            }
        }
        for (Runnable answer : answers) {
            answer.run();
        }
    }
}
