/*
 * Starts printing the picture at the given index. It looks up the stored path and decodes it, then
 * sets the page to the transferring state on the UI thread and records the transfer start time.
 * Finally it hands the bitmap to BtPrinterHelper.printYMCBitmap with five callback objects, each
 * of which holds this activity.
 */
package com.lorreto.instantcamera.ui.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.PrintState
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.PictureUtils
import kotlinx.coroutines.coroutineScope

internal suspend fun DyeSublimationPrinterPrintActivity.doPrintTaskBlock(index: Int) = coroutineScope {
    val path = LocalDataUtils.getFinalPrintLs().getOrNull(index)?.originalPicPath
    // getOrNull also yields null for an index outside the list, so an out-of-range index ends the
    // run the same way. The run ends by showing COMPLETED, not an error.
    if (path == null) {
        LogUtils.e(TAG, "[doPrintTask] 图片路径为空, index=$index")
        runOnUiThread { updateUIForState(PrintState.COMPLETED) }
        return@coroutineScope
    }
    LogUtils.e(TAG, "[doPrintTask] 图片路径=$path")

    // 获取 bitmap
    val bitmap = decodeSafeBitmap(path)
    if (bitmap == null) {
        LogUtils.e(TAG, "[doPrintTask] 图片解码失败, path=$path")
        runOnUiThread { updateUIForState(PrintState.COMPLETED) }
        return@coroutineScope
    }

    // The UI change and the timeout start are posted to the UI thread. hasTransferToPrintTimedOut
    // is cleared here so that the flag starts fresh for this picture.
    runOnUiThread {
        updateDisplay(bitmap)
        hasTransferToPrintTimedOut = false
        printState = PrintState.TRANSFERRING
        updateUIForState(printState)
        startTransferToPrintTimeout()
    }
    LogUtils.e(TAG, "[doPrintTask] 调用 SDK printYMCBitmap, bitmap=${bitmap.width}x${bitmap.height}")

    // 开始传输计时
    transferStartTimeMs = System.currentTimeMillis()
    LogUtils.e(
        TAG,
        "[transferTimer] 第 ${index + 1}/$totalCount 张照片传输开始, startTime=$transferStartTimeMs"
    )

    // 直接调用 SDK 发送 + 打印
    BtPrinterHelper.printYMCBitmap(
        PictureUtils.toBitmap(bitmap),
        true,
        // onSendProgress: 传输进度 0~100
        TransferProgressCallback(this@doPrintTaskBlock),
        // onPrintProgress: 打印进度 0~100
        // 打印进度 - 传输完成前先缓存，传输完成后刷新
        PrintProgressCallback(this@doPrintTaskBlock),
        // onSuccess
        TransferCompleteCallback(this@doPrintTaskBlock, index),
        // onFail
        PrintFailureCallback(this@doPrintTaskBlock, index),
        // 过热回调 - 切换paused状态
        OverheatCallback(this@doPrintTaskBlock)
    )
}
