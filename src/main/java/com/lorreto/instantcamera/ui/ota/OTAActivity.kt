/*
 * Runs a camera firmware upgrade in three steps shown in a step view: it downloads the firmware
 * through OtaViewModel, pushes the file with CameraProtocolAPI.upgradeFirmware, then waits for a
 * result event. The lifecycle callbacks, two LiveData observers and receiveEvent all read and
 * change one set of boolean flags. These flags track the current stage, whether the link dropped,
 * and whether a reconnect is under way. A link loss while downloading is only recorded, but a loss
 * while pushing opens a dialog that offers to reconnect or cancel. The downloaded file is cached,
 * so a retry or a reconnect starts again at the push instead of downloading. onDestroy tells the
 * camera to abort the transfer unless the upgrade has just succeeded.
 */
package com.lorreto.instantcamera.ui.ota

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.DeviceViewModel
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityOtaactivityBinding
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.utils.DxDialogUtils
import java.io.File

class OTAActivity : BaseAppActivity<ActivityOtaactivityBinding>() {

    override val TAG: String = OTAActivity::class.java.simpleName

    private val viewModel: OtaViewModel by viewModels()
    
    /**
     * Guards both the close icon and the back key; it is false from the start of an upgrade until
     * a failure or success sets it back.
     */
    private var canExit = true
    /**
     * Set when the link drops while an upgrade is running; the isConnected observer clears it on
     * reconnection and re-pushes the cached file.
     */
    private var isDisconnectedDuringOta = false
    private var disconnectDialogShown = false
    private var isOtaInProgress = false
    /**
     * Separates the download stage, where a drop is silently recorded, from the push stage, where
     * deviceDisconnected shows a dialog.
     */
    private var isPushingToDevice = false // 记录是否处于推固件阶段
    private var isOtaSuccess = false // 记录是否刚刚完成OTA
    /**
     * While true, the isConnected observer ignores drops and the connectionState observer decides
     * the outcome of the reconnect instead.
     */
    private var isRetryingConnect = false // 区分手动连接和OTA流程中的断开恢复
    /**
     * Kept from a successful download until the success event clears it; startOtaUpgrade and the
     * reconnect path reuse it only if the file still exists.
     */
    private var cachedFirmwareFile: File? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Holds the one pending timeout, so stopOtaTimeoutCheck can remove it.
     */
    private var otaTimeoutRunnable: Runnable? = null

    override fun getViewBinding(inflater: LayoutInflater): ActivityOtaactivityBinding =
        ActivityOtaactivityBinding.inflate(inflater)


    override fun isInterceptNfcConnect(): Boolean = true

    override fun isRegisterEventBus(): Boolean = true

    fun isRetryingConnectActive(): Boolean = isRetryingConnect

