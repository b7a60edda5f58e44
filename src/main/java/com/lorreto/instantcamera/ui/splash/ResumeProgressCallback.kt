package com.lorreto.instantcamera.ui.splash

class ResumeProgressCallback(
    private val activity: TestBleActivity,
    private val batches: List<List<ByteArray>>,
) : (Int, Int) -> Unit {
    override fun invoke(absoluteDone: Int, pktTotal: Int) {
        activity.runOnUiThread { logSendProgress(absoluteDone) }
    }

    private fun logSendProgress(sentCount: Int) {
        // The count already includes the batches acked before this run, e.g. 5 acked plus 3 sent arrives as 8.
        val absoluteDone = sentCount
        activity.appendLog("发送进度: $absoluteDone / ${batches.size} 批次")
    }
}
