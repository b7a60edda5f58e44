/*
 * Copies the result's packed text data file into the output directory under a time-stamped name
 * and returns the copy's absolute path.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.modulecommon.utils.GrayScaleUtils
import java.io.File

internal fun packedDataTxtPath(grayOutputDir: File, index: Int, result: GrayScaleUtils.ProcessResult): String {
    val txtFile = File(grayOutputDir, "gray_data_${index}_${System.currentTimeMillis()}.txt")
    File(result.txtPath).copyTo(txtFile)
    return txtFile.absolutePath
}
