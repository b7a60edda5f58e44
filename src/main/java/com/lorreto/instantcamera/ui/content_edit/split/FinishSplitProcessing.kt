/*
 * Ends split processing by showing gray previews, then logging the slice count and output
 * directory.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import java.io.File

/** 完成所有处理 */
private fun ImageSplitDemoActivity.finishSplitProcessing(outputCacheDir: File) {
    showGrayPreviews()

    // Empty results keep print-all disabled.
    vBinding.btnPrintAll.isEnabled = sliceResults.isNotEmpty()

    appendLog("全部处理完成，共 ${sliceResults.size} 份灰阶图已保存到: ${outputCacheDir.absolutePath}")
}
