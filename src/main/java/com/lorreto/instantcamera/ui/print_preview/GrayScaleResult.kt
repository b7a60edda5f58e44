/*
 * Runs the thermal grayscale routine that matches the chosen gray level on one input image at the
 * target width, and returns its process result.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.modulecommon.utils.GrayScaleUtils
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector

internal suspend fun grayScaleResult(
    level: ThermalPrintPreviewActivity.GrayLevel,
    inputPath: String,
    grayTargetWidth: Int,
    needEqualize: Boolean,
    contrastMode: GrayScaleUtils.ContrastMode,
): GrayScaleUtils.ProcessResult {
    // STANDARD calls run2Level without needEqualize or contrastMode, so those two settings only
    // affect GRAYSCALE and HD_GRAYSCALE. The when is exhaustive, so a new GrayLevel must get a
    // branch here.
    return when (level) {
        ThermalPrintPreviewActivity.GrayLevel.STANDARD -> ThermalGrayScaleToolSelector.run2Level(inputPath, false, grayTargetWidth)
        ThermalPrintPreviewActivity.GrayLevel.GRAYSCALE -> ThermalGrayScaleToolSelector.run4Level(inputPath, needEqualize, false, grayTargetWidth, contrastMode)
        ThermalPrintPreviewActivity.GrayLevel.HD_GRAYSCALE -> ThermalGrayScaleToolSelector.run16Level(inputPath, needEqualize, false, grayTargetWidth, contrastMode)
    }
}
