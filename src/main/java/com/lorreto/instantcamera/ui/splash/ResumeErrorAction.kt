/*
 * On a resume transfer error, resets the print flow state on the calling thread, then logs the
 * error message on the UI thread.
 */
package com.lorreto.instantcamera.ui.splash

class ResumeErrorAction(
    private val activity: TestBleActivity,
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        activity.resetPrintFlowState(true)
        activity.runOnUiThread { logResumeError(activity, error) }
    }

    private fun logResumeError(
        activity: TestBleActivity,
        error: Throwable,
    ) {
        activity.appendLog("续传中断: ${error.message}")
    }
}
