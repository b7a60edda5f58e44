package com.evbelor.cp2100lib.utils

import android.content.Context
import java.io.File
import java.io.IOException

object CP2Util {
    /** Copies the asset named fileName to dir/fileName (the colour profiles ImgConvertUtil reads). */
    @JvmStatic
    @Throws(IOException::class)
    fun copyFileToLocal(context: Context, dir: String, fileName: String) {
        val target = File(dir, fileName)
        target.parentFile?.mkdirs()
        context.assets.open(fileName).use { input -> target.outputStream().use { input.copyTo(it) } }
    }
}