    override fun initEventAndData() {
        // A drop counts only during the push and outside a retry; drops while downloading are
        // caught later by the connection checks after the download and in startPushFirmware.
        deviceVM.isConnected.observe(this) { isConnected ->
            if (!isConnected) {
                // 只有在 OTA 确实进行中，且正在推送数据时，才认定为 OTA 故障导致的断开
                // 如果是正常结束或未开始，则不拦截页面提示
                if (isOtaInProgress && isPushingToDevice && !isRetryingConnect) {
                    isDisconnectedDuringOta = true
                    deviceDisconnected()
                }
            } else {
                // 1. 处理物理层断连
                if (isDisconnectedDuringOta) {
                    isDisconnectedDuringOta = false
                    DxDialogUtils.dismissAllDialogs()
                    // Reconnection restarts the push from the step-1 progress of zero, not from
                    // where it stopped.
                    if (isOtaInProgress && cachedFirmwareFile != null && cachedFirmwareFile!!.exists()) {
                        startPushFirmware(cachedFirmwareFile!!)
                    }
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // 观察单例共享的连接状态
        deviceVM.connectionState.observe(this) { state ->
            // 只有在 OTA 中且正在进行【重连尝试】时，才接管断开逻辑
            if (isOtaInProgress && isRetryingConnect) {
                // Connected only clears the retry flag; the push restarts from the isConnected
                // observer, because isDisconnectedDuringOta is still set. Error, timeout or
                // disconnect brings the dialog back.
                when (state) {
                    is DeviceViewModel.ConnectionState.Connected -> {
                        isRetryingConnect = false
                    }
                    is DeviceViewModel.ConnectionState.Error,
                    is DeviceViewModel.ConnectionState.Timeout,
                    is DeviceViewModel.ConnectionState.Disconnected -> {
                        isRetryingConnect = false
                        deviceDisconnected()
                    }
                    else -> {}
                }
            }
        }
    }

    override fun initView() {
        // 设置标题
        vBinding.titleView.stateTitleTextView.text = getString(R.string.firmware_upgrade)
        vBinding.titleView.closeImg.setOnClickListener { if (canExit) finish() }
        
        // 设置步骤文字
        vBinding.stepProgressView.setStep1Title(getString(R.string.firmware_step_download))
        vBinding.stepProgressView.setStep2Title(getString(R.string.firmware_step_push))
        vBinding.stepProgressView.setStep3Title(getString(R.string.firmware_step_reboot_wait))
        
        // 初始化 UI 状态
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)
        
        vBinding.startOta.setOnClickListener { startOtaUpgrade() }
    }

    private fun startOtaTimeoutCheck() {
        // Cancelling first keeps at most one timer pending; each push arms a new 120000 ms timer,
        // which is two minutes.
        stopOtaTimeoutCheck()
        otaTimeoutRunnable = Runnable {
            if (isOtaInProgress) {
                LogUtils.e("OTA 流程长时间无响应，强制结束")
                isOtaInProgress = false
                // Resets the shared protocol flag that onDestroy also reads when it decides
                // whether to abort.
                ProtocolConstants.isOtaSendFile = false
                otaFailDialog(getString(R.string.ota_timeout))
            }
        }
        mainHandler.postDelayed(otaTimeoutRunnable!!, 120000L)
    }

    private fun stopOtaTimeoutCheck() {
        otaTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        otaTimeoutRunnable = null
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d("OTAActivity onResume 检测 OTA 状态: isOtaInProgress=$isOtaInProgress, isDisconnectedDuringOta=$isDisconnectedDuringOta, isPushingToDevice=$isPushingToDevice")
        
        // 仅处理在 OTA 推送阶段发生的断开恢复
        if (isOtaInProgress && isDisconnectedDuringOta && isPushingToDevice) {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (wifiManager.isWifiEnabled) {
                LogUtils.d("onResume-WiFi已开启, 当前isRetryingConnect=$isRetryingConnect, isConnected=${deviceVM.isConnected.value}")
                // If the device is already connected, nothing is done here; the isConnected
                // observer restarts the push.
                if (deviceVM.isConnected.value != true) {
                    LogUtils.i("OTA: 监测到 WiFi 已开启但未连接，准备触发 connectDevice")
                    isRetryingConnect = true
                    connectDevice()
                }
            } else {
                LogUtils.w("OTA: 从设置返回但 WiFi 仍未开启")
                // 只有弹窗没弹过时才弹
                if (!disconnectDialogShown) {
                    isRetryingConnect = false
                    deviceDisconnected()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i("OTAActivity 销毁，清理所有 OTA 状态")
        
        // --- 分离逻辑判定： ---
        // 只有在“不是成功退出”或“意外中断但 OTA 真正还在传输”时，才发指令。
        // 刚刚成功 (isOtaSuccess) 且 底层标志 (otaSendFile) 已被复位，则不执行操作。
        val needAbort = !isOtaSuccess || ProtocolConstants.isOtaSendFile
        
        if (needAbort) {
            LogUtils.w("非成功状态退出或 OTA 传输标志未复位，发起中断传输指令")
            CameraProtocolAPI.abortTransfer()
        } else {
            LogUtils.i("成功状态退出，跳过中断传输指令")
        }

        // 不管如何，都要大扫除全局 UI 变量
        isOtaInProgress = false
        isDisconnectedDuringOta = false
        disconnectDialogShown = false
        isPushingToDevice = false
        
        DxDialogUtils.dismissAllDialogs()
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when(event?.code) {
            // 固件推送进度
            11002 -> {
                // Progress is applied only while an upgrade runs and the shared state is
                // Connected; otherwise it is logged and dropped.
                val currentState = deviceVM.connectionState.value
                if (isOtaInProgress && (currentState is DeviceViewModel.ConnectionState.Connected)) {
                    // 如果此时弹窗还开着，说明算误判了，我们可以自动消除
                    if (disconnectDialogShown) {
                        LogUtils.i("OTA: 监测到进度更新，判定物理连接已恢复，自动清理残留断连弹窗")
                        disconnectDialogShown = false
                        DxDialogUtils.dismissAllDialogs()
                        // 重新激活一下计时器
                        startOtaTimeoutCheck()
                    }

                    // A payload that is not an Int is ignored.
                    val progress = event?.data as? Int
                    if (progress != null) {
                        vBinding.stepProgressView.setPushProgress(progress)
                    }
                } else {
                    LogUtils.w("OTA进度事件接收，但当前状态不满足更新条件。State: $currentState, isOtaInProgress: $isOtaInProgress")
                }
            }
            // 固件升级失败
            13107 -> {
                isPushingToDevice = false
                // After a drop during the push, the failure dialog is suppressed and the flow
                // stays in progress, so the reconnect path keeps control.
                if (!isDisconnectedDuringOta) {
                    isOtaInProgress = false
                    canExit = true
                    showBackButton(true)
                    // A missing or non-String payload gives an empty message.
                    otaFailDialog(event?.data as? String ?: "")
                }
            }
            // 固件升级成功
            13108 -> {

                LogUtils.i("OTA成功事件: ${event?.data}")
                // Clearing the cache makes the next upgrade download again. The pending timer is
                // not removed, but it does nothing because isOtaInProgress is now false.
                isOtaSuccess = true // 置位成功标志
                isOtaInProgress = false
                isPushingToDevice = false
                isDisconnectedDuringOta = false
                canExit = true
                cachedFirmwareFile = null
                
                showBackButton(true)
                vBinding.stepProgressView.markAllCompleted()
                
                
                DxDialogUtils.showTipDialog(this, getString(R.string.fw_upgrade_success), getString(R.string.i_see)) {
                    finish()
                }

            }
        }
    }

    /**
     * Before the push stage it only records the drop; during the push it shows the
     * reconnect-or-cancel dialog at most once at a time.
     */
    private fun deviceDisconnected() {
        if (!isPushingToDevice) {
            LogUtils.i("OTA: 下载阶段发生物理断连，静默处理，不弹窗。")
            isDisconnectedDuringOta = true
            return
        }
        // 使用标志位防止重复弹窗
        if (disconnectDialogShown) return
        // The flag is set before posting to the UI thread, so a second call arriving meanwhile
        // returns early.
        disconnectDialogShown = true
        
        
        runOnUiThread {
            // The timer is stopped while the user decides, so a timeout cannot fire over the
            // dialog.
            stopOtaTimeoutCheck()
            DxDialogUtils.showConfirmErrorDialog(
                this,
                getString(R.string.camera_connection_has_been_disconnected),
                getString(R.string.connect_device),
                getString(R.string.cancel_upgrade),
                {
                    // 用户点击连接设备：真正进入重连流程
                    disconnectDialogShown = false
                    // The result of the connection arrives through the connectionState observer.
                    isRetryingConnect = true
                    connectDevice()
                },
                {
                    // 用户点击取消升级：真正释放资源并退出
                    disconnectDialogShown = false
                    isOtaInProgress = false
                    // onDestroy will check needAbort again after finish, because isOtaSuccess is
                    // still false.
                    CameraProtocolAPI.abortTransfer()
                    finish()
                }
            )
        }
    }

    private fun otaFailDialog(message: String) {
        // 失败时重置进度
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)

        DxDialogUtils.showConfirmErrorDialog(
            this,
            message,
            getString(R.string.retry),
            getString(R.string.cancel_upgrade),
            { startOtaUpgrade() },
            { finish() }
        )
    }

    private fun startOtaUpgrade() {
        // Used by the start button and by Retry; it resets the stage flags before picking the
        // cached or the download path.
        isOtaSuccess = false // 清除上次的成功标志
        isOtaInProgress = true
        isPushingToDevice = false // 重头开始，先认为是在下载
        canExit = false
        showBackButton(false)
        isDisconnectedDuringOta = false
        
        vBinding.startOta.visibility = View.GONE
        
        if (cachedFirmwareFile != null && cachedFirmwareFile!!.exists()) {
            // With a cached file, the download is shown as done at 100 and the flow goes straight
            // to the push.
            vBinding.stepProgressView.setCurrentStep(1)
            vBinding.stepProgressView.setDownloadProgress(100)
            startPushFirmware(cachedFirmwareFile!!)
            return
        }

        // 初始化进度为第一阶段
        vBinding.stepProgressView.setCurrentStep(0)
        vBinding.stepProgressView.setDownloadProgress(0)
        vBinding.stepProgressView.setPushProgress(0)
        
        // Firmware info is fetched first and then downloaded; both error paths show the same
        // download-failed message whatever errorMsg holds.
        viewModel.getFirmwareInfo(onSuccess = { firmwareInfo ->
            LogUtils.i("获取到固件信息: $firmwareInfo")
            viewModel.downloadFirmware(
                firmwareInfo = firmwareInfo,
                onSuccess = { file ->
                    cachedFirmwareFile = file
                    runOnUiThread {
                        vBinding.stepProgressView.setDownloadProgress(100)
                        // The push flag is set before the connection check, so that
                        // deviceDisconnected shows the dialog instead of recording the drop
                        // silently.
                        isPushingToDevice = true // 进入推送阶段

                        // 下载完成后判断连接，如果未连接则进入容错流程
                        if (deviceVM.isConnected.value == true) {
                            startPushFirmware(file)
                        } else {
                            isDisconnectedDuringOta = true
                            isDisconnectedDuringOta = true
                            deviceDisconnected()
                        }
                    }
                },
                onProgress = { progress ->
                    runOnUiThread {
                        LogUtils.d("固件下载进度：${progress}%")
                        vBinding.stepProgressView.setDownloadProgress(progress)
                    }
                },
                onError = { errorMsg ->
                    isOtaInProgress = false
                    canExit = true
                    showBackButton(true)
                    otaFailDialog(getString(R.string.fw_download_fail))
                }
            )
        }, onError = { errorMsg ->
            isOtaInProgress = false
            canExit = true
            showBackButton(true)
            otaFailDialog(getString(R.string.fw_download_fail))
        })
    }

    /**
     * When connected it sends the file and arms the timer; when not, the disconnect dialog takes
     * over and reconnection comes back here through the isConnected observer.
     */
    private fun startPushFirmware(file: File) {
        isPushingToDevice = true
        vBinding.stepProgressView.setCurrentStep(1)
        vBinding.stepProgressView.setPushProgress(0)
        
        if (deviceVM.isConnected.value == true) {
            LogUtils.d("开始推送固件到相机: ${file.absolutePath}")
            CameraProtocolAPI.upgradeFirmware(file)
            startOtaTimeoutCheck()
        } else {
            isDisconnectedDuringOta = true
            deviceDisconnected()
        }
    }

    private fun showBackButton(isShow: Boolean) {
        // INVISIBLE keeps the icon's layout space while it is hidden.
        vBinding.titleView.closeImg.visibility = if (isShow) View.VISIBLE else View.INVISIBLE
    }

    override fun onBackPressed() {
        if (canExit) {
            super.onBackPressed()
        } else {
            DxDialogUtils.showTipDialog(this, getString(R.string.firmware_upgrade_in_progress), getString(R.string.i_see))
        }
    }

    /**
     * Called by code outside this class when a reconnect fails; clearing the retry flag lets the
     * isConnected observer handle drops again before the dialog is shown.
     */
    fun onRetryConnectFailed() {
        isRetryingConnect = false
        deviceDisconnected()
    }
}
