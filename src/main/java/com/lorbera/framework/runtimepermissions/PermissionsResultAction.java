package com.lorbera.framework.runtimepermissions;

/**
 * The answer to one PermissionsManager request: onGranted once all permissions are held, or
 * onDenied with the first permission refused.
 */
public abstract class PermissionsResultAction {

    public abstract void onGranted();

    public abstract void onDenied(String permission);
}
