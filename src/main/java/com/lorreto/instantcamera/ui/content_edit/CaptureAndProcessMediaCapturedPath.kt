/*
 * Writes a captured bitmap to a PNG on the IO dispatcher and returns its absolute path; the
 * caller's bitmap is recycled here, so it must not be used after this call.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 将截取的位图保存为 PNG 文件并返回其路径，保存后回收位图。
 */
suspend fun captureAndProcessMediaCapturedPath(
    outputDir: File,
    index: Int,
    bitmap: Bitmap,
): String = withContext(Dispatchers.IO) {
    val frameFile = File(outputDir, "capture_${index}_${System.currentTimeMillis()}.png")
    FileOutputStream(frameFile).use { stream ->
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        stream.flush()
    }
    bitmap.recycle()
    frameFile.absolutePath
}
