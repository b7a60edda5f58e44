/*
 * Logs a firmware-info failure and ends the OTA test as failed, on the UI thread.
 */
package com.lorreto.instantcamera.ui.splash

internal class StartOtaTestErrorHandler(
    private val activity: TestBleActivity
) : (String?) -> Unit {

    override fun invoke(msg: String?) {
        activity.runOnUiThread {
            activity.appendLog("获取固件信息失败: $msg")
            activity.finishOtaTest(false)
        }
    }
}
