/*
 * Deletes old log output from three directories on a background coroutine, at most once a day.
 * tryClean reads the last run time from SharedPreferences and derives a cutoff of retainDays
 * before now. It then removes expired subdirectories of the LogUtils log directory and expired
 * files in the LogRecordManager and CrashHandler directories, and stores the new run time.
 */
package com.lorreto.instantcamera.recordlog.manager

import com.lorreto.modulecommon.utils.LogUtilsFileHelper

import android.content.Context
import android.content.SharedPreferences

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 记录日志自动清理管理器
 */
object LogAutoCleanManager {

    private const val SP_NAME = "log_auto_clean"
    private const val KEY_LAST_CLEAN_TIME = "last_clean_time"

    // 默认日志保留天数
    private const val DEFAULT_RETAIN_DAYS = 2

    fun tryClean(context: Context, retainDays: Int = DEFAULT_RETAIN_DAYS) {
        // 异步清理log
        GlobalScope.launch(Dispatchers.IO) {
            val sp = getSp(context)
            val now = System.currentTimeMillis()
            val lastCleanTime = sp.getLong(KEY_LAST_CLEAN_TIME, 0L)
            // 1天清理一次
            if (now - lastCleanTime < TimeUnit.DAYS.toMillis(1L)) return@launch
            // With the default 2 days, anything last modified more than 48 hours before now is
            // removed.
            val expireTime = now - TimeUnit.DAYS.toMillis(retainDays.toLong())
            cleanLogUtils(expireTime)
            cleanNormalLog(expireTime)
            cleanCrashLog(expireTime)
            // The time is stored only after all three cleanups finish, so an exception earlier
            // leaves it unchanged and a later call tries again.
            sp.edit()
                .putLong(KEY_LAST_CLEAN_TIME, now)
                .apply()
        }

    }

    private fun cleanLogUtils(expireTime: Long) {
        // If the directory lookup throws, that step is skipped and the other two still run.
        runCatching { LogUtilsFileHelper.getLogDirFile() }
            .getOrNull()
            ?.let { deleteExpiredDirs(it, expireTime) }
    }

    private fun cleanNormalLog(expireTime: Long) {
        deleteExpiredFiles(LogRecordManager.instance.getLogSaveDirFile(), expireTime)
    }

    private fun cleanCrashLog(expireTime: Long) {
        deleteExpiredFiles(CrashHandler.instance.getLogSaveDirFile(), expireTime)
    }

    private fun deleteExpiredFiles(dir: File, expireTime: Long) {
        if (!dir.exists() || !dir.isDirectory) return
        // Only files directly inside the directory are checked; subdirectories are not visited.
        dir.listFiles()
            ?.filter { it.isFile && it.lastModified() < expireTime }
            ?.forEach { runCatching { it.delete() } }
    }

    private fun deleteExpiredDirs(dir: File, expireTime: Long) {
        if (!dir.exists() || !dir.isDirectory) return
        dir.listFiles()
            ?.filter { it.isDirectory && it.lastModified() < expireTime }
            ?.forEach { deleteDir(it) }
    }

    /**
     * Depth-first, because a directory can only be deleted once it is empty.
     */
    private fun deleteDir(dir: File) {
        dir.listFiles()?.forEach {
            if (it.isDirectory) deleteDir(it) else it.delete()
        }
        dir.delete()
    }

    private fun getSp(context: Context): SharedPreferences =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

}
