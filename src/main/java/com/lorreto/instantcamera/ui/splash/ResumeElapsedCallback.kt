/*
 * Appends the total resume transfer time in milliseconds to the log text view on the UI thread,
 * writing to it directly rather than through appendLog.
 */
package com.lorreto.instantcamera.ui.splash

class ResumeElapsedCallback(
    private val activity: TestBleActivity,
) : (Long) -> Unit {
    override fun invoke(totalMs: Long) {
        activity.runOnUiThread { logResumeElapsedTime(totalMs, activity) }
    }

    private fun logResumeElapsedTime(
        totalMs: Long,
        activity: TestBleActivity,
    ) {
        activity.vBinding.tvLog.append("续传耗时: ${totalMs}ms\n")
    }
}
