/*
 * Holds process-wide executors for sending, reading and data processing, each running its tasks
 * one at a time in submission order. It also provides an executor that posts work to the Android
 * main thread and a helper that shuts a pool down. All of them are created when the object is
 * first accessed and are shared by every caller.
 */
package com.evbelor.cp2100lib.utils

import android.os.Handler
import android.os.Looper

import com.evbelor.cp2100lib.ext.logFile

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ThreadExecutors {

    /**
     * 发送线程
     */
    val sendThread = Executors.newSingleThreadExecutor()

    /**
     * 读取线程
     */
    val readThread = Executors.newSingleThreadExecutor()

    /**
     * 数据处理线程
     */
    val dataThread = Executors.newSingleThreadExecutor()

    /**
     * 主线程
     */
    class MainThreadExecutor : Executor {
        // Bound to the main looper, so every posted runnable runs on the UI thread.
        val handler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable?) {
            // A null command is silently ignored rather than posted.
            if (null == command) return
            handler.post(command)
        }
    }

    val mainThread = MainThreadExecutor()

    /**
     * 线程池的关闭方法
     * @param executorService 线程池
     */
    fun shutdown(executorService: ExecutorService?) {
        // A null executor is skipped. shutdown lets queued tasks finish, and shutdownNow is tried
        // only when shutdown throws. The finally block retries shutdown if the pool still reports
        // not shut down.
        executorService?.let {
            try {
                logFile("关闭线程池:{}$executorService")
                executorService.shutdown()
            } catch (e: Exception) {
                if (!executorService.isTerminated) {
                    executorService.shutdownNow()
                }
            } finally {
                try {
                    if (!executorService.isShutdown) {
                        executorService.shutdown()
                    }
                } catch (e: Exception) {
                    logFile("线程池关闭异常：{}${e.message}")
                }
            }
        }
    }
}
