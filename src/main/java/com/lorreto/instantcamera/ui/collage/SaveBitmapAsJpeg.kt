/*
 * Writes a bitmap to the file as JPEG at quality 95 and returns compress's result; use closes the
 * stream on exit.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

internal suspend fun saveBitmapAsJpeg(file: File, bitmap: Bitmap): Boolean {
    FileOutputStream(file).use {
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it)
    }
}
