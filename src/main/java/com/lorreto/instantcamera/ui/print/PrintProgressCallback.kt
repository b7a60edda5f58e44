/*
 * Handles print-progress reports on the UI thread. The activity's gate checks decide whether each
 * report is dropped, cached until transfer finishes, shown without a state change, or allowed to
 * drive the page state. A value of 100 or more marks the current picture complete. The page then
 * either sets isWaitingNext for the next picture or moves to COMPLETED.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.PrintState

internal class PrintProgressCallback(
    private val activity: DyeSublimationPrinterPrintActivity
) : (Int) -> Unit {
    override fun invoke(progress: Int) {
        activity.runOnUiThread {
            val canRenderProgress = activity.canTrackPrintProgressCallback()
            val canHandlePrintCallback = activity.canHandleActivePrintCallback()
            val canRestorePrintCallback = activity.canTrackPausedPrintCallback()
            LogUtils.iTag(
                "DyeSubChargeProgressTrace",
                "[页面打印进度接收] progress=$progress, accepted=$canRenderProgress, activeGate=$canHandlePrintCallback, pausedGate=$canRestorePrintCallback, ${activity.printCallbackGateSnapshot()}"
            )
            if (!canRenderProgress) {
                LogUtils.wTag(
                    "DyeSubChargeProgressTrace",
                    "[页面打印进度丢弃] progress=$progress, reason=页面已结束、任务已忽略或任务已经完成, ${activity.printCallbackGateSnapshot()}"
                )
                return@runOnUiThread
            }
            // These fields are recorded even when the value is only cached below.
            activity.hasReceivedPrintProgress = true
            activity.lastPrintProgress = progress
            // Before transfer reaches 100, only the latest value is kept in pendingPrintProgress,
            // so later reports overwrite earlier ones. TransferProgressCallback applies this value
            // once the transfer finishes.
            if (!activity.isTransferCompleted) {
                LogUtils.iTag(
                    "DyeSubChargeProgressTrace",
                    "[页面打印进度暂存] progress=$progress, reason=传输尚未完成, ${activity.printCallbackGateSnapshot()}"
                )
                activity.pendingPrintProgress = progress
                return@runOnUiThread
            }
            // When neither the active gate nor the paused gate passes, the bar still moves and
            // completion is still counted, but printState stays as it is. A value of -1 marks that
            // no cached value remains.
            if (!canHandlePrintCallback && !canRestorePrintCallback) {
                activity.pendingPrintProgress = -1
                activity.updateProgress(progress)
                if (progress >= 100) {
                    activity.markCurrentPrintCompleted()
                    // Example: currentIndex 1 with totalCount 3 gives 2 < 3, so the page waits for
                    // the third picture. On the last picture, nothing further is set here.
                    if (activity.currentIndex + 1 < activity.totalCount) {
                        activity.isWaitingNext = true
                    }
                }
                LogUtils.wTag(
                    "DyeSubChargeProgressTrace",
                    "[页面打印进度仅刷新] progress=$progress, action=保持异常状态, ${activity.printCallbackGateSnapshot()}"
                )
                return@runOnUiThread
            }
            // On the normal path, the first accepted report after transfer moves the page from
            // TRANSFERRING to PRINTING.
            if (!activity.isPausedByUser) {
                if (activity.printState == PrintState.TRANSFERRING) {
                    LogUtils.e(
                        activity.TAG,
                        "[onPrintProgress] 传输已完成，切换到打印阶段, progress=$progress"
                    )
                    activity.hasTransferToPrintTimedOut = false
                    activity.printState = PrintState.PRINTING
                    activity.updateUIForState(activity.printState)
                }
                activity.cancelTransferToPrintTimeout()
                activity.updateProgress(progress)
                if (progress >= 100) {
                    activity.markCurrentPrintCompleted()
                    LogUtils.e(
                        activity.TAG,
                        "[onPrintProgress] 第 ${activity.currentIndex + 1} 张打印完成, completed=${activity.completedCount}/${activity.totalCount}"
                    )
                    if (activity.currentIndex + 1 < activity.totalCount) {
                        activity.isWaitingNext = true
                    } else {
                        activity.printState = PrintState.COMPLETED
                        activity.updateUIForState(activity.printState)
                        activity.logConsumableVersionAfterPrintIfNeeded("print-progress-final-completed")
                    }
                }
                return@runOnUiThread
            }
            // When the user has paused, progress still advances. On completion, the saved
            // pre-pause state is cleared, and the page either finishes or stays PAUSED while it
            // waits for the next picture.
            activity.updateProgress(progress)
            if (progress >= 100) {
                activity.markCurrentPrintCompleted()
                LogUtils.e(
                    activity.TAG,
                    "[onPrintProgress] paused current print completed, completed=${activity.completedCount}/${activity.totalCount}"
                )
                activity.stateBeforeUserPause = null
                // This branch tests completedCount against totalCount, whereas the normal path
                // tests currentIndex + 1.
                if (activity.completedCount >= activity.totalCount) {
                    activity.isPausedByUser = false
                    activity.printState = PrintState.COMPLETED
                    activity.updateUIForState(activity.printState)
                    activity.logConsumableVersionAfterPrintIfNeeded("paused-print-final-completed")
                } else {
                    activity.isWaitingNext = true
                    activity.updateUIForState(PrintState.PAUSED)
                }
            }
        }
    }
}
