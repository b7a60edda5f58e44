/*
 * Stateless singleton that gives goScanDevice's outer step a callback with no action.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.goScanDevice]：外层的空回调。 */
internal object ScanDeviceOuterNoOp : () -> Unit {
    override fun invoke() {
    }
}
