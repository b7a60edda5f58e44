/*
 * Makes sure the ICC and ICM profile files for a server version are on disk and registered with
 * the SDK, running on the IO dispatcher. It takes the first file of each kind and clears the
 * recorded applied version. It then downloads only whichever of the two lacks a valid cached copy,
 * publishing progress, and replaces the SDK input profile with ICC and the output profile with
 * ICM. The version is recorded only after both replacements succeed.
 */
package com.lorreto.instantcamera.manager.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import com.evbelor.cp2100lib.Constant
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * 保证 ICC + ICM 资源已准备并注册到 SDK。
 *
 * 成功定义：资源存在 + 注册到 SDK 成功，且 appliedProfileVersion 已记录对应版本。
 */
private suspend fun ConsumableManager.ensureProfilesReady(versionData: ConsumableVersionResponse): Result<Unit> = withContext(Dispatchers.IO) {
    runCatching {
        // Trimming keeps surrounding whitespace out of both the directory name and the recorded
        // version.
        val serverVer = versionData.version.trim().toString()
        if (serverVer.isBlank()) {
            throw Exception("服务器耗材版本为空")
        }

        val icc = versionData.files.firstOrNull { fileKind(it) == ConsumableManager.FileKind.ICC_PROFILE }
        val icm = versionData.files.firstOrNull { fileKind(it) == ConsumableManager.FileKind.ICM_PROFILE }
        if (icc == null || icm == null) {
            throw ProfileResourceMissingException("缺少 ICC/ICM 资源: icc=${icc != null}, icm=${icm != null}")
        }

        // The version is cleared before any work, so a failure partway through leaves no version
        // marked as applied.
        clearAppliedProfileVersion()

        val targetDir = getConsumableDir(serverVer)
        LogUtils.i("CP2100ConsumableTrace", "[ensure] start version=$serverVer, icc=${icc.name}, icm=${icm.name}")

        // For example, if ICC is cached and valid but ICM is not, pending holds one entry and
        // totalFiles is reported as 1.
        val pending = listOf(icc, icm).filter { !isCachedValid(targetDir, it) }
        if (pending.isEmpty()) {
            LogUtils.i("CP2100ConsumableTrace", "[ensure] icc/icm 均命中缓存，跳过下载")
        } else {
            _downloadState.value = ConsumableManager.DownloadState.Downloading(progress = 0, currentFile = 0, totalFiles = pending.size)
            pending.forEachIndexed { index, info ->
                currentCoroutineContext().ensureActive()
                downloadOneWithProgress(targetDir, info, index, pending.size)
            }
            _downloadState.value = ConsumableManager.DownloadState.Success
        }

        val iccFile = safeLocalFile(targetDir, icc.name)
        // Registration runs even when both files came from the cache.
        replaceSdkProfile(iccFile, Constant.IN_Profile)
        val icmFile = safeLocalFile(targetDir, icm.name)
        replaceSdkProfile(icmFile, Constant.OUT_Profile)

        setAppliedProfileVersion(serverVer)
        LogUtils.i("CP2100ConsumableTrace", "[ensure] completed, appliedProfileVersion=$serverVer")
    }.onFailure { error ->
        if (error is CancellationException) throw error
        LogUtils.e("CP2100ConsumableTrace", "[ensure] failed: ${error.message}")
        // Only a Downloading state is overwritten, so a run that hit the cache and then failed at
        // registration leaves the previous state unchanged.
        if (_downloadState.value is ConsumableManager.DownloadState.Downloading) {
            _downloadState.value = ConsumableManager.DownloadState.Failed(error.message ?: "补齐失败")
        }
    }
}
