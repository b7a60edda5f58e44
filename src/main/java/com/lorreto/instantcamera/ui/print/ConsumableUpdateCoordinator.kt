/*
 * Checks the printer's consumable version over Bluetooth and decides whether printing may go ahead
 * as-is or whether new consumable files must first be downloaded and written to the printer,
 * showing progress and errors in a ConsumableUpdateDialog. start() builds the dialog, launches two
 * collectors that turn ConsumableManager's download and write states into dialog screens, then
 * runs the flow. The flow reads versions, maps them to business values and picks one of three
 * outcomes: finish, branch A', or branch B. Every success path ends in finishSuccess(), which runs
 * at most once per start(). Retries from the dialog rerun the whole flow.
 */
package com.lorreto.instantcamera.ui.print

import android.content.Context
import androidx.lifecycle.LifecycleCoroutineScope
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.manager.print.ConsumableManager
import com.lorreto.instantcamera.manager.print.ConsumableVersionMapper
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.collectLatest

/**
 * 耗材更新协调器
 * 负责编排耗材版本检查与更新流程
 */
class ConsumableUpdateCoordinator(
    private val context: Context,
    private val lifecycleScope: LifecycleCoroutineScope
) {
    private val TAG = "ConsumableUpdateCoordinator"
    /**
     * One manager per coordinator. Its state flows feed the dialog, and it is reset before every
     * run and on cancel.
     */
    private val consumableManager = ConsumableManager(context)
    private var dialog: ConsumableUpdateDialog? = null
    /**
     * Holds the current flow run so a retry or cancel can stop it before a new one starts.
     */
    private var updateJob: Job? = null
    private var downloadStateJob: Job? = null
    private var writeStateJob: Job? = null

    // 回调
    private var onSuccessListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    // 防止重复触发 success
    private var hasFinished = false

    fun setOnCancelListener(listener: () -> Unit) {
        onCancelListener = listener
    }

    fun setOnSuccessListener(listener: () -> Unit) {
        onSuccessListener = listener
    }

    /**
     * 开始耗材更新流程
     * 通过 Dialog 的重试回调统一处理所有步骤的重试
     */
    fun start(forceUpdate: Boolean = false) {
        // Cleared so each start() can reach finishSuccess once, even after an earlier start()
        // finished.
        hasFinished = false

        // 创建更新 Dialog
        dialog = ConsumableUpdateDialog(context).apply {
            // Stops the flow, collectors and dialog before telling the caller, so the callback
            // never sees a run still in progress.
            setOnCancelListener {
                this@ConsumableUpdateCoordinator.cancel()
                onCancelListener?.invoke()
            }
        }
        // Each retry reruns the full check with the forceUpdate value given to this start().
        dialog?.setOnRetryListener {
            startUpdateFlow(forceUpdate)
        }
        dialog?.showPreparing()

        // 监听下载状态
        downloadStateJob = lifecycleScope.launch {
            // Only Downloading and Failed change the dialog; other download states are ignored.
            // collectLatest drops a slow dialog update if a newer state arrives.
            consumableManager.downloadState.collectLatest { state ->
                when (state) {
                    is ConsumableManager.DownloadState.Downloading -> {
                        dialog?.showDownloading(state.progress)
                    }
                    is ConsumableManager.DownloadState.Failed -> {
                        dialog?.showDownloadError()
                    }
                    else -> {}
                }
            }
        }

        // 监听写入状态
        writeStateJob = lifecycleScope.launch {
            // Same pattern for writing: only Writing and Failed are shown.
            consumableManager.writeState.collectLatest { state ->
                when (state) {
                    is ConsumableManager.WriteState.Writing -> {
                        dialog?.showWriting()
                    }
                    is ConsumableManager.WriteState.Failed -> {
                        dialog?.showWriteError()
                    }
                    else -> {}
                }
            }
        }

        // The collectors are launched first so that states emitted by the flow can reach the
        // dialog.
        startUpdateFlow(forceUpdate)
    }

    /**
     * 启动完整更新流程（版本检查 → 下载 → 写入）
     * 由 start() 首次调用，也由 Dialog 的重试回调触发
     */
    private fun startUpdateFlow(forceUpdate: Boolean) {
        // The old run is cancelled before the manager is reset, so it cannot keep updating state
        // the new run relies on.
        updateJob?.cancel()
        consumableManager.reset()

        LogUtils.i("CP2100ConsumableTrace", "[flow] start forceUpdate=$forceUpdate")
        // Runs on IO for Bluetooth and network work. Every dialog or callback call switches back
        // to Main.
        updateJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val printerVersion = readPrinterConsumableVersion()
                // Null means no reply within READ_VERSION_TIMEOUT_MS. The user gets a read error
                // and can retry.
                if (printerVersion == null) {
                    LogUtils.e("CP2100ConsumableTrace", "[flow] read printer version failed")
                    withContext(Dispatchers.Main) {
                        dialog?.showReadError()
                    }
                    return@launch
                }

                LogUtils.d(TAG, "打印机耗材版本: supplies=${printerVersion.suppliesVersion}, machine=${printerVersion.machineVersion}")
                LogUtils.i(
                    "CP2100ConsumableTrace",
                    "[version] supplies=${printerVersion.suppliesVersion}, machine=${printerVersion.machineVersion}"
                )
                // Decisions use only the business values. The display values are only logged.
                val suppliesMapped = ConsumableVersionMapper.map(printerVersion.suppliesVersion)
                val machineMapped = ConsumableVersionMapper.map(printerVersion.machineVersion)
                LogUtils.i(
                    "CP2100ConsumableTrace",
                    "[version-mapped] supplies=${suppliesMapped.displayValue}, machine=${machineMapped.displayValue}, " +
                        "businessSupplies=${suppliesMapped.businessValue}, businessMachine=${machineMapped.businessValue}"
                )

                val businessSuppliesVersion = suppliesMapped.businessValue
                val businessMachineVersion = machineMapped.businessValue

                // A blank or all-zero supplies version skips any update and lets printing go ahead
                // without a toast.
                if (isInvalidRfidVersion(businessSuppliesVersion)) {
                    LogUtils.i(
                        "CP2100ConsumableTrace",
                        "[decision] invalid rfid supplies=$businessSuppliesVersion -> print as-is"
                    )
                    withContext(Dispatchers.Main) {
                        finishSuccess(showToast = false)
                    }
                    return@launch
                }

                // A mismatch between supplies and machine versions needs new files written to the
                // printer (branch B).
                if (businessSuppliesVersion != businessMachineVersion) {
                    runBranchB(businessSuppliesVersion)
                    return@launch
                }

                // The versions match. If the manager already has profiles for this version,
                // printing goes ahead immediately.
                if (consumableManager.isProfileReadyFor(businessSuppliesVersion)) {
                    LogUtils.i("CP2100ConsumableTrace", "[decision] branch A ready supplies=$businessSuppliesVersion")
                    withContext(Dispatchers.Main) {
                        finishSuccess(showToast = false)
                    }
                    return@launch
                }

                // The versions match but profiles are not ready, so branch A' fetches them. Any
                // failure there is non-blocking.
                runBranchAPrime(businessSuppliesVersion)
            } catch (e: CancellationException) {
                // Rethrown so that a cancel or retry ends the coroutine quietly instead of showing
                // an error.
                throw e
            } catch (e: Exception) {
                // Any other failure in any step is shown as a download error, from which the user
                // can retry.
                LogUtils.e(TAG, "耗材更新流程异常: ${e.message}")
                LogUtils.e("CP2100ConsumableTrace", "[flow] exception: ${e.message}")
                withContext(Dispatchers.Main) {
                    dialog?.showDownloadError()
                }
            }
        }
    }

    /**
     * Both fields hold trimmed strings as reported by the printer.
     */
    data class PrinterConsumableVersion(
        val suppliesVersion: String,
        val machineVersion: String
    )

    private suspend fun readPrinterConsumableVersion(): PrinterConsumableVersion? {
        /**
         * Resolves to null if the printer callback has not arrived within 5,000 ms.
         */
        return withTimeoutOrNull(READ_VERSION_TIMEOUT_MS) {
            suspendCancellableCoroutine { cont ->
                BtPrinterHelper.getSuppliesVersion { suppliesVersion, machineVersion ->
                    if (cont.isActive) {
                        // The isActive check stops a callback that arrives after the timeout
                        // cancelled the wait from resuming a dead continuation.
                        cont.resume(
                            PrinterConsumableVersion(
                                suppliesVersion = suppliesVersion.trim(),
                                machineVersion = machineVersion.trim()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * For example, "", "  ", "0000000000000000" and "000" are all invalid, while "0012" is valid.
     */
    private fun isInvalidRfidVersion(version: String): Boolean {
        val normalized = version.trim()
        return normalized.isBlank() || normalized == ZERO_RFID_VERSION || normalized.all { it == '0' }
    }

    /**
     * Every path here ends in finishSuccess without a toast. Server, empty-list and ensure
     * failures are only logged, so printing is never blocked.
     */
    private suspend fun runBranchAPrime(suppliesVersion: String) {
        LogUtils.i("CP2100ConsumableTrace", "[branchA'] ensure profiles for version=$suppliesVersion")
        val requestResult = consumableManager.getServerVersion(suppliesVersion)
        if (requestResult.isFailure) {
            LogUtils.w(
                "CP2100ConsumableTrace",
                "[branchA'] server request failed, print as-is: ${requestResult.exceptionOrNull()?.message}"
            )
            withContext(Dispatchers.Main) {
                finishSuccess(showToast = false)
            }
            return
        }

        // Cannot throw here, because the failure case returned above.
        val versionData = requestResult.getOrThrow()
        if (versionData.files.isEmpty()) {
            LogUtils.w("CP2100ConsumableTrace", "[branchA'] empty files, print as-is")
            withContext(Dispatchers.Main) {
                finishSuccess(showToast = false)
            }
            return
        }

        // A failed ensure still falls through to success. Printing goes ahead with whatever
        // profiles exist.
        val ensureResult = consumableManager.ensureProfilesReady(versionData)
        if (ensureResult.isFailure) {
            LogUtils.w("CP2100ConsumableTrace", "[branchA'] ensure failed, print as-is: ${ensureResult.exceptionOrNull()?.message}")
        }
        withContext(Dispatchers.Main) {
            finishSuccess(showToast = false)
        }
    }

    /**
     * Unlike branch A', failures here stop at an error screen, and only a full download-and-write
     * success shows the toast.
     */
    private suspend fun runBranchB(suppliesVersion: String) {
        LogUtils.i("CP2100ConsumableTrace", "[branchB] request version=$suppliesVersion")
        val requestResult = consumableManager.getServerVersion(suppliesVersion)
        if (requestResult.isFailure) {
            LogUtils.e("CP2100ConsumableTrace", "[branchB] server request failed: ${requestResult.exceptionOrNull()?.message}")
            withContext(Dispatchers.Main) {
                dialog?.showDownloadError()
            }
            return
        }

        val versionData = requestResult.getOrThrow()
        // The server has nothing to write for this version, so printing goes ahead as-is.
        if (versionData.files.isEmpty()) {
            LogUtils.w("CP2100ConsumableTrace", "[branchB] empty files, print as-is version=${versionData.version}")
            withContext(Dispatchers.Main) {
                finishSuccess(showToast = false)
            }
            return
        }

        // Progress reaches the dialog through the downloadState collector, not through this return
        // value.
        val downloadResult = consumableManager.downloadAllFiles(versionData)
        if (downloadResult.isFailure) {
            withContext(Dispatchers.Main) {
                dialog?.showDownloadError()
            }
            return
        }

        // Runs only after every file downloaded. Its Writing and Failed states also appear through
        // the collector.
        val writeResult = consumableManager.writeToPrinter(versionData)
        if (writeResult.isFailure) {
            withContext(Dispatchers.Main) {
                dialog?.showWriteError()
            }
            return
        }

        LogUtils.i("CP2100ConsumableTrace", "[branchB] update completed, start print")
        withContext(Dispatchers.Main) {
            finishSuccess(showToast = true)
        }
    }

    /**
     * 完成更新成功，关闭 Dialog、取消监听、按需提示并触发回调
     */
    private fun finishSuccess(showToast: Boolean) {
        // Guards against a second success within the same start(), such as a retried run also
        // finishing.
        if (hasFinished) return
        hasFinished = true

        // 关闭 Dialog
        dialog?.dismiss()

        // 取消监听协程，防止泄漏
        downloadStateJob?.cancel()
        // Stopping the collectors keeps later manager states from updating a dismissed dialog.
        writeStateJob?.cancel()

        if (showToast) {
            DxUIToast.showShort(context.getString(R.string.consumable_update_success_toast))
        }
        // Called on Main, after the dialog is dismissed.
        onSuccessListener?.invoke()
    }

    /**
     * Does not invoke onCancelListener itself; only the dialog's cancel handler does both.
     */
    fun cancel() {
        updateJob?.cancel()
        downloadStateJob?.cancel()
        writeStateJob?.cancel()
        // Reset after the jobs are cancelled, so no running step sees the cleared state.
        consumableManager.reset()
        dialog?.dismiss()
    }

    private companion object {
        /**
         * An all-zero value is also caught by the all-zero check in isInvalidRfidVersion.
         */
        const val ZERO_RFID_VERSION = "0000000000000000"
        /**
         * The wait for the printer's version reply, in milliseconds.
         */
        const val READ_VERSION_TIMEOUT_MS = 5_000L
    }
}
