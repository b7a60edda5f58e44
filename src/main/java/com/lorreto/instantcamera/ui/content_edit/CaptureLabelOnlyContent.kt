/*
 * Writes a bitmap as a timestamp-named PNG in the given directory and returns the file's absolute
 * path.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

internal fun saveLabelOnlyBitmap(outputDir: File, bitmap: Bitmap): String {
    val file = File(outputDir, "label_${System.currentTimeMillis()}.png")
    FileOutputStream(file).use { out ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
    }
    // The bitmap is recycled after saving, so callers must not use it again.
    bitmap.recycle()
    return file.absolutePath
}
