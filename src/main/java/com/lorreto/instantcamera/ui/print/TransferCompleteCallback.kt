/*
 * Runs when the SDK reports success. Unless callbacks are ignored, it cancels the
 * transfer-to-print timeout and logs the index. Page state is left to the progress callbacks.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils

internal class TransferCompleteCallback(
    private val activity: DyeSublimationPrinterPrintActivity,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        LogUtils.iTag(
            "DyeSubChargeProgressTrace",
            "[页面打印完成接收] ignored=${activity.shouldIgnorePrintCallbacks}, ${activity.printCallbackGateSnapshot()}"
        )
        if (activity.shouldIgnorePrintCallbacks) {
            return
        }
        activity.cancelTransferToPrintTimeout()
        LogUtils.e(
            activity.TAG,
            "[onSuccess] SDK 回调打印成功, index=${index + 1}/${activity.totalCount}"
        )
    }
}
