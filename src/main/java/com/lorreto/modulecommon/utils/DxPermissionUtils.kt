/*
 * Picks the permission set each feature needs on the running Android version, then either asks for
 * it through one shared request path or only checks it without showing a prompt. The groups are
 * getters, so the SDK test runs on every use. The get* methods go through request, while
 * getImagePermission has its own callback that also accepts partial picture access. The check* and
 * has* methods just query current grants.
 */
package com.lorreto.modulecommon.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

/**
 * Runtime permissions by feature (Bluetooth, location, Wi-Fi, camera, pictures), over XXPermissions.
 * Each request calls back once: granted when every permission of the group is granted, denied
 * otherwise; with toSettingIfDenied, a denial marked "don't ask again" opens the app's settings page.
 */
class DxPermissionUtils {
    /**
     * newUtil gives a fresh instance; every field is a val or a getter, so instances carry no
     * state between requests.
     */
    companion object {
        @JvmStatic
        fun newUtil() = DxPermissionUtils()
    }

    /**
     * Both location permissions are asked together, so allGranted holds only when precise location
     * is granted; approximate alone counts as a denial.
     */
    private val locationPermissions =
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * From Android 12 (S) Bluetooth uses the nearby-devices permissions; before that, scanning
     * needed location, so the location pair is asked instead.
     */
    private val bluetoothPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else {
            locationPermissions
        }

    /**
     * From Android 13 (TIRAMISU) NEARBY_WIFI_DEVICES is added to the location pair; earlier
     * versions ask location alone.
     */
    private val wifiPermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES) + locationPermissions
        } else {
            locationPermissions
        }

    /**
     * Android 13 split media reading into images and video; older versions use the single
     * external-storage read permission.
     */
    private val fullImagePermissions: Array<String>
        get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(Permission.READ_MEDIA_IMAGES, Permission.READ_MEDIA_VIDEO)
        } else {
            arrayOf(Permission.READ_EXTERNAL_STORAGE)
        }

    private fun request(
        activity: Activity,
        permissions: Array<String>,
        onGranted: () -> Unit,
        onDenied: () -> Unit,
        toSettingIfDenied: Boolean
    ) {
        XXPermissions.with(activity).permission(*permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // A partial grant calls nothing here; only the whole group counts as granted.
                if (allGranted) onGranted()
            }

            override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                // Settings opens only when the system will no longer show the dialog and the
                // caller asked for it; onDenied is called afterwards in both cases.
                if (doNotAskAgain && toSettingIfDenied) goToAppSetting(activity)
                onDenied()
            }
        })
    }

    /**
     * The get* wrappers differ only in the permission set; the denial callback defaults to doing
     * nothing and the settings redirect is off unless requested.
     */
    fun getBluetoothPermission(
        activity: Activity,
        onPermissionGrantedCallBack: () -> Unit,
        onPermissionDeniedCallBack: () -> Unit = {},
        toSettingIfDenied: Boolean = false
    ) = request(activity, bluetoothPermissions, onPermissionGrantedCallBack, onPermissionDeniedCallBack, toSettingIfDenied)

    fun getLocationPermission(
        activity: Activity,
        onPermissionGrantedCallBack: () -> Unit,
        onPermissionDeniedCallBack: () -> Unit = {},
        toSettingIfDenied: Boolean = false
    ) = request(activity, locationPermissions, onPermissionGrantedCallBack, onPermissionDeniedCallBack, toSettingIfDenied)

    fun getWifiPermission(
        activity: Activity,
        onPermissionGrantedCallBack: () -> Unit,
        onPermissionDeniedCallBack: () -> Unit = {},
        toSettingIfDenied: Boolean = false
    ) = request(activity, wifiPermissions, onPermissionGrantedCallBack, onPermissionDeniedCallBack, toSettingIfDenied)

    fun getCameraPermission(
        activity: Activity,
        onPermissionGrantedCallBack: () -> Unit,
        onPermissionDeniedCallBack: () -> Unit = {},
        toSettingIfDenied: Boolean = false
    ) = request(activity, arrayOf(Manifest.permission.CAMERA), onPermissionGrantedCallBack, onPermissionDeniedCallBack, toSettingIfDenied)

    /** Full access to the phone's pictures and videos. */
    fun getFullImagePermission(
        activity: Activity,
        onPermissionGrantedCallBack: () -> Unit,
        onPermissionDeniedCallBack: () -> Unit = {},
        toSettingIfDenied: Boolean = false
    ) = request(activity, fullImagePermissions, onPermissionGrantedCallBack, onPermissionDeniedCallBack, toSettingIfDenied)

    /** Pictures, full or (Android 14+) the user's selection; calls back only when granted. */
    fun getImagePermission(activity: Activity, onPermissionGrantedCallBack: () -> Unit) {
        // Android 14 (UPSIDE_DOWN_CAKE) lets the user allow only chosen photos, so that permission
        // joins the request.
        val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            fullImagePermissions + Permission.READ_MEDIA_VISUAL_USER_SELECTED
        } else {
            fullImagePermissions
        }
        XXPermissions.with(activity).permission(*permissions).request(object : OnPermissionCallback {
            override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                // If the user picks only some photos, allGranted is false but checkImagePermission
                // still sees the user-selected grant and reports success; onDenied is not
                // overridden, so a refusal produces no callback.
                if (allGranted || checkImagePermission(activity)) onPermissionGrantedCallBack()
            }
        })
    }

    /**
     * Either permission is enough: READ_MEDIA_IMAGES on Android 13+, READ_EXTERNAL_STORAGE before;
     * video access is not checked.
     */
    fun hasFullImageAccess(context: Context): Boolean =
        XXPermissions.isGrantedPermissions(context, Permission.READ_MEDIA_IMAGES) ||
            XXPermissions.isGrantedPermissions(context, Permission.READ_EXTERNAL_STORAGE)

    /** Some access to pictures: full, or only the user's selection. */
    fun checkImagePermission(context: Context): Boolean =
        hasFullImageAccess(context) ||
            XXPermissions.isGrantedPermissions(context, Permission.READ_MEDIA_VISUAL_USER_SELECTED)

    /**
     * Same result as hasFullImageAccess; no write permission is queried.
     */
    fun isGrantReadAndWriteStorage(context: Context): Boolean = hasFullImageAccess(context)

    /**
     * Both location permissions must be held, so approximate-only access gives false.
     */
    fun checkLocationPermission(context: Context): Boolean =
        XXPermissions.isGrantedPermissions(context, *locationPermissions)

    /**
     * Below Android 12 this returns true at once, without checking the location permissions that
     * stand for Bluetooth there.
     */
    fun checkNearbyDevicesPermission(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            XXPermissions.isGrantedPermissions(context, *bluetoothPermissions)

    /**
     * Opens this app's system details page through a package: URI; nothing reports back what the
     * user changes there.
     */
    fun goToAppSetting(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.packageName))
        )
    }
}
