/*
 * Runs a thermal-printer firmware upgrade in three stages shown on stepProgressView: fetch
 * firmware info through OtaViewModel, download the file, then push it over BLE with
 * BleOtaFirmwareSender. startOtaUpgrade starts the chain. Each stage's callbacks start the next
 * stage or open a failure dialog whose retry button calls startOtaUpgrade again. isOtaInProgress,
 * canExit and isDisconnectedDuringOta are shared by the click handlers, the two connection
 * observers and the push callbacks. Two observers handle a dropped link: one marks the drop, and
 * the other resumes the push from the cached file once the device reconnects. After a successful
 * upgrade a companion-level flag is set, and other code can read it once through
 * consumeFirmwareVersionRefreshPending.
 */
package com.lorreto.instantcamera.ui.ota

import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityThermalPrinterOtaactivityBinding
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.protocol.ble.send.BleOtaFirmwareSender
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxDialogUtils
import java.io.File

class ThermalPrinterOTAActivity : BaseAppActivity<ActivityThermalPrinterOtaactivityBinding>() {

    /**
     * Set only by the connection-state observer while isOtaInProgress is true. It is cleared when
     * an upgrade starts and when a reconnect resumes the push, so repeated "connected" emissions
     * do not start a second push.
     */
    private var isDisconnectedDuringOta = false

    companion object {
        /** OTA 成功后设为 true，读取后置 false */
        @Volatile
        private var firmwareVersionRefreshPending = false

        private fun markFirmwareVersionRefreshPending() {
            firmwareVersionRefreshPending = true
        }

        /**
         * Read-then-reset: after one successful upgrade the first call returns true and later
         * calls return false until the next success.
         */
        fun consumeFirmwareVersionRefreshPending(): Boolean {
            val value = firmwareVersionRefreshPending
            firmwareVersionRefreshPending = false
            return value
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityThermalPrinterOtaactivityBinding {
        return ActivityThermalPrinterOtaactivityBinding.inflate(layoutInflater)
    }

    /**
     * The cachedFirmwareFile from this ViewModel is what the reconnect observer pushes without
     * downloading again.
     */
    private val viewModel by viewModels<OtaViewModel>()

    /** OTA 是否正在进行 */
    var isOtaInProgress = false

    /** OTA 过程中是否允许退出页面 */
    var canExit = true

    override fun initEventAndData() {

    }

    override fun isInterceptNfcConnect(): Boolean {
        // 升级页面拦截 NFC 连接
        return true
    }

    override fun initView() {
        vBinding.titleView.stateTitleTextView.text = getString(R.string.firmware_upgrade)
        // The close icon only finishes the activity when canExit is true; it is also set INVISIBLE
        // while an upgrade runs.
        vBinding.titleView.closeImg.setOnClickListener {
            if (canExit) {
                finish()
            }
        }
        vBinding.stepProgressView.setStep2Title(
            getString(R.string.push_the_firmware_to_the_printer)
        )
        vBinding.stepProgressView.setStep3Title(
            getString(R.string.restart_printer_complete_upgrade)
        )
        // Step 0 is the download stage and step 1 is the push stage; markAllCompleted marks the
        // end.
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)
        vBinding.startOta.setOnClickListener { startOtaUpgrade() }

        // Resumes only when all three flags agree: connected now, an upgrade running, and a drop
        // seen during it. If no cached file exists, nothing happens here.
        deviceVM.isConnected().observe(this) { isConnected ->
            if (isConnected && isOtaInProgress && isDisconnectedDuringOta) {
                // BLE 在固件更新中重新连接，文件已缓存，直接推送
                val cachedFile = viewModel.cachedFirmwareFile
                if (cachedFile != null && cachedFile.exists()) {
                    LogUtils.i("热敏 OTA: 断线重连，直接推送已下载固件")
                    isDisconnectedDuringOta = false
                    vBinding.stepProgressView.setCurrentStep(1)
                    vBinding.stepProgressView.setPushProgress(0)
                    pushFirmwareToPrinter(cachedFile)
                }
            }
        }

        // Disconnected or Error only records the drop; the running stage is not cancelled here.
        BleHelper.connectionState.observe(this) { state ->
            if (state is BleHelper.ConnectionState.Disconnected ||
                state is BleHelper.ConnectionState.Error) {
                if (isOtaInProgress) {
                    isDisconnectedDuringOta = true
                    LogUtils.i("热敏 OTA: 升级过程中 BLE 断开连接")
                }
            }
        }
    }

    /**
     * Also the retry target of both failure dialogs, so it must reset the disconnect flag and lock
     * exit on every call.
     */
    private fun startOtaUpgrade() {
        isOtaInProgress = true
        isDisconnectedDuringOta = false
        // 升级过程中禁止退出页面
        canExit = false
        showBackButton(false)
        vBinding.startOta.visibility = View.GONE
        DxUILoadingDialog.show(this,getString(R.string.gt_fw_info),5000)
        // 1. 获取固件信息
        viewModel.getFirmwareInfo(
            onSuccess = { firmwareInfo ->
                DxUILoadingDialog.dismissGlobal()
                LogUtils.i("热敏 OTA: 获取到固件信息: $firmwareInfo")
                vBinding.stepProgressView.setCurrentStep(0)
                vBinding.stepProgressView.setDownloadProgress(0)

                // 2. 下载固件
                viewModel.downloadFirmware(
                    firmwareInfo = firmwareInfo,
                    onProgress = { progress ->
                        runOnUiThread {
                            // Download callbacks may arrive off the main thread, so every view
                            // update is posted with runOnUiThread.
                            vBinding.stepProgressView.setDownloadProgress(progress)
                        }
                    },
                    onSuccess = { downloadedFile ->
                        runOnUiThread {
                            vBinding.stepProgressView.setDownloadProgress(100)
                            vBinding.stepProgressView.setCurrentStep(1)
                            vBinding.stepProgressView.setPushProgress(0)
                            pushFirmwareToPrinter(downloadedFile)
                        }
                    },
                    onError = { errorMessage ->
                        runOnUiThread {
                            // The error text is not shown. The dialog offers finishing the
                            // activity or calling startOtaUpgrade again.
                            firmwareDownloadFail()
                        }
                    }
                )
            },
            onError = { errorMessage ->
                DxUILoadingDialog.dismissGlobal()
                runOnUiThread {
                    firmwareDownloadFail()
                    DxUIToast.showLong("固件信息获取失败: $errorMessage")
                }
            }
        )
    }

    internal fun showBackButton(show: Boolean) {
        // OTA 进行中隐藏返回按钮，不可退出
        vBinding.titleView.closeImg.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun deviceDisconnected(){
        DxDialogUtils.showConfirmErrorDialog(
            this,
            getString(R.string.camera_connection_has_been_disconnected),
            getString(R.string.cancel_upgrade),
            getString(R.string.connect_device),
            { finish() },
            { goPreConnectShow() })
    }

    /**
     * Resets all three progress values. Unlike otaFailDialog, it does not show the start button
     * again.
     */
    internal fun firmwareDownloadFail(){
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)
        DxDialogUtils.showConfirmErrorDialog(
            this,
            getString(R.string.fw_download_fail),
            getString(R.string.cancel_upgrade),
            getString(R.string.retry),
            { finish() },
            { startOtaUpgrade() }
        )
    }

    internal fun otaFailDialog(message: String){
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)
        // The start button becomes visible again, so the user can restart from the page as well as
        // from the dialog.
        vBinding.startOta.visibility = View.VISIBLE
        DxDialogUtils.showConfirmErrorDialog(
            this,
            message,
            getString(R.string.cancel_upgrade),
            getString(R.string.retry),
            { finish() },
            { startOtaUpgrade() }
        )
    }



