/*
 * Keeps one log file per app launch in the appLog folder of the external cache and appends
 * timestamped entries to it. initSessionLog must run first: it names the file, marks the manager
 * initialized and writes a start header. Until then writeLog ignores calls; after that it appends
 * on the IO dispatcher of appVM's viewModelScope. The other methods read or delete the current
 * file and prune old files in the folder.
 */
package com.lorreto.instantcamera.recordlog.manager

import android.os.Build
import androidx.lifecycle.viewModelScope
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.appVM
import com.lorreto.instantcamera.ktx.onReadTextFileDetail
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 描述：App 日志统一管理：
 *   - 初始化时创建本次启动的会话日志文件，并写入启动信息
 *   - 内置日志工具方法，直接写入会话文件
 *
 */
class LogRecordManager private constructor() {

    companion object {
        private const val FILE_SUFFIX = ".log"
        private const val LOG_PREFIX = "Log"

        val instance: LogRecordManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            LogRecordManager()
        }
    }

    /** 目录路径 */
    private val logDirPath: String by lazy {
        "${
            MineApp.instance().externalCacheDir!!.absolutePath
        }/appLog/"
    }

    /**
     * writeLog reads this from any thread. Only initSessionLog sets it, and nothing resets it, so
     * a second call keeps the existing file.
     */
    @Volatile
    private var initialized = false

    /** 本次启动的会话日志文件 */
    private var sessionLogFile: File? = null
    private fun buildSessionLogFileName(): String =
        "${LOG_PREFIX}_${
            SimpleDateFormat(
                "yyyy-MM-dd_HH-mm-ss",
                Locale.CHINA
            ).format(Date())
        }$FILE_SUFFIX"

    /**
     * 完整时间格式化
     * @param date Date对象
     * @return 完整时间字符串（yyyy-MM-dd HH:mm:ss）
     */
    private fun formatFullTime(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)

    /**
     * 简短时间格式化
     * @param date Date对象
     * @return 简短时间字符串（MM-dd HH:mm:ss）
     */
    private fun formatShortTime(date: Date): String =
        SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(date)

    /** 获取当前 App 版本号 */
    private fun getAppVersion(): String = try {
        MineApp.instance().packageManager
            .getPackageInfo(MineApp.instance().packageName, 0).versionName
    } catch (e: Exception) {
        null
    } ?: "unknown"

    /** 内部写入，写入本次会话日志文件 */
    private fun writeInternal(log: String?) {
        // Null or whitespace-only text is dropped without touching the file.
        if (log.isNullOrBlank()) return
        try {
            // Before initSessionLog the file is null; the exception is caught below, so the entry
            // is lost.
            val file = sessionLogFile ?: throw NullPointerException("sessionLogFile")
            // Recreates the folder and file if they are gone, for instance after deleteSessionLog,
            // so later writes go to a new file with the same name.
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
            // Opens in append mode for each entry and closes the stream through use.
            FileOutputStream(file, true).use {
                it.write("\n[${formatShortTime(Date())}]:\t $log\n".toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getLogSaveDirFile() = File(logDirPath)

    // ------------------------------------------------------------------ 公开方法

    /**
     * App 启动时初始化：创建本次会话日志文件，写入启动头信息。
     */
    fun initSessionLog() {
        if (initialized) return
        val dir = File(logDirPath).also { if (!it.exists()) it.mkdirs() }
        // The file is only named here; the first writeInternal creates it on disk.
        sessionLogFile = File(dir, buildSessionLogFileName())
        initialized = true

        val startTime = formatFullTime(Date())
        val version = getAppVersion()
        // The header is written on the calling thread, unlike writeLog entries.
        writeInternal(
            """
            ==================== App Start ====================
            Time    : $startTime
            Version : $version
            Device  : ${Build.MODEL}
            ==================================================
            """.trimIndent()
        )
    }

    /**
     * 写入一条自定义日志到当前会话文件
     */
    fun writeLog(log: String) {
        if (!initialized) return
        appVM.viewModelScope.launch(Dispatchers.IO) { writeInternal(log) }
    }

    /**
     * 读取当前会话日志内容
     */
    fun readSessionLog(): String = sessionLogFile?.takeIf { it.exists() }?.onReadTextFileDetail()
        ?: ""

    /**
     * 删除当前会话日志文件
     */
    fun deleteSessionLog(): Boolean = sessionLogFile?.takeIf { it.exists() }?.delete() ?: false

    /**
     * 清理 N 天前的历史日志文件
     * @param days 保留最近 days 天，默认 7 天
     */
    fun clearOldLogs(days: Int = 7) {
        // With the default 7 days, the cutoff is now minus 604,800,000 ms. Every regular file in
        // the folder last modified before that is deleted, whichever code wrote it.
        val cutoff = System.currentTimeMillis() - days * 24 * 60 * 60 * 1000L
        // listFiles returns null when the folder is missing, which skips cleanup; runCatching
        // ignores failed deletes.
        getLogSaveDirFile().listFiles()?.filter {
            it.isFile && it.lastModified() < cutoff
        }?.forEach { runCatching { it.delete() } }
    }
}
