/*
 * Records uncaught throwables: each one is appended, with device details, to a per-day log file
 * under the app's external cache, and a WorkManager job is queued to upload that file. init() runs
 * once per process. It saves the previous default handler, installs this singleton, and posts a
 * loop to the main looper that re-enters Looper.loop() after recoverable main-thread exceptions. A
 * throwable counts as fatal when it is an Error or its simple class name contains a
 * FATAL_EXCEPTIONS entry. Fatal or main-thread cases go to the saved handler or end the process.
 * The dump, read and cleanup paths share PATH and the date-based name from
 * getCrashTodayFullPath().
 */
package com.lorreto.instantcamera.recordlog.manager

import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Process

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.recordlog.UploadCrashWorker
import com.lorreto.instantcamera.utils.system.SystemUtil

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.Thread.UncaughtExceptionHandler
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class CrashHandler private constructor() : UncaughtExceptionHandler {

    private val TAG = "CrashHandler"

    //系统默认的UncaughtException处理类
    private var mDefaultCrashHandler: UncaughtExceptionHandler? = null

    /**
     * Resolved once, when the singleton is built. It ends with a slash so file names can be
     * appended directly.
     */
    private val PATH: String = "${MineApp.instance().externalCacheDir!!.absolutePath}/crash/"

    private val FILE_NAME = "crash_record"

    //log文件的后缀名
    private val FILE_NAME_SUFFIX = ".log"

    companion object {
        /**
         * Matching uses contains() on the simple class name, so any class whose simple name
         * includes one of these strings is treated as fatal too.
         */
        private val FATAL_EXCEPTIONS = setOf(
            "StackOverflowError",
            "OutOfMemoryError",
            "DeadSystemException",
            "TransactionTooLargeException"
        )

        /**
         * Synchronized lazy creation gives one shared instance across threads; PATH is evaluated
         * at that moment.
         */
        val instance: CrashHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            CrashHandler()
        }
    }

    /**
     * 初始化
     * 进程启动时调用一次
     */
    fun init() {
        //获取系统默认的UncaughtException处理器
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        //设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this)

        // 主线程救生衣
        installMainThreadProtection()
    }

    /**
     * 用于主线程防护
     */
    private fun installMainThreadProtection() {
        // The posted block runs inside a main-looper dispatch, and the Looper.loop() call nests a
        // loop that handles all later messages. An exception from any of them unwinds only to this
        // catch, and the while re-enters the loop.
        Handler(Looper.getMainLooper()).post {
            // Kept across iterations to count recoverable exceptions that arrive less than 5
            // seconds apart.
            var loopCount = 0
            var lastExceptionTime = 0L

            while (true) {
                try {
                    Looper.loop()
                } catch (t: Throwable) {
                    // 1. Error = 立即致命，不再救
                    if (t is Error) {
                        // Break leaves the while, so the nested loop is not restarted;
                        // uncaughtException then hands a main-thread throwable to the saved
                        // handler or kills the process.
                        uncaughtException(Thread.currentThread(), t)
                        break
                    }

                    // 2. 致命异常（按类名匹配）=立即致命
                    if (FATAL_EXCEPTIONS.any { t.javaClass.simpleName.contains(it) }) {
                        uncaughtException(Thread.currentThread(), t)
                        break
                    }

                    // 3. 可恢复异常，判断是否「洪水循环」
                    val now = System.currentTimeMillis()
                    // Example: exceptions at 0 s, 2 s and 4 s give counts 1, 2 and 3, and the
                    // third is escalated; any gap of 5 s or more resets the count to 1.
                    if (now - lastExceptionTime < 5000) {
                        loopCount++
                    } else {
                        loopCount = 1
                    }
                    lastExceptionTime = now

                    if (loopCount >= 3) {
                        LogUtils.e(TAG, "主线程连续崩溃 $loopCount 次，判定不可恢复")
                        uncaughtException(Thread.currentThread(), t)
                        break
                    }

                    LogUtils.e(TAG, "主线程异常已拦截（第 $loopCount 次）", t)

                    // 写入崩溃日志
                    try {
                        // Write errors are ignored so that the loop still resumes after a
                        // recoverable exception.
                        dumpExceptionToSDCard(t)
                    } catch (e: Exception) {
                    }

                    // 继续循环，主线程不死
                }
            }
        }
    }

    /**
     * Writing and upload come before the thread and fatality checks, so every throwable reaching
     * here is recorded, including background ones that are later dropped.
     */
    override fun uncaughtException(thread: Thread, ex: Throwable) {
        try {
            // dump 崩溃日志到 SD 卡
            val crashFile = dumpExceptionToSDCard(ex)
            //上传崩溃日志到服务器
            uploadExceptionToServer(crashFile)
        } catch (e1: IOException) {
            e1.printStackTrace()
        }
        // Printed even when the dump or enqueue step threw.
        ex.printStackTrace()

        val isMain = thread == Looper.getMainLooper().thread
        val isFatal = ex is Error
                || FATAL_EXCEPTIONS.any { ex.javaClass.simpleName.contains(it) }

        // Only a non-fatal throwable on a non-main thread returns here; anything on the main
        // thread, or any fatal one, goes on to terminate.
        if (!isMain && !isFatal) {
            // 子线程非致命异常已拦截，不杀进程
            LogUtils.e(TAG, "子线程 [${thread.name}] 非致命异常已拦截，不杀进程", ex)
            return
        }

        //如果系统提供了默认的异常处理器，则交给系统去结束我们的程序，否则就由我们自己结束自己
        mDefaultCrashHandler?.uncaughtException(thread, ex) ?: run {
            Process.killProcess(Process.myPid())
        }
    }

    /**
     * 将异常信息写入SD卡
     *
     * @param ex 异常
     * @return 写入的文件
     */
    private fun dumpExceptionToSDCard(ex: Throwable): File {
        // 检查SD卡状态（结果不影响写入）
        val state = Environment.getExternalStorageState()
        if (state != Environment.MEDIA_MOUNTED) {
        }
        // 文件夹不存在则先创建
        val file = File(PATH)
        if (!file.exists()) {
            file.mkdirs()
        }

        // 格式化时间
        val date = Date()
        // A fixed locale keeps the timestamp format independent of the device setting.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
        val time = sdf.format(date)
        // All crashes on the same day go to one file because the name depends only on the date.
        val fileName = getCrashTodayFullPath()

        val targetFile = File(fileName)
        try {
            // Append mode adds each entry, framed by dashed header and footer lines, to the end of
            // the day's file.
            FileOutputStream(targetFile.path, true).use { fos ->
                //将设备信息和异常信息写入文件
                val sb = StringBuilder()
                sb.append("\n")
                sb.append("----------")
                sb.append("[").append(time).append("]")
                sb.append("----------").append("\n")
                sb.append("\n")
                sb.append(SystemUtil.getSystemDetailInfo())
                sb.append("\n")
                sb.append("\n")
                sb.append(ex.stackTraceToString())
                sb.append("\n")
                sb.append("--------------------")
                sb.append("End")
                sb.append("-----------------------").append("\n")
                fos.write(sb.toString().toByteArray(Charsets.UTF_8))
            }
        } catch (e: Exception) {
        }
        // The file is returned even when the write failed, so the caller may receive a path
        // without this entry.
        return targetFile
    }

    /**
     * 上传Exception信息至服务器
     */
    private fun uploadExceptionToServer(crashFile: File?) {
        if (crashFile == null) {
            LogUtils.e(TAG, "update crash info failed,文件不存在")
            return
        }
        try {
            val wm = WorkManager.getInstance(MineApp.instance())

            val inputData = workDataOf(
                "file_path" to crashFile.absolutePath
            )
            // The worker runs only with a connected network; if it asks for a retry, delays grow
            // exponentially from 10 seconds.
            val request =
                OneTimeWorkRequest.Builder(UploadCrashWorker::class.java).run {
                    setInputData(inputData)
                    setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10, TimeUnit.SECONDS)
                    setConstraints(
                        Constraints.Builder().apply {
                            setRequiredNetworkType(
                                NetworkType.CONNECTED,
                            )
                        }.build(),
                    )
                }.build()
            // This is a plain enqueue, so each crash queues its own request, even for the same
            // day's file.
            wm.enqueue(request)
        } catch (e: Exception) {
        }
    }

    /**
     * 读取今天的log文件
     */
    @Throws(IOException::class)
    fun onReadTodayCrashLog(): String {
        // Only the current day's file is read; earlier days are not included.
        val todayLogFile = File(getCrashTodayFullPath())

        if (!todayLogFile.exists()) {
            return ""
        }

        // Lines are rejoined with "\n", so a trailing newline is dropped.
        return todayLogFile.inputStream().use { stream ->
            stream.bufferedReader(Charsets.UTF_8).useLines { lines ->
                lines.joinToString("\n")
            }
        }
    }

    /**
     * 获得存储失败日志目录的File
     */
    fun getLogSaveDirFile(): File {
        return File(PATH)
    }

    /**
     * 获得存储失败日志目录的路径
     */
    fun getCrashFolderPath(): String {
        return PATH
    }

    /**
     * 获得今天的log文件的完整路径
     */
    fun getCrashTodayFullPath() : String {
        val date = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        // Produces PATH + "crash_record_" + the date as yyyy-MM-dd + ".log", matching the file the
        // dump appends to.
        return "$PATH${FILE_NAME}_${sdf.format(date)}${FILE_NAME_SUFFIX}"
    }

}
