/*
 * Stand-in for XXPermissions' OnPermissionInterceptor (com.hjq.permissions): the steps of one request. The
 * defaults launch the request and hand the result to the callback; the app overrides them to add a popup.
 */
package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

public interface OnPermissionInterceptor {
    default void launchPermissionRequest(Activity activity, List<String> requestPermissions,
            PermissionFragmentFactory<?, ?> fragmentFactory, OnPermissionDescription permissionDescription,
            OnPermissionCallback callback) {
        fragmentFactory.request(activity, requestPermissions, callback);
    }

    default void grantedPermissionRequest(Activity activity, List<String> allPermissions,
            List<String> grantedPermissions, boolean allGranted, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onGranted(grantedPermissions, allGranted);
        }
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions,
            List<String> deniedPermissions, boolean doNotAskAgain, OnPermissionCallback callback) {
        if (callback != null) {
            callback.onDenied(deniedPermissions, doNotAskAgain);
        }
    }

    default void finishPermissionRequest(Activity activity, List<String> allPermissions, boolean skipRequest,
            OnPermissionCallback callback) {
    }
}
