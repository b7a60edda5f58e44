/*
 * Requests location permission through DxPermissionUtils with two callbacks.
 * ScanDeviceCheckSwitches leads to checkAllSwitchAndGoScan, and ScanDeviceLocationDenied does
 * nothing.
 */
package com.lorreto.instantcamera.base

import com.lorreto.modulecommon.utils.DxPermissionUtils

/** [BaseVBActivity.goScanDevice]：请求定位权限。 */
internal class ScanDeviceRequestLocation(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        DxPermissionUtils.newUtil().getLocationPermission(
            activity,
            ScanDeviceCheckSwitches(activity),
            ScanDeviceLocationDenied,
        )
    }
}
