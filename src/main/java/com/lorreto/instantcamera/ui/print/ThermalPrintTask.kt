/*
 * A serializable description of one print pass: preview, gray, packed-data and source file paths
 * plus display geometry. Paper sizes default to zero, print-area ratios default to full size, and
 * the centre defaults to the middle.
 */
package com.lorreto.instantcamera.ui.print

import java.io.Serializable

data class ThermalPrintTask(
    val previewImagePath: String = "",
    val fullGrayImagePath: String = "",
    val packedDataTxtPath: String = "",
    val sourceImagePath: String = "",
    val displayPaperWidthMm: Double = 0.0,
    val displayPaperHeightMm: Double = 0.0,
    val displayPrintAreaWidthRatio: Double = 1.0,
    val displayPrintAreaHeightRatio: Double = 1.0,
    val displayPrintAreaCenterX: Double = 0.5,
    val displayPrintAreaCenterY: Double = 0.5
) : Serializable {
    companion object {
        /**
         * Pins the serialization version instead of letting the JVM derive one from the class
         * shape.
         */
        private const val serialVersionUID = 1L
    }
}