    /**
     * 推送固件到打印机
     */
    internal fun pushFirmwareToPrinter(firmwareFile: File) {
        // 检查 BLE 连接
        if (!BleHelper.isConnected()) {
            // If the link dropped during the download, isDisconnectedDuringOta is already true. A
            // later reconnect then pushes the cached file, provided it exists.
            deviceDisconnected()
            DxUIToast.showLong(getString(R.string.please_connect_device))
            return
        }

        BleOtaFirmwareSender.startUpgrade(
            firmwareFile,
            onProgress = { sent, total ->
                runOnUiThread {
                    // Example: sent 512 of total 2048 gives 512*100/2048 = 25. Integer division
                    // truncates, so 2047 of 2048 shows 99. A total of 0 yields 0 instead of
                    // dividing by zero.
                    val progress = if (total > 0) (sent * 100 / total) else 0
                    vBinding.stepProgressView.setPushProgress(progress)
                }
            },
            onSuccess = {
                runOnUiThread {
                    pushFirmwareSuccess()
                }
            },
            onFail = { error ->
                runOnUiThread {
                    // Failure ends the upgrade and unlocks exit before the retry dialog opens, so
                    // the user can leave.
                    isOtaInProgress = false
                    // 允许退出，显示返回按钮
                    canExit = true
                    showBackButton(true)
                    DxUIToast.showLong("固件升级失败: $error")
                    otaFailDialog(error)
                }
            }
        )
    }

    /**
     * The refresh flag is set inside the dialog's button callback, just before finish, not when
     * the push completes.
     */
    internal fun pushFirmwareSuccess(){
        isOtaInProgress = false
        // 升级完成，允许退出，显示返回按钮
        canExit = true
        showBackButton(true)
        vBinding.stepProgressView.markAllCompleted()
        DxDialogUtils.showTipDialog(
            this,getString(R.string.fw_upgrade_success),
            getString(R.string.i_see),
            {
                // 标记固件版本需要刷新
                ThermalPrinterOTAActivity.markFirmwareVersionRefreshPending()
                finish()
            })
    }

    /**
     * While canExit is false, back shows a tip dialog instead of leaving the page.
     */
    override fun onBackPressed() {
        if (canExit) {
            super.onBackPressed()
        } else {
            DxDialogUtils.showTipDialog(
                this,
                getString(R.string.firmware_upgrade_in_progress),
                getString(R.string.i_see)
            )
        }
    }

    /**
     * A sender still running is cancelled here so its callbacks stop reaching this destroyed
     * activity. Open dialogs are dismissed so they are not left attached to a dead window.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (BleOtaFirmwareSender.isRunning()) {
            BleOtaFirmwareSender.cancel()
        }
        DxDialogUtils.dismissAllDialogs()
    }
}
