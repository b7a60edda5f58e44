/*
 * Handles an interrupted send by resetting print flow state and logging the error message.
 */
package com.lorreto.instantcamera.ui.splash

internal class SendInterruptedHandler(
    private val activity: TestBleActivity
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // The reset runs on the calling thread, and only the log is posted to the UI.
        activity.resetPrintFlowState(cancelContinuousWrite = true)
        activity.runOnUiThread {
            activity.appendLog("发送中断: ${it.message}")
        }
    }
}
