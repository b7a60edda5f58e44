/*
 * Logs batch send progress on the UI thread, then logs the packet headers of the batch just
 * reported.
 */
package com.lorreto.instantcamera.ui.splash

internal class BatchProgressHandler(
    private val activity: TestBleActivity,
    private val batches: List<List<ByteArray>>
) : (Int, Int) -> Unit {

    override fun invoke(current: Int, total: Int) {
        activity.runOnUiThread {
            activity.appendLog("发送进度: $current / $total 批次")
            // Turns the reported current count into a zero-based index, so current 3 logs
            // batches[2].
            activity.logBatchPacketHeaders(batches, current - 1)
        }
    }
}
