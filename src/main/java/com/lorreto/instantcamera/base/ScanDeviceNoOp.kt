/*
 * Stateless singleton that gives goScanDevice a callback with no action.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.goScanDevice]：空回调。 */
internal object ScanDeviceNoOp : () -> Unit {

    override fun invoke() {
    }
}
