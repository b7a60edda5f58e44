/*
 * Logs, on the UI thread, the milliseconds elapsed since the supplied start time, measured when
 * the UI task runs, then ends the OTA test as passed.
 */
package com.lorreto.instantcamera.ui.splash

class OtaSuccessAction(
    private val activity: TestBleActivity,
    private val startTime: Long,
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread { logOtaSuccess(startTime, activity) }
    }

    private fun logOtaSuccess(
        startTime: Long,
        activity: TestBleActivity,
    ) {
        val elapsed = System.currentTimeMillis() - startTime
        activity.appendLog("OTA 推送成功！耗时: ${elapsed}ms")
        activity.finishOtaTest(true)
    }
}
