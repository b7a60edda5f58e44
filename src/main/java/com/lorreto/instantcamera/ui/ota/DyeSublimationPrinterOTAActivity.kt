/*
 * Runs a printer firmware upgrade in three visible steps: fetch the firmware info, download the
 * file through OtaViewModel, then push it over the Bluetooth link with BtPrinterHelper. The start
 * button calls startOtaUpgrade, whose nested callbacks move the step progress view forward and
 * call pushFirmwareToPrinter once the download finishes. Two flags shared by the connection
 * observers let the flow resume after a drop. A disconnect or error during the upgrade marks the
 * drop, and a later reconnect pushes the cached firmware file again without downloading it a
 * second time. Failures lead to dialogs that offer retry, reconnect or leaving the page.
 */
package com.lorreto.instantcamera.ui.ota

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityDyeSublimationPrinterOtaactivityBinding
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxDialogUtils
import java.io.File

class DyeSublimationPrinterOTAActivity : BaseAppActivity<ActivityDyeSublimationPrinterOtaactivityBinding>() {
    private val viewModel: OtaViewModel by viewModels()

    override fun getViewBinding(inflater: LayoutInflater): ActivityDyeSublimationPrinterOtaactivityBinding {
        return ActivityDyeSublimationPrinterOtaactivityBinding.inflate(layoutInflater)
    }

    override fun initEventAndData() {
    }
    /**
     * Set in startOtaUpgrade and checked by both observers, so connection changes before any
     * upgrade starts are ignored.
     */
    private var isOtaInProgress = false // 标记是否在升级过程中
    /**
     * Only the connection-state observer sets this flag. It is cleared when an upgrade starts and
     * after a resumed push is launched.
     */
    private var isDisconnectedDuringOta = false // 标记升级过程中是否断连

    override fun initView() {
        // 设置页面标题
        vBinding.titleView.stateTitleTextView.text = getString(R.string.firmware_upgrade)
        
        // 设置关闭按钮点击事件
        vBinding.titleView.closeImg.setOnClickListener { finish() }
        
        // 设置步骤标题
        vBinding.stepProgressView.setStep2Title(getString(R.string.push_the_firmware_to_the_printer))
        vBinding.stepProgressView.setStep3Title(getString(R.string.restart_printer_complete_upgrade))
        
        // 初始化进度
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)

        // 设置开始升级按钮点击事件
        vBinding.startOta.setOnClickListener { startOtaUpgrade() }

        // 监听设备连接状态
        deviceVM.isConnected().observe(this) { isConnected ->
            if (isConnected && isOtaInProgress && isDisconnectedDuringOta) {
                // Resuming needs a reconnect, an upgrade in progress and an earlier drop. If no
                // cached file exists, nothing is pushed and the drop flag stays set.
                val fw = viewModel.cachedFirmwareFile
                if (fw != null && fw.exists()) {
                    LogUtils.i("断线重连，直接推送已下载固件")
                    vBinding.stepProgressView.setCurrentStep(1)
                    vBinding.stepProgressView.setPushProgress(0)
                    pushFirmwareToPrinter(fw)
                    // Clearing the flag stops a repeated connected emission from starting a second
                    // push. A new drop sets it again.
                    isDisconnectedDuringOta = false
                }
            }
        }

