/*
 * Cancel action of the connecting dialog that RealConnectResult shows after the Wi-Fi join
 * succeeds; it runs stopConnectingProcess.
 */
package com.lorreto.instantcamera.base

/** [BaseVBActivity.realConnectDevice]：WiFi 连接成功后连接对话框的停止回调。 */
internal class RealConnectStop3(
    private val activity: BaseVBActivity<*>,
) : () -> Unit {
    override fun invoke() {
        activity.stopConnectingProcess()
    }
}
