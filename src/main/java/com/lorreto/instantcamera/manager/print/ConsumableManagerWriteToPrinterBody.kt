/*
 * Writes one consumable version's downloaded files to the printer as a single suspend operation
 * that returns a Result. Files are sorted by kind, each is checked to exist and verified against
 * its MD5, then passed to replaceSdkProfile or writeColorFile according to its kind, while
 * manager._writeState reports progress. The applied profile version is cleared first and recorded
 * again only after every file succeeds and both an ICC and an ICM profile were in the list. Any
 * failure other than cancellation moves the state to Failed.
 */
package com.lorreto.instantcamera.manager.print

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.bean.ConsumableVersionResponse
import com.evbelor.cp2100lib.Constant
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/**
 * 按顺序将耗材文件写入打印机：
 * `.icc -> replaceSdkProfile(IN)`，`.icm -> replaceSdkProfile(OUT)`，`.bin -> writeColorFile`；
 * 全部成功后，若同时存在 .icc/.icm 则记录已应用的配置版本
 */
internal suspend fun CoroutineScope.writeToPrinterBody(
    manager: ConsumableManager,
    versionData: ConsumableVersionResponse,
): Result<Unit> = runCatching {
    // Cleared before any write, so a failed or partial run leaves no applied version recorded.
    manager.clearAppliedProfileVersion()
    val consumableDir = manager.getConsumableDir(versionData.version)
    // Sorts by kind rank, then by type. For example, [a.icm, b.bin, c.icc] becomes b.bin, c.icc,
    // a.icm. UNKNOWN files sort last, so every known file is written before an unknown one aborts
    // the run.
    fun orderedFiles() = versionData.files.sortedWith(
        compareBy(
            { file ->
                when (manager.fileKind(file)) {
                    ConsumableManager.FileKind.COLOR_BIN -> 0
                    ConsumableManager.FileKind.ICC_PROFILE -> 1
                    ConsumableManager.FileKind.ICM_PROFILE -> 2
                    ConsumableManager.FileKind.UNKNOWN -> 3
                }
            },
            { file -> file.type }
        )
    )
    val files = orderedFiles()
    if (files.isEmpty()) throw Exception("耗材文件列表为空")

    // Progress counts files that passed their checks. With three files, the state goes
    // Writing(0,3), then Writing(1,3) once the first file passes the existence and MD5 checks,
    // which happens before it is written.
    manager._writeState.value = ConsumableManager.WriteState.Writing(0, files.size)
    LogUtils.i("CP2100ConsumableTrace", "[write] start version=${versionData.version}, orderedFiles=${files.map { it.name }}")
    files.forEachIndexed { index, file ->
        coroutineContext.ensureActive()
        val localFile = manager.safeLocalFile(consumableDir, file.name)
        if (!localFile.exists()) {
            throw Exception("耗材文件不存在: ${file.name}")
        }
        manager.verifyMd5(localFile, file.md5, file.name)
        manager._writeState.value = ConsumableManager.WriteState.Writing(index + 1, files.size)
        val kind = manager.fileKind(file)
        LogUtils.i("CP2100ConsumableTrace", "[write] file ${index + 1}/${files.size} kind=$kind name=${file.name}, path=${localFile.absolutePath}, bytes=${localFile.length()}")
        manager.diagnosticLog?.invoke("       写入: ${file.name} kind=$kind bytes=${localFile.length()}")
        when (kind) {
            ConsumableManager.FileKind.ICC_PROFILE -> {
                manager.replaceSdkProfile(localFile, Constant.IN_Profile)
                LogUtils.i("CP2100ConsumableTrace", "[write] file ${index + 1}/${files.size} completed name=${file.name}, kind=$kind")
            }
            ConsumableManager.FileKind.ICM_PROFILE -> {
                manager.replaceSdkProfile(localFile, Constant.OUT_Profile)
                LogUtils.i("CP2100ConsumableTrace", "[write] file ${index + 1}/${files.size} completed name=${file.name}, kind=$kind")
            }
            ConsumableManager.FileKind.COLOR_BIN -> {
                manager.writeColorFile(localFile)
                LogUtils.i("CP2100ConsumableTrace", "[write] file ${index + 1}/${files.size} completed name=${file.name}, kind=$kind")
            }
            ConsumableManager.FileKind.UNKNOWN -> throw Exception("未知耗材文件类型: ${file.name}")
        }
    }
    // 同时存在 .icc 与 .icm 时才记录版本
    val hasIcc = files.any { manager.fileKind(it) == ConsumableManager.FileKind.ICC_PROFILE }
    val hasIcm = files.any { manager.fileKind(it) == ConsumableManager.FileKind.ICM_PROFILE }
    if (hasIcc && hasIcm) {
        manager.setAppliedProfileVersion(versionData.version.trim())
    }
    manager._writeState.value = ConsumableManager.WriteState.Success
    LogUtils.i("CP2100ConsumableTrace", "[write] all files completed version=${versionData.version}")
}.onFailure { throwable ->
    if (throwable is CancellationException) throw throwable
    LogUtils.e("ConsumableManager", "写入耗材文件失败: ${throwable.message}")
    LogUtils.e("CP2100ConsumableTrace", "[write] exception: ${throwable.message}")
    manager._writeState.value = ConsumableManager.WriteState.Failed(throwable.message ?: "写入失败")
}