        // 监听连接状态变化，如果断开连接且正在升级，记录断连状态
        BtPrinterHelper.connectionState.observe(this) { state ->
            if ((state is BtPrinterHelper.ConnectionState.Disconnected || state is BtPrinterHelper.ConnectionState.Error) && isOtaInProgress) {
                isDisconnectedDuringOta = true
                LogUtils.i("升级过程中断开连接，标记为断连状态")
            }
        }
    }

    private fun deviceDisconnected() {
        val msg = getString(R.string.camera_connection_has_been_disconnected)
            // Cancel closes the page, while the second button goes to goPreConnectShow so the user
            // can reconnect.
            DxDialogUtils.showConfirmErrorDialog(
                this,
                msg,
                getString(R.string.cancel_upgrade),
                getString(R.string.connect_device),
                { finish() },
                { goPreConnectShow() }
            )
    }

     fun firmwareDownloadFail() {
         // All progress is reset to zero first, because retry reruns startOtaUpgrade from the
         // firmware-info step.
         vBinding.stepProgressView.setCurrentStep(0)
         vBinding.stepProgressView.setDownloadProgress(0)
         vBinding.stepProgressView.setPushProgress(0)
        val msg = getString(R.string.fw_download_fail)
            DxDialogUtils.showConfirmErrorDialog(
                this,
                msg,
                getString(R.string.cancel_upgrade),
                getString(R.string.retry),
                { finish() },
                { startOtaUpgrade() }
            )
    }

    // 固件推送成功的回调
    private fun pushFirmwareSuccess() {
        // Posted to the UI thread, like the progress and error callbacks, because it updates views
        // and shows a dialog.
        runOnUiThread {
            vBinding.stepProgressView.markAllCompleted()
            DxDialogUtils.showTipDialog(
                this,
                getString(R.string.fw_upgrade_success),
                getString(R.string.i_see)
            ) { finish() }
        }
    }

    private fun startOtaUpgrade() {
        // Clearing a drop left over from an earlier attempt keeps a reconnect from resuming a push
        // that belongs to that attempt.
        isOtaInProgress = true
        isDisconnectedDuringOta = false
        // 显示全局 Loading
        DxUILoadingDialog.show(this, getString(R.string.gt_fw_info), 5000)
        // Hidden so a second upgrade cannot start while this one runs. Only the push error path
        // shows it again.
        vBinding.startOta.visibility = android.view.View.GONE
        
        viewModel.getFirmwareInfo(
            onSuccess = { firmwareInfo ->
                DxUILoadingDialog.dismissGlobal()
                LogUtils.i("获取到固件信息: $firmwareInfo")
                vBinding.stepProgressView.setCurrentStep(0)
                vBinding.stepProgressView.setDownloadProgress(0)
                viewModel.downloadFirmware(
                    firmwareInfo,
                    onSuccess = { fwFile ->
                        vBinding.stepProgressView.setDownloadProgress(100)
                        vBinding.stepProgressView.setCurrentStep(1)
                        vBinding.stepProgressView.setPushProgress(0)
                        pushFirmwareToPrinter(fwFile)
                    },
                    onProgress = { percent ->
                        runOnUiThread {
                            // The percent from downloadFirmware is used as it is, so 42 shows 42
                            // percent.
                            vBinding.stepProgressView.setDownloadProgress(percent)
                        }
                    },
                    onError = {
                        firmwareDownloadFail()
                    }
                )
            },
            onError = { error ->
                firmwareDownloadFail()
                DxUIToast.showLong("固件信息获取失败: $error")
            }
        )
    }

    // 推送固件到打印机
    fun pushFirmwareToPrinter(fwFile: File) {
        // 检查蓝牙打印机是否仍然连接
        if (!BtPrinterHelper.isConnected()) {
            // When the link is down, the user sees the reconnect dialog and a toast, and the push
            // does not start.
            deviceDisconnected()
            val msg = getString(R.string.please_connect_device)
            DxUIToast.showLong(msg)
            return
        }

        // 推送到打印机
        BtPrinterHelper.upgradeFirmware(
            fwFileDir = fwFile,
            onProgress = { progress ->
                runOnUiThread {
                    // The push progress is a fraction scaled to a percent, and toInt truncates, so
                    // 0.375 becomes 37.
                    vBinding.stepProgressView.setPushProgress((progress * 100).toInt())
                }
            },
            onSuccess = { pushFirmwareSuccess() },
            onError = { error ->
                runOnUiThread {
                    // The start button is shown again so the user can retry. The upgrade flag stays
                    // set, so a reconnect after a dropped link still resumes the push.
                    vBinding.startOta.visibility = android.view.View.VISIBLE
                    DxUIToast.showLong("固件推送失败: ${error.message}")
                }
            }
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun isInterceptNfcConnect(): Boolean {
        return true
    }
}
