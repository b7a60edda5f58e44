package com.lorreto.instantcamera.utils.file

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** Avatar files: a bitmap written to a JPEG in the cache, a picked uri as a readable file path. */
object FileUtil {

    @JvmStatic
    fun getFileFromBitmap(context: Context, bitmap: Bitmap?): File? {
        if (bitmap == null) return null
        val file = File(context.cacheDir, "avatar_${System.currentTimeMillis()}.jpg")
        return runCatching {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            file
        }.getOrNull()
    }

    /** A file uri gives its path; a content uri is copied into the cache first. "" if unreadable. */
    @JvmStatic
    fun getFileAbsolutePath(context: Context, uri: Uri): String {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path ?: ""
        val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}")
        return runCatching {
            context.contentResolver.openInputStream(uri)!!.use { input ->
                FileOutputStream(file).use { input.copyTo(it) }
            }
            file.absolutePath
        }.getOrDefault("")
    }
}
