/*
 * Main screen activity that reacts to device connection changes and device info results, and runs
 * app and firmware update prompts at most once per day. onCreate sets up two observers on
 * deviceVM.isConnected and posts an auto-connect attempt. A connection starts battery polling and
 * a delayed camera info request, and, by device model, either the first-use guide with a firmware
 * check or a device info request. baseInfoGetResult then starts a thread that waits before sending
 * thermal printers to checkThermalPrinterFirmwareUpdate and every other model to
 * checkCameraFirmwareUpdate. Each check stores a boolean in the "update_check" preferences under a
 * key ending in the current yyyyMMdd day.
 */
package com.lorreto.instantcamera.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.navigation.NavController
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityMainBinding
import com.lorreto.instantcamera.dialog.P100FirstUseGuideDialog
import com.lorreto.instantcamera.recordlog.ui.FloatIconRecordDialog
import com.lorreto.instantcamera.ui.ota.DyeSublimationPrinterOTAActivity
import com.lorreto.instantcamera.ui.ota.OTAActivity
import com.lorreto.instantcamera.ui.ota.OtaViewModel
import com.lorreto.instantcamera.ui.ota.ThermalPrinterOTAActivity
import com.lorreto.instantcamera.ui.print.PLDCameraPrintActivity
import com.lorreto.instantcamera.ui.tap_trans.TapTransActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.core.FirmwareInfo
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.dialog.DxUIAppUpdateDialog
import com.lorreto.modulecommon.ui.dialog.DxUIConnectCameraDialog
import com.lorreto.modulecommon.ui.dialog.DxUIFirmwareUpdateDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.VersionUtils
import java.io.File

class MainActivity : BaseAppActivity<ActivityMainBinding>() {
    
    override val TAG: String = "MainActivity"
    
    /**
     * Holds the guide dialog only while it is showing, so showP100FirstUseGuideIfNeeded can report
     * a guide that is still open; it is cleared when the guide closes or fails to show.
     */
    private var p100FirstUseGuideDialog: P100FirstUseGuideDialog? = null
    /**
     * The guide has been shown once this file exists. Only its existence matters, never its
     * content. It lives in noBackupFilesDir, so Android auto backup leaves it out. It is lazy
     * because that directory needs an attached context.
     */
    private val p100FirstUseGuideMarker by lazy {
        File(noBackupFilesDir, "p100_first_use_guide_shown")
    }

    /**
     * Set only inside the synchronized block of checkThermalPrinterFirmwareUpdate and cleared by
     * either request callback, so only one thermal firmware request runs at a time.
     */
    @Volatile
    private var isThermalFirmwareCheckInProgress = false

    /**
     * 检查 App 更新（同一天只提示一次）
     */
    private fun checkAppUpdate() {
        // The eight-digit local day string makes the key change at local midnight, so each new day
        // starts unchecked.
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault())
            .format(java.util.Date())
        val sp = getSharedPreferences("update_check", MODE_PRIVATE)
        val key = "app_update_$today"
        // The flag is set by close, by confirm or by a failed request, so the dialog appears at
        // most once a day. If the dialog is left without either button, the flag stays unset and
        // the next call checks again.
        if (sp.getBoolean(key, false)) return
        
