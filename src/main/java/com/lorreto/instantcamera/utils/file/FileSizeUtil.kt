package com.lorreto.instantcamera.utils.file

import java.io.File

/** Upload rule for avatars: the file exists, is not empty and is at most 2 MB. */
object FileSizeUtil {

    private const val MAX_UPLOAD_BYTES = 2L * 1024 * 1024

    @JvmStatic
    fun isSatisfyUpload(file: File?): Boolean =
        file != null && file.isFile && file.length() in 1..MAX_UPLOAD_BYTES
}
