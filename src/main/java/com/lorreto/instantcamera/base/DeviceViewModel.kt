/*
 * Holds the bound device, its connection state and its latest info for the UI, and forwards camera
 * and printer commands to the protocol helpers. bindNewDevice stores real devices in SP through
 * LocalDataUtils, switches currentDeviceType, then calls updateDeviceInfo, which sets
 * currentDevice and posts deviceInfo. getDeviceInfo picks the request by model; for the
 * sublimation printer it chains four BtPrinterHelper callbacks, writes the results to SP, then
 * re-reads and posts them. A polling loop calls getDeviceInfo every 60 s, but only while
 * MainActivity or DeviceInfoActivity is on top. getCurrentMedia arms a timeout toast on the main
 * looper, which cancelGetCurrentMediaTimeout removes; onCleared stops both the loop and any
 * pending toast.
 */
package com.lorreto.instantcamera.base

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.device_info.DeviceInfoActivity
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.DeviceConnectionManager
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.TouchReportData
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.MockDeviceManager
import com.lorreto.modulecommon.utils.VideoWhitelistManager
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class DeviceViewModel(private val mineApp: Application) : AndroidViewModel(mineApp) {

    /**
     * The timeout is how long getCurrentMedia waits before showing the timeout toast. The debounce
     * is the minimum gap between two accepted getCurrentMedia calls.
     */
    private companion object {
        private const val GET_CURRENT_MEDIA_TIMEOUT_MS = 5000L
        private const val GET_CURRENT_MEDIA_DEBOUNCE_MS = 1500L
    }

    /**
     * 连接状态密封类（导航层面）
     */
    sealed class ConnectionState {
        object Connected : ConnectionState()
        object Disconnected : ConnectionState()
        object Connecting : ConnectionState()
        object Timeout : ConnectionState()
        /**
         * setConnectionState maps only Connected to isConnected = true; Disconnected, Connecting,
         * Timeout and Error all post false.
         */
        data class Error(val message: String) : ConnectionState()
    }

    /**
     * Public and set from outside; cleanupIncompleteFiles reads it to pick the local file to
     * delete, and skips cleanup when it is null.
     */
    var touchReportData: TouchReportData? = null

    //region  电量轮询
    private var batteryUpdateJob: Job? = null
    /**
     * Counted from the end of one poll to the start of the next, so the real period is slightly
     * over 60 s.
     */
    private val BATTERY_UPDATE_INTERVAL = 60 * 1000L
    /**
     * Bound to the main looper so the timeout runnable shows its toast on the UI thread; onCleared
     * removes everything posted to it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The pending timeout runnable, kept so it can be removed; it is null when nothing is pending
     * and resets itself to null when it fires.
     */
    private var getCurrentMediaTimeoutRunnable: Runnable? = null
    /**
     * The time of the last accepted getCurrentMedia call; starting at 0 makes the first call
     * always pass the debounce.
     */
    private var lastGetCurrentMediaTime: Long = 0
    //endregion

    // 基础连接状态
    private val _isConnected = MutableLiveData(false)
    /**
     * The property getter and the isConnected() function below would have the same JVM signature,
     * so the getter is renamed for Java callers.
     */
    @get:JvmName("isConnectedLiveData")
    val isConnected: LiveData<Boolean> = _isConnected
    fun isConnected(): LiveData<Boolean> = _isConnected

    // 导航层面的连接状态（用于外部判断）
    private val _connectionState = MutableLiveData<ConnectionState>(ConnectionState.Disconnected)
    /**
     * It can differ from isConnected: setConnectionState updates both, but setConnected and
     * disconnectDevice update only isConnected in some paths.
     */
    val connectionState: LiveData<ConnectionState> = _connectionState

    // 当前设备类型
    // 与连接状态分离，设备类型独立变化
    // 例如：连接 WiFi 时两个都为 PLD_01_WIFI_CAMERA，断开 WiFi 仍保持 PLD_01_WIFI_CAMERA，直到连接新设备或主动解绑
    private val _currentDeviceType = MutableLiveData(DeviceType.PLD_01_WIFI_CAMERA)
    /**
     * Before the init block's postValue is delivered it holds PLD_01_WIFI_CAMERA, even when no
     * device is stored.
     */
    val currentDeviceType: LiveData<DeviceType> = _currentDeviceType

    // 当前设备信息（仅用于运行时状态，不持久化）
    // 设备信息持久化请使用 LocalDataUtils（SharedPreferences）
    var currentDevice: MyDevice? = getLastDevice()

    // 设备信息
    private val _deviceInfo = MutableLiveData<MyDevice>()
    val deviceInfo: LiveData<MyDevice> = _deviceInfo

    /**
     * postValue delivers on the main loop, so observers get the stored device's type and info
     * after construction finishes, not at once.
     */
    init {
        // 启动时用 SP 中最近的设备初始化设备类型与设备信息
        val lastDevice = getLastDevice()
        if (lastDevice != null) {
            _currentDeviceType.postValue(DeviceType.fromModel(lastDevice.model))
            _deviceInfo.postValue(lastDevice)
        }
    }

    // getInfo 请求防护：避免页面多次进入造成并发请求
    private var lastGetInfoTime: Long = 0
    /**
     * lastGetInfoTime is stamped before the model check, so an unsupported model or a thermal
     * printer with BLE down still uses up the 500 ms window.
     */
    private val GET_INFO_DEBOUNCE = 500L

    /**
     * 获取当前有效设备：已连接时优先取当前设备，否则回退到 SP 中的最近设备
     */
    fun getActiveDevice(): MyDevice? {
        // Example: connected with currentDevice null returns the SP device; disconnected always
        // returns the SP device, so a bound mock device, which is never stored, is no longer
        // returned.
        return if (_isConnected.value == true) currentDevice ?: getLastDevice() else getLastDevice()
    }

    /** 当前有效连接是否为模拟设备，供 UI/矩阵/弹窗判断 */
    fun isActiveMockDevice(): Boolean {
        // True only when a link is marked connected and the runtime device is a mock; a mock
        // device read from SP is never considered here.
        return _isConnected.value == true && currentDevice?.let { MockDeviceManager.isMockDevice(it) } == true
    }

    /**
     * 根据当前设备型号，请求对应的基础设备信息：
     * - WiFi 相机：CameraProtocolAPI.getBasicInfo
     * - 热升华打印机：读取胶片数量、打印机型号、SN、电量
     * - 热敏打印机：BLE 已连接时通过 BleProtocolAPI.getBasicInfo 请求
     */
    fun getDeviceInfo(force: Boolean = false) {
        val device = getActiveDevice()
        if (device == null) {
            LogUtils.w("DeviceInfoVM", "skip device info request: no bound device")
            return
        }
        // Checked before the debounce, so mock devices never update lastGetInfoTime; re-posting
        // the device still gives observers a refresh without any protocol traffic.
        if (MockDeviceManager.isMockDevice(device)) {
            LogUtils.d("DeviceInfoVM", "skip device info request: mock device=${device.model}")
            _deviceInfo.postValue(device)
            return
        }
        val now = System.currentTimeMillis()
        // Example: accepted at t=1000, a call at t=1300 is skipped, and one at t=1600 goes
        // through; force skips this check but still updates the stamp.
        if (!force && now - lastGetInfoTime < GET_INFO_DEBOUNCE) {
            LogUtils.d("DeviceInfoVM", "skip device info request: debounced ${now - lastGetInfoTime}ms")
            return
        }
        lastGetInfoTime = now
        LogUtils.d("DeviceInfoVM", "request device info: model=${device.model}, force=$force")
        // Matched against the exact modelName strings; other types such as WIFI_CONFIG_BOX fall
        // into the else branch and only log.
        when (device.model) {
            DeviceType.PLD_01_WIFI_CAMERA.modelName -> CameraProtocolAPI.getBasicInfo()
            DeviceType.DYE_THERMAL_PRINTER.modelName -> {
                // The early return leaves the debounce stamp set, so a retry within 500 ms is
                // skipped even though no request was sent.
                if (!com.lorreto.modulecommon.device.BleHelper.isConnected()) {
                    LogUtils.w("[ThermalBasicInfo] BLE未连接，跳过基本信息请求")
                    return
                }
                LogUtils.i("[ThermalBasicInfo] 发起热敏打印机基本信息请求(BLE)")
                BleProtocolAPI.getBasicInfo()
            }
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                // 热升华打印机：读取胶片数量、打印机型号、SN、电量，写入 SP 后更新 updateDeviceInfo
                BtPrinterHelper.getPageNum { films ->
                    BtPrinterHelper.getModel { model ->
                        BtPrinterHelper.getSn { sn ->
                            BtPrinterHelper.getBattery { batteryStr->
                                // “13%” -> 13
                                val battery = batteryStr.filter { it.isDigit() }.toIntOrNull() ?: 0

                                // Runs only after all four callbacks have answered in order; a
                                // battery string with no digits is stored as 0. mac and bleName
                                // come from the device captured when the request started, and
                                // connectType is always SPP.
                                LocalDataUtils.updateLastCamera(model = model,
                                    mac = device.mac,
                                    bleName = device.bleName,
                                    printMaxNum = films,
                                    battery = battery,
                                    serialNumber = sn,
                                    connectType = ConnectType.SPP)
                                // The record is re-read from SP so deviceInfo reflects the stored,
                                // merged record; if the read returns null nothing is posted.
                                getLastDevice()?.let { updateDeviceInfo(it) }

                            }
                        }
                    }
                }
            }

            else -> LogUtils.w("DeviceInfoVM", "skip device info request: unsupported model=${device.model}")
        }
    }

    /**
     * Marked suspend but it never suspends; it runs on the viewModelScope dispatcher and goes
     * through getDeviceInfo's 500 ms debounce without force.
     */
    private suspend fun fetchBatteryLevel() {
        val currentActivity = ActivityUtils.getTopActivity()
        if (currentActivity is MainActivity || currentActivity is DeviceInfoActivity) {
            getDeviceInfo() // 会按当前设备类型发送对应的 getBasicInfo
        }
    }

    fun takePhoto() {
        CameraProtocolAPI.takePhoto()
    }

    fun getCameraStatus() {
        CameraProtocolAPI.getCameraStatus()
    }

    /**
     * These wrappers send a request and return Unit, so no reply is observed through these
     * methods.
     */
    fun loadAllPhotosName() {
        LogUtils.d("DeviceViewModel", "请求获取所有照片名称")
        CameraProtocolAPI.getAllPhotoNames()
    }

    fun loadAllVideosName() {
        LogUtils.d("DeviceViewModel", "请求获取所有视频名称")
        CameraProtocolAPI.getAllVideoNames()
    }

    fun deleteAllPhotos() {
        LogUtils.d("DeviceViewModel", "请求删除所有照片")
        CameraProtocolAPI.deleteAllPhotos()
    }

    fun deleteAllVideos() {
        LogUtils.d("DeviceViewModel", "请求删除所有视频")
        CameraProtocolAPI.deleteAllVideos()
    }

    fun batchDeleteResources(fileNames: List<String>) {
        CameraProtocolAPI.batchDeleteResources(fileNames)
    }

    fun getPhotoThumbnail(photoName: String) {
        LogUtils.d("DeviceViewModel", "请求获取照片缩略图: $photoName")
        CameraProtocolAPI.getThumbnail(photoName)
    }

    fun getPhoto(photoName: String) {
        LogUtils.d("DeviceViewModel", "请求获取原图: $photoName")
        CameraProtocolAPI.getSinglePhoto(photoName)
    }

    fun getVideo(videoName: String) {
        LogUtils.d("DeviceViewModel", "请求获取视频: $videoName")
        CameraProtocolAPI.getSingleVideo(videoName)
    }

    fun getVideoThumbnail(videoName: String) {
        LogUtils.d("DeviceViewModel", "请求获取视频缩略图: $videoName")
        CameraProtocolAPI.getVideoThumbnail(videoName)
    }

    // 断开连接并清理资源
    fun disconnectDevice(context: Context) {
        // Runs on the IO dispatcher, which is why every LiveData update below uses postValue.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // Read before any link is closed. Only a config-box binding clears currentDevice
                // and posts Disconnected here; other devices keep currentDevice, and
                // getActiveDevice falls back to SP once isConnected is false.
                val shouldClearCurrentDevice = _currentDeviceType.value == DeviceType.WIFI_CONFIG_BOX
                        || currentDevice?.model == DeviceType.WIFI_CONFIG_BOX.modelName
                // 断开IP握手连接
                disconnectPLDCamera()
                // 断开SPP连接
                if (com.lorreto.modulecommon.protocol.spp.BtPrinterHelper.isConnected()) {
                    com.lorreto.modulecommon.protocol.spp.BtPrinterHelper.disconnect(
                        context
                    )
                }
                // 断开BLE连接
                if (com.lorreto.modulecommon.device.BleHelper.isConnected()) {
                    com.lorreto.modulecommon.device.BleHelper.disconnect()
                }
                if (com.lorreto.modulecommon.device.VboxBleHelper.isConnected()) {
                    com.lorreto.modulecommon.device.VboxBleHelper.disconnect()
                    LogUtils.i("DeviceViewModel", "已断开 A3 vBox BLE")
                }
                if (shouldClearCurrentDevice) {
                    currentDevice = null
                    _connectionState.postValue(ConnectionState.Disconnected)
                }
                // Posted for every device type, even when no link was open.
                _isConnected.postValue(false)
                com.lorreto.modulecommon.model.DeviceConnectionManager.setConnectedDevice(
                    null,
                    false
                )
            } catch (e: Exception) {
                // An exception skips all remaining steps, so later links stay open and isConnected
                // is not reset.
                LogUtils.e("CameraViewModel", "断开设备连接失败", e)
            }
        }
    }

    /**
     * Does nothing unless the socket is connected. Auto-reconnect is turned off before the
     * disconnect so the helper does not reopen the link.
     */
    fun disconnectPLDCamera() {
        if (SocketHelper.isConnected()) {
            try {
                SocketHelper.setAutoReconnect(false)
                SocketHelper.disconnect()
                NetworkManager.getInstance(mineApp.applicationContext)
                _isConnected.postValue(false)
                _connectionState.postValue(ConnectionState.Disconnected)
                LogUtils.i("DeviceViewModel", "已断开 PLD 相机 WiFi 和 Socket")
            } catch (e: Exception) {
                LogUtils.e("DeviceViewModel", "断开相机连接失败", e)
            }
        }
    }

    /**
     * 绑定新设备：模拟设备与临时设备不写入 SP，其余设备写入 SP 作为最近设备；
     * 随后切换当前设备类型并更新设备信息。
     */
    fun bindNewDevice(device: MyDevice) {
        LogUtils.i("DeviceViewModel", "绑定新设备: $device")
        val type = DeviceType.fromModel(device.model)
        // Mock devices leave SP untouched, so getLastDevice keeps returning the previous real
        // device.
        if (MockDeviceManager.isMockDevice(device)) {
            LogUtils.d("DeviceViewModel", "模拟设备(${device.model})：不写入 SP，不影响真实设备历史")
        } else if (type.isTransient) {
            // Transient types clear the stored device, so getLastDevice returns null until another
            // real device is bound.
            LocalDataUtils.clearLastCamera()
            LogUtils.d("DeviceViewModel", "临时设备(${device.model})：已清除连接历史，不写入 SP")
        } else {
            // 提前读取旧设备，避免 clear 后丢失 WiFi 密码历史
            val lastCamera = LocalDataUtils.getLastCamera()
            // 去掉首尾空白与引号后再比较 WiFi 名称
            val norm: (String?) -> String = { it?.trim()?.trim('"') ?: "" }
            // Example: a stored name of " \"Cam_1\" " and a new name of "Cam_1" both normalize to
            // Cam_1, so the new WiFi device takes the stored defaultPassword. Two null names both
            // become "" and also match.
            val isSameWifi = device.connectType == ConnectType.WIFI && lastCamera != null &&
                    norm(lastCamera.wifiName) == norm(device.wifiName)
            // lastCamera is known to be non-null here because isSameWifi is true only when it is.
            if (isSameWifi) device.defaultPassword = lastCamera!!.defaultPassword

            LocalDataUtils.clearLastCamera()
            LocalDataUtils.saveLastCamera(device)
        }

        // 按型号切换当前设备类型
        when {
            // Chosen by the exact modelName; the type from fromModel above is used only for its
            // isTransient flag.
            device.model == DeviceType.PLD_01_WIFI_CAMERA.modelName -> {
                LogUtils.d("DeviceViewModel", "切换设备类型为: WIFI相机")
                _currentDeviceType.postValue(DeviceType.PLD_01_WIFI_CAMERA)
            }
            device.model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                LogUtils.d("DeviceViewModel", "切换设备类型为: 热升华打印机")
                _currentDeviceType.postValue(DeviceType.DYE_SUBLIMATION_PRINTER)
            }
            device.model == DeviceType.DYE_THERMAL_PRINTER.modelName -> {
                LogUtils.d("DeviceViewModel", "切换设备类型为: 热敏打印机")
                _currentDeviceType.postValue(DeviceType.DYE_THERMAL_PRINTER)
            }
            device.model == DeviceType.WIFI_CONFIG_BOX.modelName -> {
                LogUtils.d("DeviceViewModel", "切换设备类型为: vBox 配网设备")
                _currentDeviceType.postValue(DeviceType.WIFI_CONFIG_BOX)
            }
            else -> {
                LogUtils.w("DeviceViewModel", "未知设备型号: ${device.model}")
                _currentDeviceType.postValue(DeviceType.UNKNOWN)
            }
        }
        // Only BLE bindings are registered with DeviceConnectionManager; disconnectDevice clears
        // this record.
        if (device.connectType == ConnectType.BLE) {
            DeviceConnectionManager.setConnectedDevice(device, true)
        }
        // Reached on every path, including mock and transient devices.
        updateDeviceInfo(device)
    }


    fun updateDeviceInfo(camera: MyDevice) {
        // currentDevice changes at once, but deviceInfo observers see the change only after the
        // main loop delivers the post.
        currentDevice = camera
        _deviceInfo.postValue(camera)
    }

    fun setConnected(connected: Boolean) {
        // Leaves connectionState unchanged; use setConnectionState to update both.
        _isConnected.postValue(connected)
    }

    /**
     * Any state other than Connected also posts isConnected = false.
     */
    fun setConnectionState(state: ConnectionState) {
        LogUtils.d("DeviceViewModel", "connectionState=$state")
        _connectionState.postValue(state)
        _isConnected.postValue(state is ConnectionState.Connected)
    }

    /**
     * 设置无线密码，调用 CameraProtocolAPI.setWifiPassword
     */
    fun setWifiPassword(password: String) {
        CameraProtocolAPI.setWifiPassword(password)
    }

    /**
     * 设置设备昵称，调用 CameraProtocolAPI.setNickName。
     */
    fun setNickName(nickname: String) {
        CameraProtocolAPI.setNickName(nickname)
    }

    fun startBatteryUpdates() {
        stopBatteryUpdates()  // 防止重复开启
        // The first fetch runs at once. The loop ends only through cancellation, which delay
        // outside the try raises, so a failed fetch is logged without stopping the loop.
        batteryUpdateJob = viewModelScope.launch {
            while (true) {
                try {
                    fetchBatteryLevel()
                } catch (e: Exception) {
                    LogUtils.e("DeviceViewModel", "电池轮询异常", e)
                }
                delay(BATTERY_UPDATE_INTERVAL)  // 间隔60秒
            }
        }
    }


    fun stopBatteryUpdates() {
        batteryUpdateJob?.cancel()
        batteryUpdateJob = null
    }

    /**
     * Removing all handler callbacks keeps a pending timeout toast from showing after the view
     * model is cleared.
     */
    override fun onCleared() {
        stopBatteryUpdates()
        mainHandler.removeCallbacksAndMessages(null)
        getCurrentMediaTimeoutRunnable = null
        super.onCleared()
    }

    fun abortTransfer() {
        CameraProtocolAPI.abortTransfer()
    }

    fun loadFilterNameList() {
        CameraProtocolAPI.getFilterList()
    }

    fun loadFrameNameList()  {
        CameraProtocolAPI.getFrameList()
    }

    /**
     * Both names and the file are passed through unchanged, new name first.
     */
    fun replaceFrame(newName: String, oldName: String, frameFile: File){
        CameraProtocolAPI.replaceFrame(newName, oldName, frameFile)
    }

    fun getFrame(frameName: String) {
        CameraProtocolAPI.getSingleFrame(frameName)
    }

    fun replaceFilter(newName: String, oldName: String, filterFile: File){
        CameraProtocolAPI.replaceFilter(newName, oldName, filterFile)
    }

    fun getFilter(filterName: String) {
        CameraProtocolAPI.getSingleFilter(filterName)
    }

    fun setRtspStreamEnabled(enable: Boolean) {
        CameraProtocolAPI.setRtspStreamEnabled(enable)
    }

    fun syncTimeToCamera() {
        CameraProtocolAPI.syncCurrentTime()
    }

    fun printPhoto(photoFile: File) {
        CameraProtocolAPI.printPhoto(photoFile)
    }

    fun effectPicToCamera(photoFile: File) {
        LogUtils.d("DeviceViewModel", "回传效果图到相机: file=${photoFile.name}")
        CameraProtocolAPI.effectPicToCamera(photoFile)
    }

    fun getCurrentMedia() {
        // Example: a call at 10000 ms is accepted, one at 11000 ms (1000 ms elapsed) is ignored,
        // and one at 11600 ms is accepted; ignored calls do not re-arm the timeout.
        val now = System.currentTimeMillis()
        val elapsed = now - lastGetCurrentMediaTime
        if (elapsed < GET_CURRENT_MEDIA_DEBOUNCE_MS) {
            LogUtils.d("DeviceViewModel", "getCurrentMedia 防抖忽略，距上次 ${elapsed}ms")
            return
        }
        lastGetCurrentMediaTime = now
        // Removes any earlier timeout first so at most one is pending.
        cancelGetCurrentMediaTimeout()
        // 超时未收到当前媒体时提示用户
        getCurrentMediaTimeoutRunnable = Runnable {
            getCurrentMediaTimeoutRunnable = null
            DxUIToast.showLong(mineApp.getString(R.string.get_media_timeout))
        }
        mainHandler.postDelayed(getCurrentMediaTimeoutRunnable!!, GET_CURRENT_MEDIA_TIMEOUT_MS)
        // The file named by touchReportData is deleted before the new media request is sent.
        cleanupIncompleteFiles()
        CameraProtocolAPI.getCurrentMedia()
    }

    fun cancelGetCurrentMediaTimeout() {
        // Calling it with no timeout pending does nothing.
        getCurrentMediaTimeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        getCurrentMediaTimeoutRunnable = null
    }

    private fun cleanupIncompleteFiles() {
        // 只处理实际存在的文件，避免创建新目录
        touchReportData?.let { data ->
            try {
                if (data.isVideo) {
                    val videoFileName = VideoWhitelistManager.getVideoFileName(data.fileName)
                    val videoFile = File(FileUtils.videoFontPath, videoFileName)
                    // A video is deleted only when its normalized thumbnail name is not
                    // whitelisted; a photo below is deleted whenever it exists.
                    if (videoFile.exists() && !VideoWhitelistManager.isInWhitelist(VideoWhitelistManager.normalizeToThumbnailName(data.fileName))) {
                        videoFile.delete()
                        LogUtils.d("DeviceViewModel", "清理残缺视频文件: ${videoFile.absolutePath}")
                    }
                } else {
                    // 只删除可能残缺的照片文件，不删除目录
                    val photoFile = File(FileUtils.picFontPath, data.fileName)
                    if (photoFile.exists()) {
                        photoFile.delete()
                        LogUtils.d("DeviceViewModel", "清理可能的残缺照片文件: ${photoFile.absolutePath}")
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("DeviceViewModel", "清理残缺文件失败", e)
            }
        } ?: run {
            LogUtils.d("DeviceViewModel", "touchReportData为空，跳过清理残缺文件")
        }
    }

    /**
     * 读取 SP 中最近连接的设备
     */
    fun getLastDevice() = LocalDataUtils.getLastCamera()

    /**
     * The getter would clash on the JVM with the getLastDevice() function, so it is renamed for
     * Java callers.
     */
    @get:JvmName("lastDeviceProperty")
    val lastDevice: MyDevice? get() = getLastDevice()

    /**
     * 获取当前电池电量对应的图标
     * @param batteryPercent 电量百分比，默认取当前有效设备的电量，无设备时为 100
     */
    fun getBatteryIcon(batteryPercent: Int = getActiveDevice()?.battery ?: 100): Int {
        // Example: 81 shows the 100 icon, 80 shows 80, 15 shows 20, and 10 or any negative value
        // shows 0. The default argument is evaluated on each call.
        return when {
            batteryPercent >= 81 -> R.drawable.ic_battery_100
            batteryPercent >= 61 -> R.drawable.ic_battery_80
            batteryPercent >= 41 -> R.drawable.ic_battery_60
            batteryPercent >= 21 -> R.drawable.ic_battery_40
            batteryPercent >= 11 -> R.drawable.ic_battery_20
            else -> R.drawable.ic_battery_0
        }
    }

}
