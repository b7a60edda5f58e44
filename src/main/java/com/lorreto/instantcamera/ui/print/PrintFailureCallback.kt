/*
 * Handles an SDK failure. Unless the activity says callbacks are ignored, it cancels the transfer
 * timeout and then, on the UI thread, marks the page ERROR and shows the failure. The index is
 * used only in log text.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.PrintState

internal class PrintFailureCallback(
    private val activity: DyeSublimationPrinterPrintActivity,
    private val index: Int
) : (Exception) -> Unit {
    override fun invoke(exception: Exception) {
        LogUtils.eTag(
            "DyeSubChargeProgressTrace",
            "[页面打印异常接收] message=${exception.message}, ignored=${activity.shouldIgnorePrintCallbacks}, ${activity.printCallbackGateSnapshot()}"
        )
        if (activity.shouldIgnorePrintCallbacks) {
            return
        }
        activity.cancelTransferToPrintTimeout()
        LogUtils.e(
            activity.TAG,
            "[onFail] SDK 回调打印失败: ${exception.message}, index=${index + 1}/${activity.totalCount}"
        )
        activity.runOnUiThread {
            onPrintFailure(activity, exception)
        }
    }
}

private fun onPrintFailure(
    activity: DyeSublimationPrinterPrintActivity,
    error: Exception
) {
    // A failure that arrives after the whole run has reached COMPLETED leaves that state
    // untouched.
    if (activity.printState == PrintState.COMPLETED) {
        return
    }
    activity.printState = PrintState.ERROR
    activity.handlePrintTaskFailure(error.message)
    activity.showPrintError()
}
