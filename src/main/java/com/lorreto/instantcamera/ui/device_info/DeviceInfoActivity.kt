/*
 * Shows the details of the connected camera or printer: name, model, serial, print count, battery,
 * connection state, auto-shutdown time and firmware version. It keeps them current from the shared
 * device view model. Device data arrives through deviceVM.deviceInfo, event-bus events and
 * baseInfoGetResult. Each path stores the device in currentCamera, and the update helpers redraw
 * from it, with updateShow choosing what each model shows. A main-thread Handler polls every 30 s
 * between onResume and onPause and also times out the pull-to-refresh spinner. Firmware checks
 * read the local version for each model, ask OtaViewModel for the server version and compare
 * version codes to show a badge or open the matching update screen.
 */
package com.lorreto.instantcamera.ui.device_info

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityDeviceInfoBinding
import com.lorreto.instantcamera.dialog.AutoShutdownTimePickerDialog
import com.lorreto.instantcamera.ui.modify_name.ModifyCameraWifiNameActivity
import com.lorreto.instantcamera.ui.modify_psd.ModifyCameraWifiPsdActivity
import com.lorreto.instantcamera.ui.ota.DyeSublimationPrinterOTAActivity
import com.lorreto.instantcamera.ui.ota.OTAActivity
import com.lorreto.instantcamera.ui.ota.OtaViewModel
import com.lorreto.instantcamera.ui.ota.ThermalPrinterOTAActivity
import com.lorreto.instantcamera.utils.system.BatteryAnimUtils
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.ble.receive.BleSetResult
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceIconRes
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.VersionUtils
import com.scwang.smart.refresh.header.ClassicsHeader
import java.util.Locale
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DeviceInfoActivity : BaseAppActivity<ActivityDeviceInfoBinding>() {

    // region fields
    private var currentCamera: MyDevice? = null
    private lateinit var otaVM: OtaViewModel

    /**
     * Kept after show() so a failed set result can show the same picker again, and so onDestroy
     * can dismiss it.
     */
    private var autoShutdownPickerDialog: AutoShutdownTimePickerDialog? = null
    /**
     * Minute sent to the device and still awaiting a set result. It is cleared on the first
     * result, so later results with no pending minute are ignored.
     */
    private var pendingAutoShutdownMinute: Int? = null
    /**
     * Bound to the main looper, so every posted refresh callback may touch views directly.
     */
    private val refreshHandler = Handler(Looper.getMainLooper())
    /**
     * Only one spinner timeout is kept; scheduling a new one, finishRefresh and stopAutoRefresh
     * each cancel the previous one.
     */
    private var manualRefreshTimeoutRunnable: Runnable? = null
    /**
     * Makes logConsumableVersionOnDeviceDetailIfNeeded query at most once per activity instance,
     * even though it is called from onResume, connect and every deviceInfo update.
     */
    private var hasLoggedConsumableVersionOnDetail = false
    /**
     * True while a thermal-printer firmware refresh waits for a device-info event. The event
     * branch in receiveEvent and the 1.5 s fallback both check it and clear it before redrawing,
     * so only the first of them redraws.
     */
    private var waitingThermalFirmwareInfoRefresh = false

    /**
     * Re-posts itself after each run, giving one non-forced request every 30 s until
     * stopAutoRefresh removes it and breaks the chain.
     */
    private val autoRefreshRunnable = object : Runnable {
        override fun run() {
            requestDeviceInfo(force = false, source = REQUEST_SOURCE_AUTO)
            refreshHandler.postDelayed(this, AUTO_REFRESH_INTERVAL_MS)
        }
    }
    // endregion

    // region lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        otaVM = ViewModelProvider(this)[OtaViewModel::class.java]
        // initEventAndData may call finish() when there is no last device; setupObservers still
        // runs afterwards in that case.
        initView()
        initEventAndData()
        setupObservers()
    }

    override fun onResume() {
        super.onResume()
        // Each resume sends an immediate request, restarts polling and redraws the firmware row;
        // onPause stops the timers, so nothing polls while the page is hidden.
        requestDeviceInfo(force = false, source = REQUEST_SOURCE_RESUME)
        startAutoRefresh()
        refreshFirmwareVersion()
        logConsumableVersionOnDeviceDetailIfNeeded("onResume")
    }

    override fun onPause() {
        // stopAutoRefresh also cancels any pending spinner timeout, so it cannot fire while
        // paused.
        stopAutoRefresh()
        super.onPause()
    }

    override fun onDestroy() {
        stopAutoRefresh()
        // The dialog is dismissed here so its window does not outlive the activity.
        autoShutdownPickerDialog?.dismiss()
        autoShutdownPickerDialog = null
        super.onDestroy()
    }

    override fun isRegisterEventBus(): Boolean = true

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        // Code 1000 is acted on only while a thermal firmware refresh is pending. Its MyDevice
        // payload goes into the view model and becomes currentCamera before the firmware row is
        // redrawn; a payload of another type still clears the wait and redraws from the old
        // device.
        if (event != null && event.code == 1000 && waitingThermalFirmwareInfoRefresh) {
            waitingThermalFirmwareInfoRefresh = false
            val deviceInfo = event.data as? MyDevice
            if (deviceInfo != null) {
                deviceVM.updateDeviceInfo(deviceInfo)
                currentCamera = deviceInfo
            }
            // updateFirmwareDisplay is a suspend function, so it runs in a coroutine tied to the
            // activity's lifecycle.
            lifecycleScope.launch {
                updateFirmwareDisplay()
            }
        }
        if (event != null && event.code == 1002) {
            val result = event.data as? BleSetResult
            // Only set results with cmdId 2 reach the auto-shutdown handler; other codes and
            // commands are ignored here.
            if (result != null && result.cmdId == 2) {
                handleAutoShutdownSetResult(result)
            }
        }
    }
    // endregion

    // region init
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        super.baseInfoGetResult(myDevice)
        // A null device is only logged, and the page keeps showing its current device.
        if (myDevice == null) {
            LogUtils.w(TAG, "baseInfoGetResult with null device")
            return
        }
        currentCamera = myDevice
        deviceVM.updateDeviceInfo(myDevice)
        vBinding.cameraNameLabel.text = myDevice.showNickName
        updateShow()
    }

    override fun initEventAndData() {
        // Without a last device there is nothing to show, so the page closes before any listener
        // is wired.
        val device = deviceVM.getLastDevice()
        if (device == null) {
            finish()
            return
        }
        currentCamera = device
        vBinding.cameraNameLabel.text = device.showNickName
        vBinding.modelValue.text = device.model
        val macRaw = device.mac.orEmpty()
        // A MAC equal to the zero literal shows a blank serial. Any other MAC is uppercased in the
        // default locale, so a1:b2 shows as A1:B2.
        vBinding.serialNumberValue.text =
            if (macRaw == "00:00:00:00:00:00") "" else macRaw.uppercase(Locale.getDefault())
        updatePrintCount(device.printMaxNum, macRaw)
        updateBattery(device.battery)

        vBinding.changeWifiButton.setOnClickListener { changeWifiPasswordTapped() }
        vBinding.disconnectButton.setOnClickListener { disconnectTapped() }
        vBinding.editCameraName.setOnClickListener { editCameraName() }
        vBinding.firmwareRow.setOnClickListener { gotoFirmwareUpdate() }
        vBinding.autoShutdownRow.setOnClickListener { showAutoShutdownPicker() }
        // Called last so the model stored in currentCamera above decides the per-model layout.
        updateShow()
    }

    override fun initView() {
        vBinding.titleView.closeImg.setOnClickListener { finish() }
        vBinding.refreshLayout.apply {
            setRefreshHeader(ClassicsHeader(this@DeviceInfoActivity))
            setEnableLoadMore(false)
            setOnRefreshListener { refreshLayout ->
                if (deviceVM.isConnected.value == true) {
                    requestDeviceInfo(force = true, source = REQUEST_SOURCE_PULL)
                    scheduleManualRefreshTimeout()
                } else {
                    refreshLayout.finishRefresh(false)
                }
            }
        }
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityDeviceInfoBinding =
        ActivityDeviceInfoBinding.inflate(layoutInflater)
    // endregion

    // region observers
    private fun setupObservers() {
        // With LiveData, the current value is replayed when observing starts. A false value closes
        // the page through updateConnectionStatus; a true value requests info and may log the
        // consumable version.
        deviceVM.isConnected.observe(this) { isConnected ->
            updateConnectionStatus(isConnected)
            if (isConnected) {
                requestDeviceInfo(source = REQUEST_SOURCE_CONNECTED)
                logConsumableVersionOnDeviceDetailIfNeeded(REQUEST_SOURCE_CONNECTED)
            }
        }
        // Every device-info update redraws all fields and ends the spinner as a success; this is
        // what normally stops a pull-to-refresh before its timeout.
        deviceVM.deviceInfo.observe(this) { device ->
            currentCamera = device
            vBinding.cameraNameLabel.text = device.showNickName
            vBinding.modelValue.text = device.model
            val macRaw = device.mac.orEmpty()
            vBinding.serialNumberValue.text =
                if (macRaw == "00:00:00:00:00:00") "" else macRaw.uppercase(Locale.getDefault())

            updatePrintCount(device.printMaxNum, macRaw)
            updateBattery(device.battery)
            updateAutoShutdownValue(device.autoShutdownMinute)
            updateShow()
            logConsumableVersionOnDeviceDetailIfNeeded("deviceInfo")
            finishRefresh()
        }
    }
    // endregion

    // region ui updates
    private fun updatePrintCount(printMaxNum: Int, mac: String) {
        // A printMaxNum above 10 shows " X ". Otherwise the number shows, or "--" when the MAC is
        // the zero literal; for example 8 shows "8" and 12 shows " X ".
        val count = if (mac == "00:00:00:00:00:00") "--" else printMaxNum.toString()
        vBinding.printLabel.text = if (printMaxNum > 10) {
            getString(R.string.print_count_default, " X ")
        } else {
            getString(R.string.print_count_default, count)
        }
    }

    private fun updateBattery(batteryLevel: Int) {
        // The warning shows at 20% or below and the icon blinks at 10% or below; 15 shows the
        // warning without blinking, 8 does both.
        vBinding.batteryLabel.text = "${batteryLevel}%"
        val model = currentCamera?.model ?: deviceVM.getLastDevice()?.model
        // The same thermal-printer rule is applied in updateShow, so whichever of the two runs
        // last the label visibility agrees.
        vBinding.batteryLabel.visibility =
            if (model == DeviceType.DYE_THERMAL_PRINTER.modelName) View.GONE else View.VISIBLE
        vBinding.batteryIcon.setImageResource(deviceVM.getBatteryIcon(batteryLevel))
        vBinding.batteryWarningLabel.visibility = if (batteryLevel > 20) View.GONE else View.VISIBLE
        if (batteryLevel <= 10) {
            BatteryAnimUtils.startBatteryBlink(vBinding.batteryIcon)
        } else {
            BatteryAnimUtils.stopBatteryBlink(vBinding.batteryIcon)
        }
    }

    private fun updateConnectionStatus(isConnected: Boolean) {
        if (isConnected) {
            vBinding.statusIndicator.setBackgroundResource(R.drawable.point_green)
            vBinding.statusLabel.setText(R.string.connected)
        } else {
            vBinding.statusIndicator.setBackgroundResource(R.drawable.point_red)
            vBinding.statusLabel.setText(R.string.disconnected)
            // A disconnect ends any spinner as failed, shows a message chosen by model and closes
            // the page.
            finishRefresh(success = false)
            DxUIToast.showLong(getString(getDisconnectedMessageRes()))
            finish()
        }
    }

    private fun updateShow() {
        val model = currentCamera?.model ?: deviceVM.getLastDevice()?.model
        val isThermalPrinter = model == DeviceType.DYE_THERMAL_PRINTER.modelName
        vBinding.printCountContainer.visibility = if (isThermalPrinter) View.GONE else View.VISIBLE
        vBinding.batteryLabel.visibility = if (isThermalPrinter) View.GONE else View.VISIBLE
        updateAutoShutdownEntry(model)
        updateFirmwareEntryVisibility(model)
        // Sublimation and thermal printers and the Wi-Fi config box take the printer title and
        // model icon, and their Wi-Fi and name-edit entries are hidden.
        val isPrinter = model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName ||
            model == DeviceType.DYE_THERMAL_PRINTER.modelName ||
            model == DeviceType.WIFI_CONFIG_BOX.modelName
        if (isPrinter) {
            vBinding.titleView.stateTitleTextView.text = getString(R.string.my_printer)
            vBinding.cameraImageView.setImageResource(DeviceIconRes.big(model))
            vBinding.changeWifiButton.visibility = View.GONE
            vBinding.editCameraName.visibility = View.GONE
        } else {
            vBinding.titleView.stateTitleTextView.text = getString(R.string.my_camera)
            vBinding.cameraImageView.setImageResource(R.mipmap.camera)
            vBinding.editCameraName.visibility = View.VISIBLE
        }
    }

    private fun updateFirmwareEntryVisibility(model: String?) {
        val visible = isFirmwareSupportedDevice(model)
        vBinding.firmwareDivider.visibility = if (visible) View.VISIBLE else View.GONE
        vBinding.firmwareRow.visibility = if (visible) View.VISIBLE else View.GONE
        // When the row is hidden, the badge and version text are cleared so stale values cannot
        // reappear if the row shows again.
        if (!visible) {
            vBinding.firmwareNewBadge.visibility = View.GONE
            vBinding.firmwareVersionValue.text = ""
        }
    }

    private fun isFirmwareSupportedDevice(deviceModel: String?): Boolean {
        // Exactly three models offer a firmware row: dye sublimation printer, thermal printer and
        // the PLD_01 Wi-Fi camera; the gate is shared by display, refresh and update paths.
        return deviceModel == DeviceType.DYE_SUBLIMATION_PRINTER.modelName ||
            deviceModel == DeviceType.DYE_THERMAL_PRINTER.modelName ||
            deviceModel == DeviceType.PLD_01_WIFI_CAMERA.modelName
    }

    private fun updateAutoShutdownEntry(model: String?) {
        val isVisible = model == DeviceType.DYE_THERMAL_PRINTER.modelName
        vBinding.autoShutdownRow.visibility = if (isVisible) View.VISIBLE else View.GONE
        vBinding.autoShutdownDivider.visibility = if (isVisible) View.VISIBLE else View.GONE
        if (isVisible) {
            // With no current device, the value falls back to the 5-minute minimum.
            updateAutoShutdownValue(currentCamera?.autoShutdownMinute ?: AUTO_SHUTDOWN_MIN_MINUTE)
        }
    }

    private fun updateAutoShutdownValue(minute: Int) {
        // Clamped into 5..60, so 0 shows 5, 90 shows 60 and 30 stays 30.
        val safeMinute = minute.coerceIn(AUTO_SHUTDOWN_MIN_MINUTE, AUTO_SHUTDOWN_MAX_MINUTE)
        vBinding.autoShutdownValue.text = getString(R.string.minute_format, safeMinute)
    }

    private fun changeWifiPasswordTapped() {
        startActivity(Intent(this, ModifyCameraWifiPsdActivity::class.java))
    }

    private fun disconnectTapped() {
        val message = getString(R.string.disconnect_camera_confirm)
        // The manual-disconnect flag is set before the disconnect call, so it is already in place
        // when the connection drop is reported.
        DxDialogUtils.showConfirmDialog(this, message, onConfirm = {
            LocalDataUtils.isManualDisconnect = true
            deviceVM.disconnectDevice(this)
        })
    }

    private fun editCameraName() {
        startActivity(Intent(this, ModifyCameraWifiNameActivity::class.java))
    }

    private fun showAutoShutdownPicker() {
        val device = currentCamera ?: return
        // The picker only applies to the thermal printer, and only opens while deviceVM.isConnected.value is true.
        if (device.model != DeviceType.DYE_THERMAL_PRINTER.modelName) {
            return
        }
        if (deviceVM.isConnected.value != true) {
            DxUIToast.showLong(getString(R.string.please_connect_device))
            return
        }

        // A new picker is built on every tap, starting at the device's stored minute. Choosing a
        // minute records it as pending and sends the set command, and the dialog stays referenced
        // until the result arrives.
        autoShutdownPickerDialog = AutoShutdownTimePickerDialog(
            this,
            device.autoShutdownMinute
        ) { minute ->
            pendingAutoShutdownMinute = minute
            BleProtocolAPI.setAutoShutdown(0, minute, 0)
        }
        autoShutdownPickerDialog?.show()
    }

    private fun handleAutoShutdownSetResult(result: BleSetResult) {
        // Results that arrive with no pending minute are ignored.
        val minute = pendingAutoShutdownMinute ?: return
        pendingAutoShutdownMinute = null
        if (!result.success) {
            DxUIToast.showLong(getString(R.string.auto_shutdown_modify_failed))
            // Re-show the picker so the user can try again
            vBinding.root.post { autoShutdownPickerDialog?.show() }
            return
        }

        // On success the minute is written into the current or last device, which is then
        // persisted and pushed to the view model. If neither device exists, nothing is saved and
        // the picker stays open.
        val device = (currentCamera ?: deviceVM.getLastDevice())?.apply {
            autoShutdownMinute = minute
        } ?: return
        currentCamera = device
        LocalDataUtils.saveLastCamera(device)
        deviceVM.updateDeviceInfo(device)
        updateAutoShutdownValue(minute)
        autoShutdownPickerDialog?.dismiss()
        autoShutdownPickerDialog = null
        DxUIToast.showLong(getString(R.string.auto_shutdown_modify_success))
    }
    // endregion

    // region refresh
    private fun requestDeviceInfo(force: Boolean = false, source: String) {
        // When deviceVM.isConnected.value is not true, nothing is sent and any spinner ends as failed.
        if (deviceVM.isConnected.value != true) {
            finishRefresh(success = false)
            return
        }
        // Auto requests are not logged, so polling adds no log line every 30 s.
        if (source != REQUEST_SOURCE_AUTO) {
            LogUtils.d(TAG, "request device info: source=$source force=$force")
        }
        deviceVM.getDeviceInfo(force)
    }

    private fun startAutoRefresh() {
        // Removing first means repeated onResume calls never leave two chains posting at once.
        stopAutoRefresh()
        refreshHandler.postDelayed(autoRefreshRunnable, AUTO_REFRESH_INTERVAL_MS)
    }

    private fun stopAutoRefresh() {
        refreshHandler.removeCallbacks(autoRefreshRunnable)
        manualRefreshTimeoutRunnable?.let { refreshHandler.removeCallbacks(it) }
        manualRefreshTimeoutRunnable = null
    }

    private fun scheduleManualRefreshTimeout() {
        // A new pull replaces any earlier timeout instead of stacking another one.
        manualRefreshTimeoutRunnable?.let { refreshHandler.removeCallbacks(it) }
        manualRefreshTimeoutRunnable = Runnable {
            finishRefresh()
        }.also {
            refreshHandler.postDelayed(it, MANUAL_REFRESH_TIMEOUT_MS)
        }
    }

    /**
     * The timeout is cancelled before the spinner ends, so a stale timeout cannot later end a
     * newer pull.
     */
    private fun finishRefresh(success: Boolean = true) {
        manualRefreshTimeoutRunnable?.let { refreshHandler.removeCallbacks(it) }
        manualRefreshTimeoutRunnable = null
        if (success) {
            vBinding.refreshLayout.finishRefresh()
        } else {
            vBinding.refreshLayout.finishRefresh(false)
        }
    }
    // endregion

    // region firmware
    private fun refreshFirmwareVersion() {
        // A non-supported model only hides the row. When disconnected, only the badge is hidden
        // and the last version text stays.
        val device = currentCamera ?: return
        if (!isFirmwareSupportedDevice(device.model)) {
            updateFirmwareEntryVisibility(device.model)
            return
        }
        if (deviceVM.isConnected.value != true) {
            vBinding.firmwareNewBadge.visibility = View.GONE
            return
        }
        if (device.model == DeviceType.DYE_THERMAL_PRINTER.modelName) {
            // A thermal refresh already in progress is not repeated, for example on a quick pause
            // and resume.
            if (waitingThermalFirmwareInfoRefresh) {
                return
            }
            waitingThermalFirmwareInfoRefresh = true
            lifecycleScope.launch {
                // When the thermal OTA screen reports a pending version refresh, a 500 ms wait
                // comes before the forced request; then receiveEvent has 1.5 s to deliver fresh
                // info before the cached info is used.
                if (ThermalPrinterOTAActivity.consumeFirmwareVersionRefreshPending()) {
                    delay(500)
                }
                deviceVM.getDeviceInfo(true)
                delay(1500)
                // Fall back to the cached info if no device info event arrived in time
                if (waitingThermalFirmwareInfoRefresh) {
                    waitingThermalFirmwareInfoRefresh = false
                    updateFirmwareDisplay()
                }
            }
            return
        }

        lifecycleScope.launch {
            updateFirmwareDisplay()
        }
    }

    /**
     * Shows the local version at once, then shows the badge only when the server versionCode is
     * non-null and greater than the local code; for example a server code of 120 against a local
     * 110 shows it. Errors are only logged and leave the badge unchanged.
     */
    private suspend fun updateFirmwareDisplay() {
        val device = currentCamera ?: return
        val currentVersion = resolveCurrentFirmwareVersion(device.model)
        val localVersionCode = parseVersionCode(currentVersion, device.model)
        LogUtils.i(TAG, "[DeviceFirmwareCheck] request: source=display_refresh, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode")
        withContext(Dispatchers.Main) {
            vBinding.firmwareVersionValue.text = currentVersion
        }

        otaVM.getFirmwareInfo(
            onSuccess = { firmware ->
                val remoteVersionCode = firmware.versionCode
                val hasNewVersion = remoteVersionCode != null && remoteVersionCode > localVersionCode
                LogUtils.i(TAG, "[DeviceFirmwareCheck] compare: source=display_refresh, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode, serverVersion=${firmware.versionName}, serverCode=$remoteVersionCode, compareSource=versionCode, hasNewVersion=$hasNewVersion")
                vBinding.firmwareNewBadge.visibility = if (hasNewVersion) View.VISIBLE else View.GONE
            },
            onError = { error ->
                LogUtils.w(TAG, "[DeviceFirmwareCheck] request error: source=display_refresh, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode, error=$error")
            }
        )
    }

    private fun parseVersionCode(currentVersion: String, deviceModel: String?): Int {
        // The PLD_01 Wi-Fi camera uses its own version parser; every other model uses the general
        // one.
        return if (deviceModel == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
            VersionUtils.parseVersionCodeCamera(currentVersion)
        } else {
            VersionUtils.parseVersionCode(currentVersion)
        }
    }

    /**
     * For the sublimation printer, the version is queried over Bluetooth on the IO dispatcher. The
     * thermal printer's cached version is used as is, and the Wi-Fi camera's cached version is
     * prefixed with "V". Missing cache gives "0.0" or "V0.0", and any other model gets "V1.0.0".
     */
    private suspend fun resolveCurrentFirmwareVersion(deviceModel: String?): String {
        if (deviceModel == DeviceType.DYE_SUBLIMATION_PRINTER.modelName) {
            return withContext(Dispatchers.IO) {
                getFirmwareVersionSuspend()
            }
        }
        if (deviceModel == DeviceType.DYE_THERMAL_PRINTER.modelName) {
            return deviceVM.getLastDevice()?.firmwareVersion ?: "0.0"
        }
        if (deviceModel == DeviceType.PLD_01_WIFI_CAMERA.modelName) {
            val version = deviceVM.getLastDevice()?.firmwareVersion ?: "0.0"
            return "V$version"
        }
        return "V1.0.0"
    }

    /**
     * Uses the same version comparison as updateFirmwareDisplay, but acts on the result: it opens
     * the model's update screen when a newer version exists, and otherwise reports that the
     * current version is the latest.
     */
    private fun gotoFirmwareUpdate() {
        val device = currentCamera ?: return
        if (!isFirmwareSupportedDevice(device.model)) {
            return
        }
        if (deviceVM.isConnected.value != true) {
            DxUIToast.showLong(getString(R.string.please_connect_device))
            return
        }
        LogUtils.i(TAG, "[DeviceFirmwareCheck] start: source=manual_click, model=${device.model}")
        lifecycleScope.launch {
            val currentVersion = resolveCurrentFirmwareVersion(device.model)
            val localVersionCode = parseVersionCode(currentVersion, device.model)
            LogUtils.i(TAG, "[DeviceFirmwareCheck] request: source=manual_click, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode")
            otaVM.getFirmwareInfo(
                onSuccess = { firmware ->
                    val remoteVersionCode = firmware.versionCode
                    val hasNewVersion = remoteVersionCode != null && remoteVersionCode > localVersionCode
                    LogUtils.i(TAG, "[DeviceFirmwareCheck] compare: source=manual_click, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode, serverVersion=${firmware.versionName}, serverCode=$remoteVersionCode, compareSource=versionCode, hasNewVersion=$hasNewVersion")
                    vBinding.firmwareNewBadge.visibility = if (hasNewVersion) View.VISIBLE else View.GONE
                    if (hasNewVersion) {
                        openFirmwareUpdatePage(device.model)
                    } else {
                        DxUIToast.showLong(getString(R.string.this_is_the_latest_version_at_present))
                    }
                },
                onError = { error ->
                    LogUtils.w(TAG, "[DeviceFirmwareCheck] request error: source=manual_click, model=${device.model}, localVersion=$currentVersion, localCode=$localVersionCode, error=$error")
                    DxUIToast.showLong(error ?: getString(R.string.unknown_error))
                }
            )
        }
    }

    private fun openFirmwareUpdatePage(deviceModel: String?) {
        // Models outside the three firmware-supported ones open nothing.
        when (deviceModel) {
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                ActivityUtils.startActivity(DyeSublimationPrinterOTAActivity::class.java)
            }
            DeviceType.DYE_THERMAL_PRINTER.modelName -> {
                ActivityUtils.startActivity(ThermalPrinterOTAActivity::class.java)
            }
            DeviceType.PLD_01_WIFI_CAMERA.modelName -> {
                ActivityUtils.startActivity(OTAActivity::class.java)
            }
        }
    }

    /**
     * Turns the callback into a suspend call that resumes once BtPrinterHelper reports, adding the
     * "V" prefix to the reported version.
     */
    private suspend fun getFirmwareVersionSuspend(): String = suspendCoroutine { continuation ->
        BtPrinterHelper.getFirmwareVersion { version ->
            continuation.resume("V$version")
        }
    }

    private fun logConsumableVersionOnDeviceDetailIfNeeded(source: String) {
        // Queries at most once per activity instance, only for the dye sublimation printer while
        // deviceVM.isConnected.value is true.
        if (hasLoggedConsumableVersionOnDetail) {
            return
        }
        val model = currentCamera?.model ?: deviceVM.getLastDevice()?.model
        if (model != DeviceType.DYE_SUBLIMATION_PRINTER.modelName) {
            return
        }
        if (deviceVM.isConnected.value != true) {
            return
        }
        hasLoggedConsumableVersionOnDetail = true
        val traceTag = "CP2100ConsumableTrace"
        LogUtils.i(traceTag, "[device-detail-version] request source=$source, model=$model")
        // The callback only writes to the log; no view uses these values.
        BtPrinterHelper.getSuppliesVersion { consumableVersion, machineVersion ->
            LogUtils.i(traceTag, "[device-detail-version] callback source=$source, supplies=$consumableVersion, machine=$machineVersion")
        }
    }

    private fun getDisconnectedMessageRes(): Int {
        // Both printer types get the printer message; the Wi-Fi config box and cameras get the
        // camera message.
        val model = currentCamera?.model ?: deviceVM.getLastDevice()?.model
        return if (
            model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName ||
            model == DeviceType.DYE_THERMAL_PRINTER.modelName
        ) {
            R.string.thermal_print_disconnected_title
        } else {
            R.string.camera_disconnected
        }
    }
    // endregion

    companion object {
        private const val TAG = "DeviceInfoPage"

        private const val REQUEST_SOURCE_AUTO = "auto"
        private const val REQUEST_SOURCE_PULL = "pull"
        private const val REQUEST_SOURCE_RESUME = "resume"
        private const val REQUEST_SOURCE_CONNECTED = "connected"

        /**
         * Polling period of 30 s; the spinner timeout below equals the 1.5 s thermal fallback
         * delay.
         */
        private const val AUTO_REFRESH_INTERVAL_MS = 30_000L
        private const val MANUAL_REFRESH_TIMEOUT_MS = 1_500L
        /**
         * Bounds for clamping the shown auto-shutdown minutes, and the fallback when no device is
         * known.
         */
        private const val AUTO_SHUTDOWN_MIN_MINUTE = 5
        private const val AUTO_SHUTDOWN_MAX_MINUTE = 60
    }
}
