/*
 * Manages printer consumable files: it asks the server which files belong to the printer's
 * version, downloads each one into a per-version folder under the app's files directory, copies
 * the ICC and ICM profiles to the SDK's fixed file names, and sends color BIN files to the printer
 * through SDK callbacks. The expected call order is getServerVersion, then downloadAllFiles or
 * ensureProfilesReady, then writeToPrinter, all passing the same response so that each step uses
 * the same folder. Progress is reported through two state flows, which reset returns to Idle. The
 * version whose profiles were last applied is kept in a separate store.
 */
package com.lorreto.instantcamera.manager.print

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.bean.ConsumableFile
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import com.evbelor.cp2100lib.Constant
import com.lorreto.instantcamera.net.RetrofitManager
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.Closeable
import java.io.File
import java.security.MessageDigest
import kotlin.coroutines.coroutineContext

/**
 * 耗材管理器
 *
 * 功能:
 * 1. 跟服务端比对耗材版本
 * 2. 下载耗材文件到本地
 * 3. 准备 SDK 打印配置 (icc/icm)
 * 4. 将耗材文件写入打印机
 *
 * 打印机未读到版本 (为空或全 0) 时以 "0" 请求服务端 (见 [normalizeRequestVersion])。
 */
class ConsumableManager(
    private val context: Context,
    internal val diagnosticLog: ((String) -> Unit)? = null,
) {

    /**
     * Class of a consumable file as decided by fileKind. It chooses the write order and whether
     * writeToPrinter sends the file to the printer, skips it, or fails on it.
     */
    enum class FileKind {
        ICC_PROFILE,
        ICM_PROFILE,
        COLOR_BIN,
        UNKNOWN,
    }

    /**
     * Holds the folder name under filesDir, the version treated as unset, and the per-file write
     * timeout.
     */
    companion object {
        private const val TAG = "ConsumableManager"
        private const val CONSUMABLE_DIR = "consumable"

        // 打印机未写入版本时读到的全 0 版本,请求服务端时按 "0" 处理。
        private const val ZERO_RFID_VERSION = "0000000000000000"

        // 单个耗材文件写入打印机的超时 (毫秒)
        private const val WRITE_FILE_TIMEOUT_MS = 120_000L
    }

    /** Server profile for a consumable version: API consumables/app-anonymous/CP2100/{version}. */
    private suspend fun getConsumableVersion(version: String): ConsumableVersionResponse {
        // Runs on the caller's context. getServerVersion wraps the call in Dispatchers.IO.
        val response = RetrofitManager.service.getConsumableVersion(version)
        val data = response.data
        // A body is accepted only if the code is exactly 200 and data is non-null. Any other case
        // becomes an exception carrying the server's code and msg, which getServerVersion turns
        // into Result.failure.
        if (response.code != 200 || data == null) {
            throw Exception("服务器返回错误：code=${response.code}, msg=${response.msg}")
        }
        return data
    }

    /**
     * Created on first use, so a run where every file is already cached never builds a client. One
     * client is shared by all downloads of this manager.
     */
    private val downloadClient by lazy {
        OkHttpClient.Builder().build()
    }

    /**
     * Download progress as the UI sees it. Downloading.progress is the share of the whole batch,
     * from 0 to 100, not of the current file.
     */
    sealed class DownloadState {
        object Idle : DownloadState()
        data class Downloading(val progress: Int, val currentFile: Int, val totalFiles: Int) :
            DownloadState()

        object Success : DownloadState()
        data class Failed(val error: String) : DownloadState()
    }

    /**
     * Writing.currentFile counts positions in the sorted write order, starting at 1, not positions
     * in the server list.
     */
    sealed class WriteState {
        object Idle : WriteState()
        data class Writing(val currentFile: Int, val totalFiles: Int) : WriteState()
        object Success : WriteState()
        data class Failed(val error: String) : WriteState()
    }

    internal val _downloadState = MutableStateFlow<DownloadState>(DownloadState.Idle)
    val downloadState: StateFlow<DownloadState> = _downloadState

    internal val _writeState = MutableStateFlow<WriteState>(WriteState.Idle)
    val writeState: StateFlow<WriteState> = _writeState

    /**
     * The printer version is mapped and normalized before the IO switch and outside the try, so
     * anything normalization throws reaches the caller directly instead of becoming
     * Result.failure.
     */
    suspend fun getServerVersion(currentPrinterVersion: String): Result<ConsumableVersionResponse> {
        val businessVersion = normalizeRequestVersion(currentPrinterVersion)
        return withContext(Dispatchers.IO) {
            try {
                val versionData = getConsumableVersion(businessVersion)
                LogUtils.d(TAG, "服务端耗材版本: $versionData")
                Result.success(versionData)
            } catch (e: Exception) {
                LogUtils.e(TAG, "获取服务端耗材版本失败", e)
                Result.failure(e)
            }
        }
    }

    /**
     * 根据服务端返回的下载清单,逐个下载耗材文件到本地。
     *
     * 每个文件:若本地已存在且 MD5 一致,跳过下载;否则下载→校验→覆盖。
     * 上层可通过观察 [downloadState] 获取进度。
     *
     * @param versionData 服务端返回的耗材文件清单(含需要下载的文件)
     * @return 全部成功为 [Result.success]，有任意文件失败为 [Result.failure]
     */
    suspend fun downloadAllFiles(versionData: ConsumableVersionResponse): Result<Unit> =
        withContext(Dispatchers.IO) {
            // Folder creation and path checks run inside the try. An invalid version therefore
            // sets Failed and returns a failure like any download error.
            try {
                val targetDir = getConsumableDir(versionData.version)
                val total = versionData.files.size
                // Files are handled one at a time. The first file that throws stops the loop, and
                // files already saved stay on disk.
                versionData.files.forEachIndexed { index, fileInfo ->
                    if (isCachedValid(targetDir, fileInfo)) {
                        diagnosticLog?.invoke("       跳过下载 (本地已存在): ${fileInfo.name}")
                        return@forEachIndexed
                    }
                    downloadOneWithProgress(targetDir, fileInfo, index, total)
                }
                // Success is set even when every file was skipped. In that case no Downloading
                // state is ever sent.
                _downloadState.value = DownloadState.Success
                Result.success(Unit)
            } catch (e: Exception) {
                LogUtils.e(TAG, "下载耗材文件失败", e)
                _downloadState.value = DownloadState.Failed("下载耗材文件失败: ${e.message}")
                Result.failure(e)
            }
        }

    /**
     * 准备 SDK 链路需要的 ICC/ICM profile，并记录已经切到打印机的版本号。
     */
    suspend fun ensureProfilesReady(versionData: ConsumableVersionResponse): Result<Unit> =
        withContext(Dispatchers.IO) {
            // On any failure the recorded applied version is cleared, so isProfileReadyFor stays
            // false until a later run succeeds.
            try {
                LogUtils.i("CP2100ConsumableTrace", "[profile] ensureProfilesReady begin serverVersion=${versionData.version}")
                diagnosticLog?.invoke("准备 SDK 打印配置: server=${versionData.version}")
                val targetDir = getConsumableDir(versionData.version)
                val total = versionData.files.size
                // Only ICC and ICM files are fetched and copied here. BIN and unknown files are
                // ignored and need downloadAllFiles before writeToPrinter.
                versionData.files.forEachIndexed { index, fileInfo ->
                    val kind = fileKind(fileInfo)
                    if (kind == FileKind.ICC_PROFILE || kind == FileKind.ICM_PROFILE) {
                        if (isCachedValid(targetDir, fileInfo)) {
                            diagnosticLog?.invoke("       跳过下载 (本地已存在): ${fileInfo.name}")
                        } else {
                            downloadOneWithProgress(targetDir, fileInfo, index, total)
                        }
                        // Copies the cached profile over the SDK's input or output profile in
                        // filesDir. If the server lists two files of the same kind, the later one
                        // in list order is the one that remains.
                        replaceSdkProfile(
                            sourceFile = safeLocalFile(targetDir, fileInfo.name),
                            profileFileName = if (kind == FileKind.ICC_PROFILE) {
                                Constant.IN_Profile
                            } else {
                                Constant.OUT_Profile
                            },
                        )
                    }
                }
                // This checks the SDK files themselves, not the server list. A response with no
                // ICC or ICM entry still succeeds if both profiles are already on the device from
                // an earlier run.
                if (!areProfilesPresent()) {
                    error("设备缺少 SDK icc/icm，服务器版本: ${versionData.version}")
                }
                // Recorded only after both profiles exist. isProfileReadyFor compares against this
                // value.
                setAppliedProfileVersion(versionData.version)
                LogUtils.i(
                    "CP2100ConsumableTrace",
                    "[profile] ensureProfilesReady success appliedVersion=${getAppliedProfileVersion()}",
                )
                diagnosticLog?.invoke("SDK 打印配置准备完成: version=${versionData.version}")
                Result.success(Unit)
            } catch (e: Exception) {
                clearAppliedProfileVersion()
                LogUtils.e(TAG, "准备 SDK 打印配置失败", e)
                diagnosticLog?.invoke("SDK 打印配置准备失败: ${e.message} version=${versionData.version}")
                Result.failure(e)
            }
        }

    /**
     * 将耗材文件写入打印机
     *
     * 按文件类型顺序写入,每个文件写入用 [WRITE_FILE_TIMEOUT_MS] 兜底,防止 SDK 回调卡死。
     *
     * @param versionData 服务端返回的耗材文件清单(包含待写入文件列表和目标 version)
     * @return 全部成功为 [Result.success]，有任意文件失败为 [Result.failure]
     */
    suspend fun writeToPrinter(versionData: ConsumableVersionResponse): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                val targetDir = getConsumableDir(versionData.version)
                val total = versionData.files.size

                // A stable sort by kind keeps the server order among files of the same kind. For
                // example, [a.bin, b.icm, c.icc] becomes c.icc, b.icm, a.bin. Unknown files sort
                // last, so every known file is handled before an unknown one fails the run.
                val orderedFiles = versionData.files.withIndex()
                    .sortedWith(compareBy<IndexedValue<ConsumableFile>> { writeOrder(it.value) }
                        .thenBy { it.index })
                    .map { it.value }

                LogUtils.i(
                    "CP2100ConsumableTrace",
                    "[write] begin serverVersion=${versionData.version}, totalFiles=$total",
                )
                orderedFiles.forEachIndexed { index, fileInfo ->
                    _writeState.value = WriteState.Writing(index + 1, total)
                    diagnosticLog?.invoke("       开始写入耗材文件 ${index + 1}/$total: ${fileInfo.name}")

                    // The file must already be in the version folder. This method never downloads,
                    // so a missing file ends the whole write with Failed.
                    val localFile = safeLocalFile(targetDir, fileInfo.name)
                    if (!localFile.exists()) {
                        error("耗材文件不存在: ${fileInfo.name}")
                    }

                    // Profiles are skipped here because ensureProfilesReady copies them to the SDK
                    // location. Only BIN files are sent to the printer.
                    when (fileKind(fileInfo)) {
                        FileKind.ICC_PROFILE,
                        FileKind.ICM_PROFILE -> Unit
                        FileKind.COLOR_BIN -> writeColorFile(localFile)
                        FileKind.UNKNOWN -> error("未知耗材文件类型: ${fileInfo.name}")
                    }
                }

                // Success is reached only if no file threw. The log line that follows hard-codes
                // failCount=0 for that reason.
                _writeState.value = WriteState.Success
                diagnosticLog?.invoke("       耗材文件写入打印机完成")
                LogUtils.i(
                    "CP2100ConsumableTrace",
                    "[write] finished successCount=$total, failCount=0",
                )
                Result.success(Unit)
            } catch (e: Exception) {
                LogUtils.e(TAG, "写入耗材文件失败", e)
                _writeState.value = WriteState.Failed("写入耗材文件失败: ${e.message}")
                Result.failure(e)
            }
        }

    /**
     * Sort key for writeToPrinter. Lower numbers are written first.
     */
    private fun writeOrder(fileInfo: ConsumableFile): Int {
        return when (fileKind(fileInfo)) {
            FileKind.ICC_PROFILE -> 0
            FileKind.ICM_PROFILE -> 1
            FileKind.COLOR_BIN -> 2
            FileKind.UNKNOWN -> 3
        }
    }

    /**
     * Maps a server version to filesDir/consumable/<version>. The base folder is created before
     * the check, but the version folder is created only after it passes.
     */
    internal fun getConsumableDir(version: String): File {
        val baseDir = File(context.filesDir, CONSUMABLE_DIR)
        if (!baseDir.exists()) {
            baseDir.mkdirs()
        }
        val versionDir = File(baseDir, version)
        // Comparing canonical paths rejects any version that does not name exactly one child of
        // the base folder. For example, "../x" resolves outside the base folder, and "a/b" has a
        // parent other than the base folder. Both throw before anything is created.
        if (versionDir.canonicalFile.parentFile != baseDir.canonicalFile) {
            throw Exception("非法耗材版本号: $version")
        }
        if (!versionDir.exists()) {
            versionDir.mkdirs()
        }
        return versionDir
    }

    /**
     * Returns the canonical path, not the joined one. A name such as "../f" or "sub/f" whose
     * resolved parent is not the folder itself throws instead.
     */
    internal fun safeLocalFile(dir: File, fileName: String): File {
        val targetFile = File(dir, fileName)
        val canonicalDir = dir.canonicalFile
        val canonicalTarget = targetFile.canonicalFile
        if (canonicalTarget.parentFile != canonicalDir) {
            throw Exception("非法耗材文件名: $fileName")
        }
        return canonicalTarget
    }

    /**
     * Throws rather than returning false when the name escapes the folder. Callers treat that as a
     * failed step.
     */
    internal fun isCachedValid(dir: File, fileInfo: ConsumableFile): Boolean {
        val localFile = safeLocalFile(dir, fileInfo.name)
        // The stored MD5 is trimmed and compared without case against the lowercase hex that md5
        // produces.
        return localFile.exists() && md5(localFile).equals(fileInfo.md5.trim(), ignoreCase = true)
    }

    /**
     * Runs only before a download, so cached files are never checked for a blank URL.
     */
    internal fun validateFileInfo(fileInfo: ConsumableFile) {
        if (fileInfo.name.isBlank()) {
            throw Exception("耗材文件名为空")
        }
        if (fileInfo.url.isBlank()) {
            throw Exception("耗材文件下载地址为空: ${fileInfo.name}")
        }
        if (fileInfo.md5.isBlank()) {
            throw Exception("耗材文件 MD5 为空: ${fileInfo.name}")
        }
    }

    /**
     * Branches are tried in order and the first match wins. For example, type "bin" with name
     * "x.icc" gives ICC_PROFILE. The type check is exact after trim and lowercase, while the name
     * check uses the file extension.
     */
    internal fun fileKind(fileInfo: ConsumableFile): FileKind {
        val type = fileInfo.type.trim().lowercase()
        val name = fileInfo.name.trim().lowercase()
        return when {
            type == "icc" || name.endsWith(".icc") -> FileKind.ICC_PROFILE
            type == "icm" || name.endsWith(".icm") -> FileKind.ICM_PROFILE
            type == "firmware" || type == "bin" || name.endsWith(".bin") -> FileKind.COLOR_BIN
            else -> FileKind.UNKNOWN
        }
    }

    /**
     * Writes the copy to a temporary file, deletes the old target, and then renames, so a failed
     * copy leaves the previous profile in place.
     */
    internal fun replaceSdkProfile(sourceFile: File, profileFileName: String) {
        if (profileFileName.isBlank()) {
            throw Exception("SDK profile file name is blank")
        }
        LogUtils.i(
            "CP2100ConsumableTrace",
            "[profile] replace start source=${sourceFile.name}, sourcePath=${sourceFile.absolutePath}, target=${File(context.filesDir.canonicalFile, profileFileName).canonicalFile.absolutePath}",
        )
        val dir = context.filesDir.canonicalFile
        val targetFile = File(dir, profileFileName).canonicalFile
        // The target must sit directly in filesDir. A profile name containing a path separator or
        // ".." is rejected.
        if (targetFile.parentFile != dir) {
            throw Exception("Invalid SDK profile file path: $profileFileName")
        }
        val tmpFile = File(dir, "${targetFile.name}.download")
        // A temporary file left by an earlier attempt is removed first. If it cannot be deleted,
        // the method stops instead of appending to old bytes.
        if (tmpFile.exists() && !tmpFile.delete()) {
            throw Exception("Delete SDK profile temp file failed: ${targetFile.name}")
        }
        sourceFile.inputStream().use { input ->
            tmpFile.outputStream().use { output ->
                input.copyTo(output)
                output.flush()
            }
        }
        // Between this delete and the rename below, no profile exists under the target name. On a
        // failed rename, areProfilesPresent reports the profile missing.
        if (targetFile.exists() && !targetFile.delete()) {
            tmpFile.delete()
            throw Exception("Replace SDK profile file failed: ${targetFile.name}")
        }
        if (!tmpFile.renameTo(targetFile)) {
            tmpFile.delete()
            throw Exception("Save SDK profile file failed: ${targetFile.name}")
        }
        LogUtils.d(TAG, "Replaced SDK profile file: ${targetFile.name}")
        LogUtils.i(
            "CP2100ConsumableTrace",
            "[profile] replace success target=${targetFile.absolutePath}, bytes=${targetFile.length()}",
        )
    }

    /**
     * Deletes the contents of dir but keeps dir itself. If dir is not a directory, listFiles
     * returns null and nothing happens. The first entry that cannot be removed throws, and later
     * entries are left untouched.
     */
    internal fun clearDirectory(dir: File) {
        dir.listFiles()?.forEach { file ->
            if (!file.deleteRecursively()) {
                throw Exception("清理旧耗材文件失败: ${file.name}")
            }
        }
    }

    /**
     * Used on timeout paths so that a failing close does not hide the timeout exception.
     */
    private fun Closeable.closeQuietly() {
        try {
            close()
        } catch (e: Exception) {
            LogUtils.w(TAG, "关闭耗材文件流失败: ${e.message}")
        }
    }

    /**
     * 先下载到 .download 临时文件，MD5 校验通过后才覆盖目标文件。
     */
    internal suspend fun downloadOneWithProgress(
        dir: File,
        fileInfo: ConsumableFile,
        indexInBatch: Int,
        batchSize: Int,
    ) {
        // Validation comes first, so a blank name, URL, or MD5 fails before any file is touched.
        validateFileInfo(fileInfo)
        val targetFile = safeLocalFile(dir, fileInfo.name)
        // Downloads go to "<name>.download" beside the target. A partial or corrupt download never
        // replaces a good cached file.
        val tmpFile = File(targetFile.parentFile, "${targetFile.name}.download")
        if (tmpFile.exists()) {
            tmpFile.delete()
        }
        LogUtils.i("CP2100ConsumableTrace", "[ensure] download ${indexInBatch + 1}/$batchSize name=${fileInfo.name}")
        downloadFile(fileInfo, tmpFile, indexInBatch, batchSize)
        // If the MD5 check fails, the temporary file stays on disk and the target is kept. The
        // next attempt deletes the temporary file at the step above.
        verifyMd5(tmpFile, fileInfo.md5, fileInfo.name)
        if (targetFile.exists()) {
            targetFile.delete()
        }
        if (!tmpFile.renameTo(targetFile)) {
            throw Exception("保存耗材文件失败: ${fileInfo.name}")
        }
    }

    /**
     * 单个耗材文件的 HTTP 下载，下载过程中通过 [downloadState] 更新进度。
     * 协程取消时同时取消 HTTP 请求。
     */
    @OptIn(InternalCoroutinesApi::class)
    internal suspend fun downloadFile(
        fileInfo: ConsumableFile,
        targetFile: File,
        index: Int,
        totalFiles: Int,
    ) {
        // Uses OkHttp's blocking execute. The caller supplies the IO dispatcher.
        val request = Request.Builder().url(fileInfo.url).build()
        val call = downloadClient.newCall(request)
        LogUtils.i("CP2100ConsumableTrace", "[download-http] start name=${fileInfo.name}, url=${fileInfo.url}")
        // As soon as the enclosing job starts cancelling, the HTTP call is cancelled. The handler
        // is registered once per downloaded file on the same job.
        val parentJob = coroutineContext[Job]
        // With onCancelling set to true, the handler runs as soon as the job starts cancelling,
        // while execute or read may still be blocked. Cancelling the call makes those blocking
        // calls throw.
        parentJob?.invokeOnCompletion(onCancelling = true) { cause ->
            if (cause != null) {
                call.cancel()
            }
        }
        call.execute().use { response ->
            LogUtils.i("CP2100ConsumableTrace", "[download-http] response name=${fileInfo.name}, code=${response.code}")
            if (!response.isSuccessful) {
                throw Exception("下载耗材文件失败(HTTP ${response.code}): ${fileInfo.name}")
            }
            val body = response.body
                ?: throw Exception("下载响应体为空: ${fileInfo.name}")
            // contentLength is -1 when the server sends no length. In that case total is not
            // positive and no progress is sent for this file.
            val total = body.contentLength()
            val buffer = ByteArray(8 * 1024)
            var downloaded = 0L
            body.byteStream().use { input ->
                targetFile.outputStream().use { output ->
                    var lastProgress = -1
                    var read: Int
                    // ensureActive runs before each read, so a cancelled coroutine stops between 8
                    // KB chunks even if the HTTP cancel has not taken effect yet.
                    while (coroutineContext.ensureActive().let { input.read(buffer).also { read = it } } != -1) {
                        output.write(buffer, 0, read)
                        downloaded += read
                        if (total > 0) {
                            // This is the percent of the current file. Downloading is emitted only
                            // when it changes, so at most 101 updates are sent per file.
                            val progress = (downloaded * 100 / total).toInt().coerceIn(0, 100)
                            if (progress != lastProgress) {
                                // Batch progress is ((file percent / 100) + index) / totalFiles ×
                                // 100, truncated. For example, 50% through the second of four
                                // files gives (0.5 + 1) / 4 × 100 = 37.
                                _downloadState.value = DownloadState.Downloading(
                                    progress = ((progress.toFloat() / 100.0f + index.toFloat()) / totalFiles.toFloat() * 100.0f).toInt(),
                                    currentFile = index + 1,
                                    totalFiles = totalFiles,
                                )
                                lastProgress = progress
                            }
                        }
                    }
                    output.flush()
                }
            }
            LogUtils.i("CP2100ConsumableTrace", "[download-http] finished name=${fileInfo.name}, bytes=$downloaded")
        }
    }

    /**
     * Streams the file in 8 KB chunks and returns 32 lowercase hex characters. Each byte is
     * formatted as two digits.
     */
    private fun md5(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8 * 1024)
            var read: Int
            while (input.read(buffer).also { read = it } != -1) {
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { byte ->
            "%02x".format(byte)
        }
    }

    /**
     * Logs both values before comparing, so a mismatch can be diagnosed from the trace log.
     */
    internal fun verifyMd5(file: File, expectedMd5: String, fileName: String) {
        val actualMd5 = md5(file)
        LogUtils.i(
            "CP2100ConsumableTrace",
            "[md5] name=$fileName, expected=${expectedMd5.trim()}, actual=$actualMd5, path=${file.absolutePath}",
        )
        if (!actualMd5.equals(expectedMd5.trim(), ignoreCase = true)) {
            throw Exception("耗材文件 MD5 校验失败: $fileName")
        }
    }

    /**
     * The printer value is first mapped by ConsumableVersionMapper and trimmed. Both blank and
     * unset values are sent to the server as "0".
     */
    private fun normalizeRequestVersion(version: String): String {
        val businessVersion = ConsumableVersionMapper.businessValue(version).trim()
        return when {
            businessVersion.isBlank() -> "0"
            businessVersion == ZERO_RFID_VERSION -> "0"
            else -> businessVersion
        }
    }

    /**
     * Follows the same callback-to-suspend pattern as writeColorFile, using the firmware SDK call.
     */
    private suspend fun writeFirmware(file: File) {
        var handle: Closeable? = null
        // withTimeoutOrNull returns null only on timeout. An onFail reason is thrown by await and
        // passes through unchanged.
        val ok = withTimeoutOrNull(WRITE_FILE_TIMEOUT_MS) {
            val completion = CompletableDeferred<Unit>()
            CP2100.writeFirmwareToDeviceColor(file.absolutePath, object : ILabelWriteHandler {
                override fun onSuccess(handler: Closeable?) {
                    handle = handler
                    // The isCompleted guards make only the first callback count. Later onSuccess
                    // or onFail calls are ignored.
                    if (!completion.isCompleted) completion.complete(Unit)
                }

                override fun onFail(reason: Exception) {
                    if (!completion.isCompleted) completion.completeExceptionally(reason)
                }

                override fun onStateChanged(line: Int) {}
            })
            completion.await()
        }
        if (ok == null) {
            handle?.closeQuietly()
            throw Exception("写入固件超时: ${file.name}")
        }
    }

    /**
     * Turns the SDK's callback write into a suspend call. It returns on onSuccess, rethrows the
     * onFail reason, and throws its own exception if neither callback arrives within
     * WRITE_FILE_TIMEOUT_MS.
     */
    internal suspend fun writeColorFile(file: File) {
        var handle: Closeable? = null
        LogUtils.i("CP2100ConsumableTrace", "[bin] call SDK writeColorFile name=${file.name}, path=${file.absolutePath}, bytes=${file.length()}")
        diagnosticLog?.invoke("       writeColorFile SDK 仅回调 onSuccess/onFail，无版本或状态码返回")
        diagnosticLog?.invoke("       调用 writeColorFile: ${file.name}, bytes=${file.length()}")
        // A timeout cancels the wait only. Whatever the SDK is doing is not stopped here.
        val ok = withTimeoutOrNull(WRITE_FILE_TIMEOUT_MS) {
            val completion = CompletableDeferred<Unit>()
            CP2100.writeColorFile(file.absolutePath, object : ILabelWriteHandler {
                override fun onSuccess(handler: Closeable?) {
                    LogUtils.i("CP2100ConsumableTrace", "[bin] SDK writeColorFile success name=${file.name}, handlerClosed=${handler == null}")
                    diagnosticLog?.invoke("       writeColorFile success: ${file.name}, handlerClosed=${handler == null}")
                    handle = handler
                    if (!completion.isCompleted) completion.complete(Unit)
                }

                override fun onFail(reason: Exception) {
                    LogUtils.e("CP2100ConsumableTrace", "[bin] SDK writeColorFile fail name=${file.name}: ${reason.message}")
                    diagnosticLog?.invoke("       writeColorFile fail: ${file.name}: ${reason.message}")
                    if (!completion.isCompleted) completion.completeExceptionally(reason)
                }

                override fun onStateChanged(line: Int) {}
            })
            completion.await()
        }
        // On timeout, any handle a callback delivered is closed before the timeout exception is
        // thrown. writeToPrinter then sets Failed with that message.
        if (ok == null) {
            handle?.closeQuietly()
            LogUtils.e("CP2100ConsumableTrace", "[bin] SDK writeColorFile timeout name=${file.name}")
            diagnosticLog?.invoke("       ❌ writeColorFile timeout: ${file.name}")
            throw Exception("写入校色文件超时: ${file.name}")
        }
    }

    // ==================== 已应用到打印机的 profile 版本记录 ====================

    fun setAppliedProfileVersion(version: String) = AppliedProfileVersionStore.set(version)
    /**
     * Reads the version recorded by the last successful ensureProfilesReady, or null after a
     * failure or a clear.
     */
    fun getAppliedProfileVersion(): String? = AppliedProfileVersionStore.get()
    fun clearAppliedProfileVersion() = AppliedProfileVersionStore.clear()

    /**
     * Checks only that both SDK profile files exist in filesDir. It does not check their content
     * or version.
     */
    fun areProfilesPresent(): Boolean {
        val dir = context.filesDir
        return File(dir, com.evbelor.cp2100lib.Constant.IN_Profile).exists()
            && File(dir, com.evbelor.cp2100lib.Constant.OUT_Profile).exists()
    }

    /**
     * A blank version is never ready. Otherwise the profiles must exist and the recorded version
     * must equal the given one exactly.
     */
    fun isProfileReadyFor(version: String): Boolean {
        if (version.isBlank()) return false
        return areProfilesPresent() && getAppliedProfileVersion() == version
    }

    /**
     * Only the two state flows are reset. Downloaded files, SDK profiles, and the recorded version
     * are kept.
     */
    fun reset() {
        _writeState.value = WriteState.Idle
        _downloadState.value = DownloadState.Idle
    }
}
