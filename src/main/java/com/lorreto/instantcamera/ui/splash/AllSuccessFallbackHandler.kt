/*
 * Logs, on the UI thread, that the all-success fallback fired, with the activity's current
 * waitingForPrintCompleteAck flag.
 */
package com.lorreto.instantcamera.ui.splash

internal class AllSuccessFallbackHandler(
    private val activity: TestBleActivity
) : () -> Unit {

    override fun invoke() {
        activity.runOnUiThread {
            activity.appendLog("onAllSuccess(兜底)，waitingForPrintCompleteAck=${activity.waitingForPrintCompleteAck}")
        }
    }
}
