/*
 * Stand-in for XXPermissions' PermissionFragmentFactory (com.hjq.permissions). Here it asks Android itself:
 * a RequestMultiplePermissions launcher registered on the activity's ActivityResultRegistry, whose result is
 * split into granted and denied and reported through the interceptor. A = host activity, I = interceptor.
 */
package com.hjq.permissions;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionFragmentFactory<A extends Activity, I extends OnPermissionInterceptor> {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final I interceptor;

    public PermissionFragmentFactory(I interceptor) {
        this.interceptor = interceptor;
    }

    public void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        // Only a ComponentActivity is accepted here, and any other Activity throws
        // ClassCastException, whereas XXPermissions also serves a plain Activity.
        ComponentActivity host = (ComponentActivity) activity;
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = host.getActivityResultRegistry().register("xxpermissions#" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    onResult(activity, permissions, result, callback);
                });
        launcher[0].launch(permissions.toArray(new String[0]));
    }

    private void onResult(Activity activity, List<String> permissions, Map<String, Boolean> result,
            OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            (Boolean.TRUE.equals(result.get(permission)) ? granted : denied).add(permission);
        }
        if (!granted.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        }
        if (!denied.isEmpty()) {
            boolean doNotAskAgain = false;
            for (String permission : denied) {
                doNotAskAgain |= !activity.shouldShowRequestPermissionRationale(permission);
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, doNotAskAgain, callback);
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback);
    }
}
