/*
 * Handles transfer-progress reports on the UI thread, and each value that passes the gate moves
 * the progress bar. The first value of 100 or more marks the transfer complete, logs the time
 * since transferStartTimeMs and cancels the timeout. It then hands over to the print phase, either
 * through the saved pre-pause state or by applying print progress that PrintProgressCallback
 * cached in the meantime.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.PrintState

internal class TransferProgressCallback(
    private val activity: DyeSublimationPrinterPrintActivity
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.runOnUiThread {
            val canRenderProgress = activity.canRenderTransferProgressCallback()
            val canHandlePrintCallback = activity.canHandleActivePrintCallback()
            val canRestorePrintCallback = activity.canTrackPausedPrintCallback()
            LogUtils.iTag(
                "DyeSubChargeProgressTrace",
                "[页面传输进度接收] progress=$progress, accepted=$canRenderProgress, activeGate=$canHandlePrintCallback, pausedGate=$canRestorePrintCallback, ${activity.printCallbackGateSnapshot()}"
            )
            if (!canRenderProgress) {
                LogUtils.wTag(
                    "DyeSubChargeProgressTrace",
                    "[页面传输进度丢弃] progress=$progress, reason=页面已结束、任务已忽略或传输阶段已完成, ${activity.printCallbackGateSnapshot()}"
                )
                return@runOnUiThread
            }
            activity.hasReceivedTransferProgress = true
            activity.updateProgress(progress)
            // The isTransferCompleted check stops a repeated 100 from running this twice. Example:
            // a start at 10000 ms and a finish at 13500 ms give a cost of 3500 ms, logged as 3.5s.
            if (progress >= 100 && !activity.isTransferCompleted) {
                val cost = System.currentTimeMillis() - activity.transferStartTimeMs
                LogUtils.e(activity.TAG, "[onSendProgress] 传输完成100%")
                LogUtils.e(
                    activity.TAG,
                    "[transferTimer] 第 ${activity.currentIndex + 1}/${activity.totalCount} 张照片传输完成, 耗时=${cost}ms (${cost / 1000.0}s)"
                )
                activity.isTransferCompleted = true
                activity.hasTransferToPrintTimedOut = false
                activity.cancelTransferToPrintTimeout()
                // If the user paused during transfer, only the state to restore later is moved to
                // PRINTING, and printState itself is left unchanged.
                if (activity.isPausedByUser &&
                    activity.stateBeforeUserPause == PrintState.TRANSFERRING
                ) {
                    activity.stateBeforeUserPause = PrintState.PRINTING
                } else if (activity.pendingPrintProgress >= 0 &&
                    activity.printState == PrintState.TRANSFERRING
                ) {
                    // Otherwise, if a print report arrived early while the page is still
                    // TRANSFERRING, the page switches to PRINTING and shows the cached value. The
                    // cache is then cleared to -1.
                    LogUtils.e(
                        activity.TAG,
                        "[onSendProgress] 传输完成，已有缓存的打印进度=${activity.pendingPrintProgress}，切换到打印阶段"
                    )
                    activity.printState = PrintState.PRINTING
                    activity.updateUIForState(activity.printState)
                    activity.updateProgress(activity.pendingPrintProgress)
                    activity.pendingPrintProgress = -1
                }
            }
        }
    }
}
