/*
 * Appends the total transfer time in milliseconds directly to the log view on the UI thread.
 */
package com.lorreto.instantcamera.ui.splash

internal class TransferTimeHandler(
    private val activity: TestBleActivity
) : (Long) -> Unit {

    override fun invoke(timeMs: Long) {
        activity.runOnUiThread {
            activity.vBinding.tvLog.append("传输总耗时: ${timeMs}ms\n")
        }
    }
}
