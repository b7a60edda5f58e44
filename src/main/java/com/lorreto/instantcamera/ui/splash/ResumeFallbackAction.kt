/*
 * Logs on the UI thread that the fallback success path ran, including whether a print-complete
 * acknowledgement is still awaited.
 */
package com.lorreto.instantcamera.ui.splash

class ResumeFallbackAction(
    private val activity: TestBleActivity,
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread { logFallbackState(activity) }
    }

    private fun logFallbackState(activity: TestBleActivity) {
        val waiting = activity.waitingForPrintCompleteAck
        activity.appendLog("onAllSuccess(兜底)，waitingForPrintCompleteAck=$waiting")
    }
}
