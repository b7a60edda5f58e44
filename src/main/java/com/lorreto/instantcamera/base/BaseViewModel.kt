/*
 * Runs file downloads and suspending requests in the view model's coroutine scope and returns
 * results through callbacks. Both download paths create the target directory, delete any existing
 * file of the same name, stream the body to disk, and remove the file if the transfer fails.
 * downloadFileNew returns its Job, reports 0 and 100 around the transfer, and aborts the HTTP call
 * when that Job is cancelled. requestNoCheck routes a block's value or exception to success or
 * error, and requestCheckToken also sends a throwing success callback to error.
 */
package com.lorreto.instantcamera.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Call
import okhttp3.Request

/**
 * The public entry points start their coroutines in viewModelScope, so clearing the view model
 * cancels pending work.
 */
open class BaseViewModel : ViewModel() {

    companion object {
        const val TAG = "BaseViewModel"
    }

    /**
     * 下载文件（封装协程作用域）
     * @param fileUrl 文件下载链接
     * @param onSuccess 下载成功回调（传入下载后的文件对象）
     * @param onProgress 下载进度回调（0-100）
     * @param onFailure 下载失败回调（传入异常）
     */
    fun downloadFile(
        fileUrl: String,
        fileDirPath: String,
        fileName: String,
        onSuccess: (File) -> Unit,
        onProgress: (Int) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // Uses viewModelScope as the receiver and returns no Job, so this download can only be
        // stopped by clearing the view model.
        viewModelScope.downloadFile(
            fileUrl = fileUrl,
            fileDirPath = fileDirPath,
            fileName = fileName,
            onSuccess = onSuccess,
            onProgress = onProgress,
            onFailure = onFailure
        )
    }

