/*
 * Adapts the activity's stopConnectingProcess into a no-argument callback for the new-device
 * connect path.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectNewDevice]：停止连接流程。 */
internal class NewDeviceStop1(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
