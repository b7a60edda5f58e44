/*
 * WorkManager job that uploads a crash log file, whose path comes from the "file_path" input,
 * through the callback-based OSS upload. The callback's state is mapped to a work result: Success
 * gives success, Fail gives retry, and any other state gives failure. A thrown exception also
 * gives retry, and a missing or non-String path gives failure.
 */
package com.lorreto.instantcamera.recordlog

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.oss.UploadOssUtil
import kotlinx.coroutines.CompletableDeferred
import java.io.File

class UploadCrashWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    private val TAG = "UploadCrashWorker"
    override suspend fun doWork(): Result {
        (inputData.keyValueMap["file_path"] as? String)?.let {
            try {
                val file = File(it)
                if (!file.exists()) {
                    LogUtils.e(TAG, "crash file does not exist: $it")
                }

                // Bridges the callback API to the suspending worker; await below suspends until
                // the callback completes it.
                val uploadSuccess = CompletableDeferred<UploadState>()
                UploadOssUtil.instance.upAppCrashLog2OssService(file) { upSuc, errMsg ->
                    uploadSuccess.complete(upSuc)
                }
                // Only the first complete call counts, so a repeated callback cannot change the
                // result.
                return when (uploadSuccess.await()) {
                    UploadState.Success -> Result.success()
                    UploadState.Fail -> Result.retry()
                    else -> Result.failure()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "upload crash log failed: ${e.message}")
                return Result.retry()
            }
        }
        // Reached only when "file_path" is absent or not a String.
        return Result.failure()
    }

}