    /**
     * 下载文件的协程扩展方法
     * @receiver 协程作用域（ViewModel的viewModelScope或Activity的lifecycleScope）
     * @param fileUrl 文件下载链接
     * @param onSuccess 下载成功回调（传入下载后的文件对象）
     * @param onProgress 下载进度回调（0-100）
     * @param onFailure 下载失败回调
     */
    fun CoroutineScope.downloadFile(
        fileUrl: String,
        fileDirPath: String,
        fileName: String,
        onSuccess: (File) -> Unit,
        onProgress: (Int) -> Unit,
        onFailure: (Exception) -> Unit
    ) {
        // This launch sets no dispatcher, so it inherits the receiver's; under viewModelScope,
        // onSuccess and onFailure run on the main thread while the copy runs on IO.
        launch {
            try {
                val downloadDir = File(fileDirPath)
                if (!downloadDir.exists()) downloadDir.mkdirs()
                val destFile = File(downloadDir.canonicalPath, fileName)
                if (destFile.exists()) {
                    destFile.delete() // 覆盖旧文件
                }
                try {
                    val responseBody = RetrofitManager.service.downloadFile(fileUrl)
                    // OkHttp reports -1 when the size is unknown, so the check below skips
                    // progress and only onSuccess signals the end.
                    val contentLength = responseBody.contentLength()
                    var downloadedLength: Long = 0

                    withContext(Dispatchers.IO) { responseBody.byteStream().use { inputStream ->
                        FileOutputStream(destFile).use { outputStream ->
                            val buffer = ByteArray(1024)
                            var bytesRead: Int
                            // Holds the last reported percentage so each whole percent is sent at
                            // most once, not once per 1 KB buffer.
                            var lastProgress = 0

                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                                downloadedLength += bytesRead

                                if (contentLength > 0) {
                                    // Multiplying before dividing keeps integer precision: with a
                                    // contentLength of 2048, the first 1024-byte read gives
                                    // 100*1024/2048 = 50.
                                    val progress = (100 * downloadedLength / contentLength).toInt()
                                    if (progress > lastProgress) {
                                        withContext(Dispatchers.Main) { onProgress(progress) }
                                        lastProgress = progress
                                    }
                                }
                            }
                            outputStream.flush()
                        }
                    }
                    }

                    onSuccess(destFile)
                } catch (e: Exception) {
                    // 下载失败时删除未完成的文件
                    if (destFile.exists()) {
                        destFile.delete()
                    }
                    // Cancellation is rethrown after cleanup so the coroutine ends as cancelled
                    // instead of reporting a failure.
                    if (e is CancellationException) throw e
                    onFailure(e)
                }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                onFailure(e)
            }
        }
    }

    /**
     * 优化版文件下载方法
     * @param fileUrl 文件下载链接
     * @param fileDirPath 下载文件保存目录
     * @param fileName 下载文件名称
     * @param onSuccess 下载成功回调（传入下载后的文件对象）
     * @param onProgress 下载进度回调（0-100，已切到主线程）
     * @param onFailure 下载失败回调（已切到主线程）
     * @return Job 可取消下载任务
     */
    fun downloadFileNew(
        fileUrl: String,
        fileDirPath: String,
        fileName: String,
        onSuccess: (File) -> Unit,
        onProgress: (Int) -> Unit,
        onFailure: (Exception) -> Unit
    ): Job {
        // 协程作用域：绑定ViewModel生命周期，ViewModel销毁时自动取消
        return viewModelScope.launch(Dispatchers.IO) {
            // Written here and read in cancelWatcher's finally block; it stays null until the call
            // is built, so an earlier cancel has nothing to abort.
            var responseCall: Call? = null // 存储OkHttp的Call对象，用于取消下载
            // Non-null only while bytes are being written, so the finally block deletes only an
            // unfinished file.
            var partialFile: File? = null

            // 1. 监听协程取消事件：用户主动取消下载时，停止OkHttp请求
            val cancelWatcher = launch(start = CoroutineStart.UNDISPATCHED) {
                // UNDISPATCHED runs this child up to awaitCancellation at once, so it is waiting
                // before any blocking work starts. Cancelling the returned Job cancels this child,
                // and its finally aborts the OkHttp call, which unblocks execute() or the read
                // loop.
                try {
                    awaitCancellation()
                } finally {
                    responseCall?.cancel() // 取消OkHttp请求，节省资源
                }
            }

            try {
                // 2. 准备文件目录：不存在则创建，避免目录不存在导致的文件写入失败
                val downloadDir = File(fileDirPath)
                if (!downloadDir.exists()) {
                    downloadDir.mkdirs() // 多层目录一次性创建（如 a/b/c）
                }
                val destFile = File(downloadDir.canonicalPath, fileName)

                // 3. 覆盖旧文件：若文件已存在，先删除（避免残留无效文件）
                if (destFile.exists()) {
                    destFile.delete()
                }

                // 4. 初始化进度回调：下载开始时，传入0进度
                withContext(Dispatchers.Main) {
                    onProgress(0)
                }

                // 5. 构建带进度监听的OkHttpClient
                val okHttpClient = RetrofitManager.getSmartOkHttpClientBuilder()
                    .addInterceptor(ProgressInterceptor { bytesRead, contentLength, _ ->
                        if (contentLength > 0) {
                            // The interceptor callback is not suspending, so each update is posted
                            // as its own main-thread coroutine; 512 of 2048 bytes gives 25.
                            val progress = (bytesRead * 100 / contentLength).toInt()
                            // 协程切主线程更新进度
                            viewModelScope.launch(Dispatchers.Main) {
                                onProgress(progress)
                            }
                        }
                    })
                    .build()

                // 6. 发起OkHttp请求并赋值给 responseCall
                val request = Request.Builder().url(fileUrl).build()
                val call = okHttpClient.newCall(request)
                responseCall = call // 赋值给外部变量，用于取消下载

                // 7. 阻塞IO读取文件流（use函数自动关闭流，避免资源泄漏）
                call.execute().use { response ->
                    if (!response.isSuccessful) {
                        // A non-2xx response fails before partialFile is set, so the finally block
                        // deletes nothing.
                        throw Exception("HTTP下载失败: ${response.code}")
                    }

                    val responseBody = response.body ?: throw Exception("响应体为空")
                    // From here on, any exception or cancellation leaves the incomplete file for
                    // the finally block to delete.
                    partialFile = destFile
                    responseBody.byteStream().use { inputStream ->
                        FileOutputStream(destFile).use { outputStream ->
                            val buffer = ByteArray(32 * 1024) // 32KB缓冲区
                            var bytesRead: Int
                            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                                outputStream.write(buffer, 0, bytesRead)
                            }
                            outputStream.flush()
                        }
                    }
                }

                partialFile = null
                // 8. 下载完成：切主线程回调成功，确保进度显示100%
                withContext(Dispatchers.Main) {
                    // 100 is sent explicitly because the interceptor reports nothing when the size
                    // is unknown.
                    onProgress(100)
                    onSuccess(destFile)
                }

            } catch (e: CancellationException) {
                // 协程取消异常：不做额外处理，直接抛出（避免抑制取消逻辑）
                throw e
            } catch (e: Exception) {
                // 其他异常：切主线程回调失败，统一异常处理
                withContext(Dispatchers.Main) {
                    onFailure(e)
                }
            } finally {
                partialFile?.delete()
                // Cancelling the watcher lets this parent coroutine complete; otherwise the child
                // would wait forever and the Job would never finish.
                cancelWatcher.cancel()
            }
        }
    }

    fun <T> requestCheckToken(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        isShowLoadingTip: Boolean = false,
        loadingTip: String = "",
    ) {
        // success is wrapped because requestNoCheck calls it outside runCatching, where an
        // exception would escape the coroutine instead of reaching error.
        requestNoCheck(block = block, success = {
            if (it is BaseResponse<*>) {
                (it as BaseResponse<*>).code
            }
            try {
                // A throwing success callback is logged and passed to error.
                success(it)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e(TAG, "parse failed $e")
                error(e)
            }
        }, error = error, isShowLoadingTip = isShowLoadingTip, loadingTip = loadingTip)
    }

    fun <T> requestNoCheck(
        block: suspend () -> T,
        success: (T) -> Unit,
        error: (Throwable) -> Unit = {},
        isShowLoadingTip: Boolean = false,
        loadingTip: String = "",
    ) {

        // 创建一个新的协程
        viewModelScope.launch {
            // runCatching catches any Throwable from block and passes it to error, whose default
            // ignores it.
            runCatching {
                block()
            }
                .onSuccess {
                    success(it)
                }
                .onFailure { e ->
                    error(e)
                }
        }
    }
}
