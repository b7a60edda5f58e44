/*
 * Pairs a preview image path with its row count; the default ratios and 0.5 centre cover the whole
 * paper.
 */
package com.lorreto.instantcamera.ui.print

data class ThermalPrintPreviewSegment(
    val previewImagePath: String,
    val rowCount: Int,
    val paperWidthMm: Double = 0.0,
    val paperHeightMm: Double = 0.0,
    val printAreaWidthRatio: Double = 1.0,
    val printAreaHeightRatio: Double = 1.0,
    val printAreaCenterX: Double = 0.5,
    val printAreaCenterY: Double = 0.5
)
