/*
 * Runs the chosen grayscale algorithm on an image and either hands the result to the print flow or
 * resets the flow.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import java.io.File

/**
 * 按选中的灰阶运行算法，成功后进入正式发送流程。
 */
internal suspend fun TestBleActivity.startRealImagePrint(selectedId: Int, inputPath: String, needEqualize: Boolean) {
    // The gray-level byte is set before the algorithm runs, so it changes even when processing
    // fails. Any id other than rb2 or rb4 falls through to 16 levels with byte 0x02.
    val result = when (selectedId) {
        R.id.rb2 -> {
            currentGrayLevelByte = 0x00
            ThermalGrayScaleToolSelector.run2Level(inputPath)
        }
        R.id.rb4 -> {
            currentGrayLevelByte = 0x01
            ThermalGrayScaleToolSelector.run4Level(inputPath, needEqualize)
        }
        else -> {
            currentGrayLevelByte = 0x02
            ThermalGrayScaleToolSelector.run16Level(inputPath, needEqualize)
        }
    }
    if (result != null) {
        val levelText = when (selectedId) {
            R.id.rb2 -> "2"
            R.id.rb4 -> "4"
            else -> "16"
        }
        // The 2-level path never receives needEqualize, so its log shows "fixed-off" whatever the
        // flag is.
        val equalizeText = if (selectedId == R.id.rb2) {
            "fixed-off"
        } else if (needEqualize) {
            "on"
        } else {
            "off"
        }
        appendLog("处理完毕: ${levelText}阶, 检测方式: ${currentDetectionDesc()}")
        appendLog("equalize=$equalizeText")
        // The text file is passed only if it exists on disk, otherwise null.
        startPreparedDataPrint(result.data, result.txtPath.let { File(it).takeIf(File::exists) })
    } else {
        // On failure the flow state is reset, the global loading dialog is dismissed, and the
        // stale packed text file is cleared with its share button disabled.
        resetPrintFlowState(cancelContinuousWrite = true)
        DxUILoadingDialog.dismissGlobal()
        latestPackedDataTxtFile = null
        vBinding.btnSharePackedTxt.isEnabled = false
        appendLog("错误：算法处理失败")
    }
}
