/*
 * Splits a bitmap into slices in a cache subdirectory, stitches them back together when there is
 * more than one, then runs a gray-scale pass on each slice at the level set by
 * currentGrayLevelByte. Each successful output is copied into that directory and recorded in
 * sliceResults, with progress shown in the loading text and the log. The finally block clears
 * splitProcessJob and restores the UI whether the run succeeds, fails or is cancelled.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.graphics.Bitmap
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import f5.k_2
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun ImageSplitDemoActivity.splitAndGrayScale(
    sourceBitmap: Bitmap,
    splitCount: Int,
    needEqualize: Boolean
) {
    try {
        // An existing directory is first passed to k_2.b, then mkdirs makes sure it exists before
        // splitImage writes into it.
        val outputDir = File(cacheDir, "split_gray_demo").also {
            if (it.exists()) k_2.b(it)
            it.mkdirs()
        }
        val slices = splitImage(sourceBitmap, splitCount, outputDir)
        updateSplitProcessingLoading("拆图完成，开始灰阶处理...")
        appendLogOnMain("拆图完成，共 ${slices.size} 份")

        // 拼接（仅多份时）
        if (splitCount > 1) {
            val stitched = stitchSlices(sourceBitmap, splitCount, outputDir)
            withContext(Dispatchers.Main) {
                appendStitchResult(stitched)
            }
        }

        // 逐张做灰阶处理
        for ((idx, slice) in slices.withIndex()) {
            updateSplitProcessingLoading("拆图+灰阶处理中... (${idx + 1}/${slices.size})")
            appendLogOnMain("处理第 ${idx + 1}/${slices.size} 份灰阶...")
            // 0 picks two levels and ignores needEqualize, 1 picks four, and any other value, for
            // example 2, falls through to sixteen.
            val result = when (currentGrayLevelByte) {
                0.toByte() -> ThermalGrayScaleToolSelector.run2Level(
                    slice
                )
                1.toByte() -> ThermalGrayScaleToolSelector.run4Level(
                    slice, needEqualize
                )
                else -> ThermalGrayScaleToolSelector.run16Level(
                    slice, needEqualize
                )
            }
            // A null result skips the slice, so sliceResults can have gaps while sliceIndex keeps
            // the zero-based position; idx 0 is saved as gray_slice_1.jpg.
            if (result != null) {
                val grayFile =
                    File(outputDir, "gray_slice_${idx + 1}.jpg").also { f ->
                        k_2.a(File(result.imgPath), f)
                    }
                sliceResults.add(
                    ImageSplitDemoActivity.SliceGrayResult(
                        sliceIndex = idx,
                        originalSlice = slice,
                        grayImagePath = grayFile.absolutePath,
                        processResult = result
                    )
                )
                appendLogOnMain("第 ${idx + 1} 份完成: 行数=${result.data.size}, " +
                    "灰阶图=${grayFile.absolutePath}")
            } else {
                appendLogOnMain("第 ${idx + 1} 份灰阶处理失败")
            }
        }
        withContext(Dispatchers.Main) {
            finishGrayScale(outputDir)
        }
    } catch (e: CancellationException) {
        appendLog("拆图+灰阶处理已取消")
        throw e
    } catch (e: Exception) {
        LogUtils.e(TAG, "处理失败", e)
        appendLog("处理失败: ${e.message}")
    } finally {
        splitProcessJob = null
        // runOnUiThread is needed because the finally block may run on a background dispatcher.
        runOnUiThread {
            setSplitProcessingUi(false)
            DxUILoadingDialog.dismissGlobal()
        }
    }
}
