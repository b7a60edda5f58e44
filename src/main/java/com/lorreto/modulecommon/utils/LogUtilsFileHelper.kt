/*
 * Configures the global LogUtils logger at startup and keeps the application context for later
 * lookups of the log folder. initLogUtilsConfig must run before getLogDirFile, or reading the
 * lateinit context throws.
 */
package com.lorreto.modulecommon.utils

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.io.File

@SuppressLint("StaticFieldLeak")
object LogUtilsFileHelper {
    private const val ROOT_FOLDER = "logutils"
    lateinit var mContext: Context
        private set

    fun getLogDirFile(): File {
        return File(mContext.filesDir, ROOT_FOLDER)
    }

    fun initLogUtilsConfig(context: Context, sessionDirName: String) {
        // Keeping the application context stops this static field from holding an Activity.
        mContext = context.applicationContext
        val logDir = File(mContext.filesDir, "$ROOT_FOLDER/$sessionDirName")
        LogUtils.getConfig()
            .setLogSwitch(false)
            .setConsoleSwitch(false)
            .setGlobalTag("Lorreto")
            .setLog2FileSwitch(false)
            .setDir(logDir)
            .setFilePrefix("log")
            .setBorderSwitch(false)
    }
}
