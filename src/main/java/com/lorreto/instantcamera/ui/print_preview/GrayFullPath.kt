/*
 * Copies a grayscale result image into the output directory and returns the copy's absolute path.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.modulecommon.utils.GrayScaleUtils
import java.io.File

internal fun grayFullPath(grayOutputDir: File, index: Int, result: GrayScaleUtils.ProcessResult): String {
    val grayFile = File(grayOutputDir, "gray_${index}_${System.currentTimeMillis()}.png")
    // copyTo throws if a file with that name already exists.
    File(result.imgPath).copyTo(grayFile)
    return grayFile.absolutePath
}
