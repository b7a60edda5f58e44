/*
 * Downloads every file listed in a server version response into that version's directory on the IO
 * dispatcher, and publishes progress through _downloadState. Each file is first written to a
 * ".download" temp file and MD5-checked, then renamed to its final name, so the final path only
 * ever receives a verified file. Any failure other than cancellation is logged, published as
 * Failed and returned as a failed Result; cancellation is rethrown instead.
 */
package com.lorreto.instantcamera.manager.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 下载全部耗材文件（含进度回调与状态管理）。
 */
private suspend fun ConsumableManager.downloadAllFiles(versionData: ConsumableVersionResponse): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        val serverFiles = versionData.files
        val serverVer = versionData.version
        // A blank version is rejected before any directory is touched, because the target
        // directory is derived from it.
        if (serverVer.isBlank()) {
            throw Exception("服务器耗材版本为空")
        }
        if (serverFiles.isEmpty()) {
            throw Exception("服务器耗材文件列表为空")
        }

        val targetDir = getConsumableDir(serverVer)
        // The directory is emptied first, so files left by an earlier attempt at the same version
        // do not mix with this download.
        clearDirectory(targetDir)
        _downloadState.value = ConsumableManager.DownloadState.Downloading(
            progress = 0,
            currentFile = 0,
            totalFiles = serverFiles.size
        )

        LogUtils.i(
            "CP2100ConsumableTrace",
            "[download] start version=$serverVer, dir=${targetDir.absolutePath}, files=${serverFiles.map { it.name }}"
        )

        serverFiles.forEachIndexed { index, file ->
            currentCoroutineContext().ensureActive()
            validateFileInfo(file)

            val localFile = safeLocalFile(targetDir, file.name)
            val tempFile = File(localFile.parentFile, "${localFile.name}.download")
            // Removes a temp file left by an interrupted run before the new download writes to it.
            if (tempFile.exists()) tempFile.delete()

            LogUtils.i(
                "CP2100ConsumableTrace",
                "[download] file ${index + 1}/${serverFiles.size} start name=${file.name}, type=${file.type}, md5=${file.md5}"
            )

            downloadFile(
                fileInfo = file,
                targetFile = tempFile,
                index = index,
                totalFiles = serverFiles.size
            )
            // The MD5 is verified on the temp file, before the final file is replaced.
            verifyMd5(tempFile, file.md5, file.name)

            if (localFile.exists()) localFile.delete()
            if (!tempFile.renameTo(localFile)) {
                throw Exception("保存耗材文件失败: ${file.name}")
            }

            LogUtils.i(
                "CP2100ConsumableTrace",
                "[download] file ${index + 1}/${serverFiles.size} saved name=${file.name}, path=${localFile.absolutePath}, bytes=${localFile.length()}"
            )

            // Integer division: with 3 files the progress after each file is 33, 66 and then 100.
            val progress = ((index + 1) * 100) / serverFiles.size
            _downloadState.value = ConsumableManager.DownloadState.Downloading(
                progress = progress,
                currentFile = index + 1,
                totalFiles = serverFiles.size
            )
        }

        _downloadState.value = ConsumableManager.DownloadState.Success
        LogUtils.i("CP2100ConsumableTrace", "[download] all files completed version=${versionData.version}")
    }.onFailure { error ->
        if (error is CancellationException) throw error
        LogUtils.e("ConsumableManager", "下载耗材文件失败: ${error.message}")
        LogUtils.e("CP2100ConsumableTrace", "[download] exception: ${error.message}")
        _downloadState.value = ConsumableManager.DownloadState.Failed(error.message ?: "下载失败")
    }
}
