/*
 * Same as NewDeviceStop1: each invoke runs the activity's stopConnectingProcess and nothing else.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectNewDevice]：停止连接流程。 */
internal class NewDeviceStop2(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
