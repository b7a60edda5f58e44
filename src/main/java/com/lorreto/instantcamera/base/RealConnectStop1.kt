/*
 * Adapts the activity's stopConnectingProcess into a no-argument callback for the
 * realConnectDevice path.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectDevice]：停止连接流程。 */
internal class RealConnectStop1(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
