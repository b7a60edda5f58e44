/*
 * Passed by ScanDeviceRequestLocation to the location permission request; on invoke it calls
 * checkAllSwitchAndGoScan.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.goScanDevice]：获取定位权限后检查开关并开始扫描。 */
internal class ScanDeviceCheckSwitches(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.checkAllSwitchAndGoScan()
    }
}
