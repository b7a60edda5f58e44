/*
 * Logs each download progress report on the UI thread and toasts only when progress enters a new
 * 5% step, kept in a shared counter.
 */
package com.lorreto.instantcamera.ui.splash

import android.widget.Toast
import kotlin.jvm.internal.Ref

class DownloadProgressCallback(
    private val activity: TestBleActivity,
    private val lastDownloadToast: Ref.IntRef,
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.runOnUiThread { logDownloadProgress(activity, progress, lastDownloadToast) }
    }

    private fun logDownloadProgress(
        activity: TestBleActivity,
        progress: Int,
        lastDownloadToast: Ref.IntRef,
    ) {
        activity.appendLog("  下载进度: $progress%")
        // Integer division buckets progress, e.g. 37 gives step 7, and the toast fires only if 7
        // exceeds the stored step.
        val step = progress / 5
        if (step > lastDownloadToast.element) {
            lastDownloadToast.element = step
            Toast.makeText(activity, "下载 $progress%", Toast.LENGTH_SHORT).show()
        }
    }
}
