/*
 * Stateless singleton passed as the second callback of the location permission request; it does
 * nothing.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.goScanDevice]：定位权限请求的空回调。 */
internal object ScanDeviceLocationDenied : () -> Unit {
    override fun invoke() {
    }
}
