/*
 * Handles a failed firmware download on the UI thread: logs the error text, shows a short toast,
 * then ends the OTA test as failed.
 */
package com.lorreto.instantcamera.ui.splash

import android.widget.Toast

class DownloadFailureCallback(
    private val activity: TestBleActivity,
) : (Exception?) -> Unit {
    override fun invoke(error: Exception?) {
        activity.runOnUiThread { logDownloadFailure(activity, error) }
    }

    private fun logDownloadFailure(
        activity: TestBleActivity,
        error: Exception?,
    ) {
        // A null error, or one without a message, prints as null.
        val message = error?.message
        activity.appendLog("固件下载失败: $message")
        Toast.makeText(activity, "下载失败: $message", Toast.LENGTH_SHORT).show()
        activity.finishOtaTest(false)
    }
}
