/*
 * Stand-in for XXPermissions (com.hjq.permissions, getActivity/XXPermissions), which no registry here serves.
 * Only what the app calls: with(Fragment|Activity).unchecked().interceptor().permission().request(), and
 * isGrantedPermissions(). Requests go through Android's own runtime permission API (see PermissionFragmentFactory).
 */
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor = new OnPermissionInterceptor() {};

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    /** The library's manifest/target checks are skipped; this stand-in has none. */
    public XXPermissions unchecked() {
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** For Kotlin callers holding an Array. */
    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permission(group);
        }
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> all = new ArrayList<>(permissions);
        if (isGrantedPermissions(activity, all.toArray(new String[0]))) {
            interceptor.grantedPermissionRequest(activity, all, all, true, callback);
            interceptor.finishPermissionRequest(activity, all, true, callback);
            return;
        }
        interceptor.launchPermissionRequest(activity, all, new PermissionFragmentFactory<>(interceptor),
                new OnPermissionDescription() {}, callback);
    }

    public static boolean isGrantedPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // Each name is checked with checkSelfPermission alone. XXPermissions also maps newer
            // permissions such as READ_MEDIA_IMAGES onto older ones on earlier Android versions;
            // here such a name simply reads as not granted there.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** For Kotlin callers holding an Array. */
    public static boolean isGrantedPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!isGrantedPermissions(context, group)) {
                return false;
            }
        }
        return true;
    }
}