        mainVM.checkAppUpdate(
            onUpdateAvailable = { appVersion ->
                DxUIAppUpdateDialog(
                    context = this,
                    onCloseClick = {
                        sp.edit().putBoolean(key, true).apply()
                    },
                    onSure = { shouldExit ->
                        sp.edit().putBoolean(key, true).apply()
                        val url = appVersion.h5AppUrl
                        if (!url.isNullOrBlank()) {
                            // ACTION_VIEW with a URL throws when no app can handle it; the error
                            // is dropped and the dialog action just does nothing.
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                            } catch (_: Throwable) {
                                // ignore
                            }
                        }
                    },
                    updateLs = appVersion.desc4App?.toMutableList(),
                    isForce = appVersion.isForce
                ).show()
            },
            onError = {
                sp.edit().putBoolean(key, true).apply()
            }
        )
    }

    /**
     * 升华打印机固件更新检查：走 OTA 固件接口（同一天只检查一次）
     * 规则：服务器版本号更大才弹出更新提示
     */
    private fun checkBtPrinterFirmwareUpdate() {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault())
            .format(java.util.Date())
        // Shares the "update_check" file with the other checks; only the key prefix separates app,
        // dye-sublimation, thermal and camera flags.
        val sp = getSharedPreferences("update_check", MODE_PRIVATE)
        val key = "firmware_update_$today"
        val checkedToday = sp.getBoolean(key, false)
        LogUtils.i(TAG, "[DyeSublimationFirmwareCheck] start: checkedToday=$checkedToday")
        if (checkedToday) {
            LogUtils.i(TAG, "[DyeSublimationFirmwareCheck] skip: already checked today")
            return
        }

        // The server request comes first, then the printer is asked for its local version. Both
        // answers arrive in callbacks, so the dialog is posted to the UI thread.
        otaVM.getFirmwareInfo(
            onSuccess = { firmwareInfo ->
                BtPrinterHelper.getFirmwareVersion { localVersion ->
                    val localVersionCode = VersionUtils.parseVersionCode(localVersion)
                    // A null server versionCode means no update. For example, server 120 against
                    // local 110 gives true, and an equal code gives false.
                    val hasNewVersion = firmwareInfo.versionCode?.let { it > localVersionCode } ?: false
                    LogUtils.i(TAG, "[DyeSublimationFirmwareCheck] compare: localVersion=$localVersion, localCode=$localVersionCode, serverVersion=${firmwareInfo.versionName}, serverCode=${firmwareInfo.versionCode}, compareSource=versionCode, hasNewVersion=$hasNewVersion")

                    if (hasNewVersion) {
                        runOnUiThread {
                            // The day flag is stored before the dialog appears, so any way of
                            // leaving the dialog still counts as checked.
                            sp.edit().putBoolean(key, true).apply()
                            DxUIFirmwareUpdateDialog(
                                context = this,
                                onCloseClick = {},
                                onSure = {
                                    if (deviceVM.currentDeviceType.value == DeviceType.DYE_SUBLIMATION_PRINTER) {
                                        ActivityUtils.startActivity(DyeSublimationPrinterOTAActivity::class.java)
                                    } else {
                                        ActivityUtils.startActivity(OTAActivity::class.java)
                                    }
                                },
                                updateLs = firmwareInfo.desc4App?.toMutableList(),
                                isForce = firmwareInfo.isForce,
                                tvTitle = getString(R.string.device_has_new_version)
                            ).show()
                        }
                    } else {
                        // Marking the day on "no update" stops repeated server calls on every
                        // reconnect that day.
                        sp.edit().putBoolean(key, true).apply()
                    }
                }
            },
            onError = { msg ->
                LogUtils.w(TAG, "[DyeSublimationFirmwareCheck] request error: $msg")
                sp.edit().putBoolean(key, true).apply()
            }
        )
    }

    /**
     * 热升华打印机固件更新检查（同一天只检查一次，同一时间只允许一个请求）
     * @param firmwareVersion 触发检查时设备上报的固件版本
     * @param triggerMac 触发检查的设备 MAC，为空时不校验设备是否变化
     */
    private fun checkThermalPrinterFirmwareUpdate(firmwareVersion: String, triggerMac: String? = null) {
        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault())
            .format(java.util.Date())
        val sp = getSharedPreferences("update_check", MODE_PRIVATE)
        val key = "thermal_firmware_update_$today"
        val checkedToday = sp.getBoolean(key, false)
        val lastDevice = deviceVM.getLastDevice()
        // 优先使用当前同一台热升华打印机上可靠的固件版本，否则使用触发时的版本
        val effectiveFirmware = lastDevice
            ?.takeIf { it.model == DeviceType.DYE_THERMAL_PRINTER.modelName }
            ?.takeIf { triggerMac.isNullOrBlank() || it.mac == triggerMac }
            ?.firmwareVersion
            ?.takeIf { VersionUtils.parseVersionCode(it) > 0 }
            ?: firmwareVersion
        // Example: if the last device is this thermal printer with the same MAC and its stored
        // version parses to 0, the trigger's firmwareVersion is used instead. A different model or
        // MAC also falls back to the trigger version.
        val effectiveCode = VersionUtils.parseVersionCode(effectiveFirmware)
        LogUtils.i(TAG, "[ThermalFirmwareCheck] start: checkedToday=$checkedToday, inProgress=$isThermalFirmwareCheckInProgress, triggerMac=$triggerMac, triggerFirmware=$firmwareVersion, currentMac=${lastDevice?.mac}, currentFirmware=${lastDevice?.firmwareVersion}, effectiveFirmware=$effectiveFirmware, effectiveCode=$effectiveCode")
        // The day check runs before the lock, so a check already done today never contends for it.
        if (checkedToday) {
            return
        }
        // Locks on the activity, the same monitor checkCameraFirmwareUpdate uses. This makes
        // test-and-set of the in-progress flag atomic across the worker threads started by
        // baseInfoGetResult.
        synchronized(this) {
            if (isThermalFirmwareCheckInProgress) {
                LogUtils.i(TAG, "[ThermalFirmwareCheck] skip: another check is in progress")
                return
            }
            // Returns without setting the day flag or the in-progress flag, so a later report with
            // a parsable version can still run the check today.
            if (effectiveCode <= 0) {
                LogUtils.w(TAG, "[ThermalFirmwareCheck] skip: firmware version is not reliable, version=$effectiveFirmware")
                return
            }
            isThermalFirmwareCheckInProgress = true
        }

        otaVM.getFirmwareInfo(
            onSuccess = { firmwareInfo ->
                isThermalFirmwareCheckInProgress = false
                val currentDevice = deviceVM.getLastDevice()
                val isSameDevice = triggerMac.isNullOrBlank() || currentDevice?.mac == triggerMac
                if (deviceVM.isConnected.value == true && currentDevice != null &&
                    currentDevice.model == DeviceType.DYE_THERMAL_PRINTER.modelName && isSameDevice
                ) {
                    // Re-read after the request, because the printer may have reported a newer
                    // firmware while the request was running.
                    val latestLocalFirmware = currentDevice.firmwareVersion
                    val effectiveCurrentVersion = latestLocalFirmware
                        ?.takeIf { VersionUtils.parseVersionCode(it) > 0 }
                        ?: firmwareVersion
                    val currentCode = VersionUtils.parseVersionCode(effectiveCurrentVersion)
                    val serverVersionCode = firmwareInfo.versionCode
                    val hasNewVersion = serverVersionCode?.let { it > currentCode } ?: false
                    LogUtils.i(TAG, "[ThermalFirmwareCheck] compare: triggerMac=$triggerMac, currentMac=${currentDevice.mac}, triggerFirmware=$firmwareVersion, latestLocalFirmware=$latestLocalFirmware, effectiveFirmware=$effectiveCurrentVersion, currentCode=$currentCode, serverVersion=${firmwareInfo.versionName}, serverCode=$serverVersionCode, compareSource=versionCode, hasNewVersion=$hasNewVersion")
                    // An unparsable version exits without marking the day, so a later trigger can
                    // still retry.
                    if (currentCode <= 0) {
                        LogUtils.w(TAG, "[ThermalFirmwareCheck] skip result: effective firmware version is not reliable, version=$effectiveCurrentVersion")
                        return@getFirmwareInfo
                    }
                    // Another path may have set the day flag while the request was running;
                    // showing a second dialog is skipped then.
                    if (sp.getBoolean(key, false)) {
                        LogUtils.i(TAG, "[ThermalFirmwareCheck] skip result: checked flag was set while request was running")
                        return@getFirmwareInfo
                    }
                    if (hasNewVersion) {
                        runOnUiThread {
                            // 弹窗前再次确认设备未变化
                            val device = deviceVM.getLastDevice()
                            // Runs on the UI thread after a thread hop, so model and MAC are
                            // checked again. Connection state is not checked again here.
                            if (device != null && device.model == DeviceType.DYE_THERMAL_PRINTER.modelName &&
                                (triggerMac.isNullOrBlank() || device.mac == triggerMac)
                            ) {
                                LogUtils.i(TAG, "[ThermalFirmwareCheck] show dialog: currentFirmware=$effectiveCurrentVersion, serverVersion=${firmwareInfo.versionName}, mac=${device.mac}")
                                sp.edit().putBoolean(key, true).apply()
                                DxUIFirmwareUpdateDialog(
                                    context = this,
                                    onCloseClick = {},
                                    onSure = {
                                        ActivityUtils.startActivity(ThermalPrinterOTAActivity::class.java)
                                    },
                                    updateLs = firmwareInfo.desc4App?.toMutableList(),
                                    isForce = firmwareInfo.isForce,
                                    tvTitle = getString(R.string.device_has_new_version)
                                ).show()
                            } else {
                                LogUtils.w(TAG, "[ThermalFirmwareCheck] skip dialog: device changed before show, triggerMac=$triggerMac, currentMac=${device?.mac}, currentModel=${device?.model}")
                            }
                        }
                        // After an update is found, the day flag is set only if the dialog is
                        // actually shown. If the device changed first, the day stays unchecked.
                        return@getFirmwareInfo
                    }
                    LogUtils.i(TAG, "[ThermalFirmwareCheck] no update: mark checked today, currentFirmware=$effectiveCurrentVersion, serverVersion=${firmwareInfo.versionName}")
                    sp.edit().putBoolean(key, true).apply()
                    return@getFirmwareInfo
                }
                LogUtils.w(TAG, "[ThermalFirmwareCheck] skip result: stale device, triggerMac=$triggerMac, currentModel=${currentDevice?.model}, currentMac=${currentDevice?.mac}, connected=${deviceVM.isConnected.value}")
            },
            onError = { msg ->
                isThermalFirmwareCheckInProgress = false
                LogUtils.w(TAG, "[ThermalFirmwareCheck] request error: $msg")
                sp.edit().putBoolean(key, true).apply()
            }
        )
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityMainBinding {
        return ActivityMainBinding.inflate(inflater)
    }

    /**
     * Returning true opts this activity into the base class's event-bus handling, which
     * receiveEvent relies on.
     */
    override fun isRegisterEventBus(): Boolean {
        return true
    }

    private var navController: NavController? = null

    override fun initEventAndData() {
    }

    override fun initView() {
        setGradientBackGround()
        initLogRecordShow()
    }

    /**
     * Both view models are scoped to this activity and created on first access, which happens
     * inside onCreate's call chain.
     */
    val mainVM: MainViewModel by viewModels()
    val otaVM:OtaViewModel by viewModels()
    
    private fun cameraInfoObserve() {
        // Tied to the activity lifecycle. Every true emission starts battery updates again, and
        // false stops them.
        deviceVM.isConnected.observe(this) { isConnected ->
            if (isConnected) {
                // 连接后开始更新电量
                deviceVM.startBatteryUpdates()

                // 短暂延时后获取相机基础信息
                // The handler takes this activity's looper, so each MainActivity observes with a
                // lambda of its own: one shared by two (a second one opened over the first) can't
                // be added for the second one's lifecycle.
                android.os.Handler(mainLooper).postDelayed({
                    // The camera info request is sent only if the socket is still connected after
                    // the 150 ms delay, so a quick disconnect sends nothing.
                    if (SocketHelper.isConnected()) {
                        CameraProtocolAPI.getBasicInfo()
                    }
                }, 150L)

                // NFC 连接流程：结束标记并延时获取当前媒体
                val app = MineApp.instance()
                // The flag is cleared before posting, so one NFC connect flow leads to exactly one
                // current-media request.
                if (app.isNfcConnectFlow) {
                    app.isNfcConnectFlow = false
                    android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                        { deviceVM.getCurrentMedia() },
                        300L
                    )
                }
            } else {
                deviceVM.stopBatteryUpdates()
            }
        }
    }

    private var backPressedOnce = false

    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // A second press within the 2000 ms window exits the whole app. super is never called, so
        // the default finish does not run, which is why MissingSuperCall is suppressed.
        if (backPressedOnce) {
            com.blankj.utilcode.util.AppUtils.exitApp()
        } else {
            backPressedOnce = true
            val exitMessage = getString(R.string.exit_confirm)
            DxUIToast.showLong(exitMessage)
            // 2000 毫秒后重置状态
            vBinding.root.postDelayed({ backPressedOnce = false }, 2000)
        }
    }

    // 连接相机提示弹窗
    private var connectCameraDialog: DxUIConnectCameraDialog? = null

    /**
     * 显示连接相机提示弹窗
     * @param onSure 用户点击确定时的回调
     */
    fun showConnectCameraDialog(onSure: (String) -> Unit) {
        // Keeps the new dialog so dismissConnectCameraDialogIfShowing can close it later; onSure
        // is passed through unchanged.
        connectCameraDialog = DxUIConnectCameraDialog(
            context = this,
            onCloseClick = {},
            onSure = onSure
        )
        connectCameraDialog?.show()
    }

    /**
     * 关闭连接相机提示弹窗
     */
    fun dismissConnectCameraDialogIfShowing() {
        // Safe to call when no dialog exists, and clearing the field lets the dialog be collected.
        connectCameraDialog?.dismiss()
        connectCameraDialog = null
    }

    private fun initLogRecordShow(){

    }

    private fun showLogRecordDialog() {
        FloatIconRecordDialog.Builder(this, vBinding.root).show()
    }

    /**
     * Observers are added after super.onCreate so they bind to this activity's lifecycle; the
     * auto-connect attempt is posted last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d("首页重建01234")
        // 监听相机连接状态，获取相机基础信息
        cameraInfoObserve()
        
        // 检测 App 更新
        checkAppUpdate()

        // 在设备连接成功后，检查对应的固件更新
        deviceVM.isConnected.observe(this) { connected ->
            if (connected && !deviceVM.isActiveMockDevice()) {
                // Mock devices get no checks. A dye-sublimation printer first gets the one-time
                // guide, and its firmware check waits until the guide closes. PLD cameras and
                // thermal printers only request device info here; their firmware checks start from
                // baseInfoGetResult.
                val deviceType = deviceVM.getActiveDevice()?.model
                if (deviceType == DeviceType.DYE_SUBLIMATION_PRINTER.modelName) {
                    if (!showP100FirstUseGuideIfNeeded()) {
                        checkBtPrinterFirmwareUpdate()
                    }
                } else if (deviceType == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
                    deviceVM.getDeviceInfo()
                } else if (deviceType == DeviceType.DYE_THERMAL_PRINTER.modelName) {
                    deviceVM.getDeviceInfo()
                }
            }
        }

        // 短暂延时后尝试启动时自动连接
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // Runs 300 ms later on the main looper, after onCreate has returned.
            tryAutoConnectOnStartup()
        }, 300)
    }

    /**
     * Returns true while the guide is showing, which tells the caller to skip the firmware check;
     * the dismiss callback runs it later. Returns false when the marker exists or the dialog could
     * not be shown.
     */
    private fun showP100FirstUseGuideIfNeeded(): Boolean {
        if (p100FirstUseGuideDialog?.isShowing == true) return true
        if (p100FirstUseGuideMarker.exists()) return false

        // On close the reference is cleared, and the firmware check runs only if the activity is
        // still alive and still connected to a dye-sublimation printer.
        val dialog = P100FirstUseGuideDialog(this) {
            p100FirstUseGuideDialog = null
            val connectedDeviceType = deviceVM.getActiveDevice()?.model
            if (!isFinishing && !isDestroyed && deviceVM.isConnected.value == true) {
                if (connectedDeviceType == DeviceType.DYE_SUBLIMATION_PRINTER.modelName) {
                    checkBtPrinterFirmwareUpdate()
                }
            }
        }
        p100FirstUseGuideDialog = dialog
        return try {
            dialog.show()
            // dialog.show() can return without the window showing, so isShowing decides the result
            // rather than the call itself.
            val isShowing = dialog.isShowing
            if (isShowing) {
                try {
                    // The marker is written only once the guide is really visible. A write failure
                    // is only logged, so the guide can appear again on a later connection.
                    if (!p100FirstUseGuideMarker.exists() && !p100FirstUseGuideMarker.createNewFile()) {
                        LogUtils.w(TAG, "P100 首次使用引导标记写入失败")
                    }
                } catch (e: Throwable) {
                    LogUtils.e(TAG, "P100 首次使用引导标记写入失败: ${e.message}")
                }
            } else {
                p100FirstUseGuideDialog = null
            }
            isShowing
        } catch (e: Throwable) {
            // Any failure while showing clears the reference and returns false, so the caller goes
            // straight on to the firmware check.
            p100FirstUseGuideDialog = null
            LogUtils.e(TAG, "P100 首次使用引导显示失败: ${e.message}")
            false
        }
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // Events without a matching code, including a null event, are ignored.
        when (event?.code) {
            10009 -> {
                // 检查设备是否已连接，已连接则稍后获取当前媒体
                if (deviceVM.isConnected.value == true) {
                    // The current-media request is posted on the root view 66 ms later, and only
                    // when connected at the time the event arrives.
                    vBinding.root.postDelayed({ deviceVM.getCurrentMedia() }, 66)
                } else {
                    LogUtils.w(TAG, "设备未连接，忽略 GET_TAP_TO_TAP_GET_PHOTO_VIDEO 事件")
                }
            }
            21001 -> {
            }
            14013 -> deviceVM.cancelGetCurrentMediaTimeout()
            594210 -> {
                // 检查当前是否已在触碰传输界面，如果是则忽略新的请求
                val currentActivity = ActivityUtils.getTopActivity()
                // Checking the top activity first stops a second transfer screen from opening on
                // top of one already open, or during printing.
                if (currentActivity is TapTransActivity) {
                    LogUtils.d(TAG, "当前已在碰一碰传输界面，忽略新的碰一碰请求")
                    return
                }

                // 检查当前是否正在打印中，如果是则忽略碰一碰请求
                if (currentActivity is PLDCameraPrintActivity) {
                    LogUtils.d(TAG, "当前正在打印中，忽略碰一碰请求")
                    return
                }

                // 设备已连接时启动触碰传输界面
                if (deviceVM.isConnected.value == true) {
                    ActivityUtils.startActivity(TapTransActivity::class.java)
                }
            }
        }
    }

    /**
     * Runs on the worker thread started by baseInfoGetResult, so the 2300 ms sleep blocks only
     * that thread. Thermal printers go to the thermal check with their MAC; every other model goes
     * to the camera check. Both checks may call getFirmwareInfo from this thread.
     */
    private fun runDelayedFirmwareCheck(
        triggerModel: String,
        activity: MainActivity,
        triggerMac: String,
        triggerFirmwareVersion: String
    ) {
        Thread.sleep(2300)

        val currentDevice = deviceVM.getLastDevice()
        if (triggerModel == DeviceType.DYE_THERMAL_PRINTER.modelName) {
            LogUtils.i(
                activity.TAG,
                "[ThermalFirmwareCheck] delayed check: triggerModel=$triggerModel, " +
                        "triggerMac=$triggerMac, triggerFirmware=$triggerFirmwareVersion, " +
                        "currentModel=${currentDevice?.model}, currentMac=${currentDevice?.mac}, " +
                        "currentFirmware=${currentDevice?.firmwareVersion}, connected=${deviceVM.isConnected.value}"
            )
        }
        if (triggerModel == DeviceType.DYE_THERMAL_PRINTER.modelName) {
            activity.checkThermalPrinterFirmwareUpdate(triggerFirmwareVersion, triggerMac)
        } else {
            activity.checkCameraFirmwareUpdate(triggerFirmwareVersion)
        }
    }

    /**
     * 检查相机固件更新，比对服务器版本和本地版本；同一天仅提示一次
     */
    fun checkCameraFirmwareUpdate(firmwareVersion: String) {
        // The camera parser is used here, while the thermal and dye-sublimation checks use
        // parseVersionCode.
        val localVersionCode = VersionUtils.parseVersionCodeCamera(firmwareVersion)
        LogUtils.i(TAG, "[CameraFirmwareCheck] start: localVersion=$firmwareVersion, localCode=$localVersionCode, checkStarted=$hasShownCameraUpdateDialog")
        // This flag is set before the day check and is never cleared in this class, so each
        // activity instance starts at most one camera check. This holds even when the day is
        // already marked or the request fails.
        synchronized(this) {
            if (hasShownCameraUpdateDialog) {
                LogUtils.i(TAG, "[CameraFirmwareCheck] skip: firmware check has already started")
                return
            }
            hasShownCameraUpdateDialog = true
        }

        val today = java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.getDefault())
            .format(java.util.Date())
        val sp = getSharedPreferences("update_check", MODE_PRIVATE)
        val key = "camera_firmware_update_$today"
        val checkedToday = sp.getBoolean(key, false)
        if (checkedToday) {
            LogUtils.i(TAG, "[CameraFirmwareCheck] skip: already checked today, localVersion=$firmwareVersion, localCode=$localVersionCode")
            return
        }

        LogUtils.i(TAG, "[CameraFirmwareCheck] request server firmware: checkedToday=$checkedToday")
        // Unlike the thermal path, nothing is re-checked here: local and server codes are compared
        // directly, and a null server code counts as no update.
        otaVM.getFirmwareInfo(
            onSuccess = { firmwareInfo ->
                // 版本号比较
                val serverVersionCode = firmwareInfo.versionCode
                val hasNewVersion = serverVersionCode?.let { it > localVersionCode } ?: false
                LogUtils.i(TAG, "[CameraFirmwareCheck] compare: localVersion=$firmwareVersion, localCode=$localVersionCode, serverVersion=${firmwareInfo.versionName}, serverCode=$serverVersionCode, compareSource=versionCode, hasNewVersion=$hasNewVersion")

                if (hasNewVersion) {
                    // The result callback may not run on the main thread, so the dialog is posted
                    // to it.
                    runOnUiThread {
                        showCameraFirmwareUpdateDialog(sp, key, this, firmwareInfo)
                    }
                } else {
                    sp.edit().putBoolean(key, true).apply()
                }
            },
            onError = { msg ->
                LogUtils.w(TAG, "[CameraFirmwareCheck] request error: localVersion=$firmwareVersion, localCode=$localVersionCode, error=$msg")
                sp.edit().putBoolean(key, true).apply()
            }
        )
    }

    /**
     * 标记今日已检查，并显示相机固件更新弹窗
     */
    private fun showCameraFirmwareUpdateDialog(sp: SharedPreferences, key: String, activity: MainActivity, firmwareInfo: FirmwareInfo) {
        // The day is marked before the dialog is built, so the prompt is not shown again that day
        // however it is closed.
        sp.edit().putBoolean(key, true).apply()

        DxUIFirmwareUpdateDialog(
            context = activity,
            onCloseClick = {},
            onSure = {
                ActivityUtils.startActivity(OTAActivity::class.java)
            },
            updateLs = firmwareInfo.desc4App?.toMutableList(),
            isForce = firmwareInfo.isForce,
            tvTitle = activity.getString(R.string.device_has_new_version)
        ).show()
    }

    /**
     * Read and written inside synchronized(this) in checkCameraFirmwareUpdate; the name aside, it
     * records that a check has started.
     */
    private var hasShownCameraUpdateDialog = false
    
    /**
     * 处理设备基础信息获取结果
     * @param myDevice 设备信息
     */
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        // The base class handles the result first; a null device leaves both deviceVM and the
        // firmware checks untouched.
        super.baseInfoGetResult(myDevice)
        
        // 判断是否成功获取到设备信息
        if (myDevice != null) {
            // 更新设备信息到共享数据
            deviceVM.updateDeviceInfo(myDevice)

            // Copied into locals so the delayed thread uses the values from this report, even if
            // deviceVM changes during the wait.
            val model = myDevice.model
            val mac = myDevice.mac
            val firmwareVersion= myDevice.firmwareVersion
            if (model == DeviceType.DYE_THERMAL_PRINTER.modelName) {
                LogUtils.i(
                    TAG,
                    "[ThermalFirmwareCheck] baseInfoGetResult: model=$model, mac=$mac, " +
                            "firmware=$firmwareVersion, connectType=${myDevice.connectType}"
                )
            }
            // A plain thread keeps the sleep in runDelayedFirmwareCheck off the main thread. Each
            // report starts its own thread, and the locks and flags in the check methods limit how
            // many requests actually go out.
            Thread{
                // 延时后按设备型号检查固件更新
                runDelayedFirmwareCheck(model, this, mac, firmwareVersion)
            }.start()
        }
    }

}
