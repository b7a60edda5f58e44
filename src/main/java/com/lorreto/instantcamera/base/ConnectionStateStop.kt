/*
 * Adapts the activity's stopConnectingProcess into a no-argument callback that runs it on each
 * invoke.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.observeConnectionState]：停止连接流程。 */
internal class ConnectionStateStop(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
