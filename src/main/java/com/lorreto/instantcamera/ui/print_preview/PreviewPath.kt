/*
 * Delegates to the activity to crop white borders from a grayscale image for preview.
 */
package com.lorreto.instantcamera.ui.print_preview

import java.io.File

internal fun previewPath(
    activity: ThermalPrintPreviewActivity,
    grayFullPath: String,
    grayOutputDir: File,
    index: Int,
): String {
    return activity.cropWhiteBorderForPreview(grayFullPath, grayOutputDir, index)
}
