/*
 * Same as RealConnectStop1: each invoke runs the activity's stopConnectingProcess and nothing
 * else.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectDevice]：停止连接流程。 */
internal class RealConnectStop4(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
