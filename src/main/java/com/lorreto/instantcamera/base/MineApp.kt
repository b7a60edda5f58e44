/*
 * Bootstraps the app process. attachBaseContext wraps the base context with the chosen language
 * and fixes a per-process log prefix, then onCreate sets up preferences, toasts, language and app
 * files in every process, and only in the main process adds session logging, OpenCV, dialogs,
 * refresh-header text, activity lifecycle tracking and the country list. Crash reporting, network
 * monitoring, device connection observers and scanning wait for privacy consent, run through
 * initializeAfterPrivacyConsent under a once-only flag. Four connection helpers all feed one
 * DeviceViewModel, and the companion object holds process-wide state.
 */
package com.lorreto.instantcamera.base

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.multidex.MultiDex
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.bugly.BuglyManager
import com.lorreto.instantcamera.base.viewmodel.AppViewModel
import com.lorreto.instantcamera.privacy.PrivacyConsentManager
import com.lorreto.instantcamera.recordlog.manager.CrashHandler
import com.lorreto.instantcamera.recordlog.manager.LogAutoCleanManager
import com.lorreto.instantcamera.recordlog.manager.LogRecordManager
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.device.ScanManager
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxLanguageUtils
import com.lorreto.modulecommon.utils.DxSpUtils
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.LogUtilsFileHelper
import com.kongzue.dialogx.DialogX
import com.sahooz.library.countrypicker.Country
import com.sahooz.library.countrypicker.Language
import com.scwang.smart.refresh.header.ClassicsHeader
import org.opencv.android.OpenCVLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MineApp:Application() {

    // 记录当前前台 Activity
    var currentActivity: Activity? = null
    
    // 标记是否为 NFC 连接流程
    var isNfcConnectFlow: Boolean = false

    /**
     * 标记是否已经在应用启动时执行过自动连接逻辑
     */
    @Volatile
    var hasAutoConnectedOnStartup = false

    companion object {

        /**
         * 是否是平板
         */
        var isTablet = false

        /**
         * Null until onCreate assigns it.
         */
        private var instances: MineApp? = null
        

        /**
         * App是否从后台切换到前台恢复(true)
         */
        var resumeApp = false

        /**
         * logutils单次会话日志文件名前缀（当前进程会话内固定）
         * 格式：logutils_yyyy-MM-dd_HH-mm-ss_SSS
         */
        var sessionLogUtilsPrefix: String? = null

        /**
         * 本次进程会话的日志文件名
         */
        var sessionLogFileName: String = "MineApp"

        /**
         * Throws NullPointerException if called before onCreate has set instances, for example
         * from attachBaseContext.
         */
        fun instance(): MineApp {
            return instances!!
        }
    }

    // 延迟初始化的 ViewModel
    val appViewModel: AppViewModel by lazy { AppViewModel(this) }
    /**
     * Created on first access, so nothing is built until a caller or the privacy-gated device
     * observers read it.
     */
    val deviceViewModel: DeviceViewModel by lazy { DeviceViewModel(this) }
    
    // NetworkManager 单例
    val networkManager: NetworkManager by lazy { NetworkManager.getInstance(this) }

    /**
     * 生成本次会话固定日志文件名：app_yyyy-MM-dd_HH-mm-ss.log
     */
    private fun generateSessionLogFileName(): String {
        // Resolution is one second, so two process starts within the same second get the same file
        // name.
        val formatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault())
        return "app_${formatter.format(Date())}.log"
    }

    /**
     * Runs before onCreate. The superclass gets the language-wrapped context, while MultiDex is
     * installed on the raw base.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(DxLanguageUtils.attachBaseContext(base))
        MultiDex.install(base)
        // The companion field survives within the process, so the prefix is set once and then
        // stays fixed for the session. Its milliseconds part makes it finer-grained than
        // sessionLogFileName.
        if (sessionLogUtilsPrefix == null) {
            val formatter = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss_SSS", Locale.CHINA)
            sessionLogUtilsPrefix = "logutils_${formatter.format(Date())}"
        }
    }

    /**
     * 当前语言代码：中文返回 "zh"，否则返回 "en"
     */
    fun getCurrentLanguage(): String {
        // Any language type other than 1 maps to "en".
        return if (isChineseLanguage()) "zh" else "en"
    }

    /**
     * The getter is renamed because on the JVM it would otherwise be getCurrentLanguage(), which
     * clashes with the function above.
     */
    @get:JvmName("currentLanguageProperty")
    val currentLanguage: String get() = getCurrentLanguage()

    override fun onCreate() {
        super.onCreate()
        // Runs first so that the later init steps see the preference store set up.
        DxSpUtils.init(this, "LorretoSp")
        // Must be set before any code that calls instance(), such as isChineseLanguage and the
        // top-level view-model accessors.
        instances = this
        DxUIToast.init(this)
        DxLanguageUtils.init(this)
        initAppFile()    //app文件目录初始化


        // 判断是否为主进程，避免在运行程序后台进程中重复初始化
        if (isMainProcess()) {
            // 重置手动断连标志
            LocalDataUtils.clearManualDisconnect()
            
            // 为本次进程会话生成唯一日志文件名
            sessionLogFileName = generateSessionLogFileName()
            // 在主进程中初始化日志录制管理器
            LogRecordManager.instance.initSessionLog()
            // 初始化 OpenCV
            initOpenCV()
            // 初始化 DialogX
            DialogX.init(this)

            //SmartRefreshLayout初始化
            initRefresh()

            //注册app监听
            registerActivityLifecycleCallbacks(object :
                Application.ActivityLifecycleCallbacks {

                // Counts activities that have started but not stopped. A change from 0 to 1 marks
                // the app going to the foreground, and 1 to 0 marks it going to the background.
                private var activityReferences = 0
                // Updated only when an activity stops. On rotation the old activity stops with the
                // flag true, so the count falls to 0 without a background event. The new instance
                // then brings it back to 1 with the flag still true, so no foreground event fires
                // either.
                private var isActivityChangingConfigurations = false
                /**
                 * Created 回调 设置app固定竖屏
                 */
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // Every activity is forced to portrait as soon as it is created.
                    activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                }

                override fun onActivityStarted(activity: Activity) {
                    if (++activityReferences == 1 && !isActivityChangingConfigurations) {
                        onAppForegrounded()
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    // 记录当前前台 Activity
                    currentActivity = activity
                }

                override fun onActivityStopped(activity: Activity) {
                    isActivityChangingConfigurations = activity.isChangingConfigurations
                    if (--activityReferences == 0 && !isActivityChangingConfigurations) {
                        onAppBackgrounded()
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {}
                // Only clears the record if the paused activity is the one recorded, so an
                // activity that has already resumed in its place keeps its entry.
                override fun onActivityPaused(activity: Activity) {
                    // Activity 暂停时清空记录
                    if (currentActivity == activity) {
                        currentActivity = null
                    }
                }
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

                }
            })

            // Language type 1 loads the simplified-Chinese country names; every other value loads
            // English.
            if (DxLanguageUtils.getLanguageType(this) == 1) {
                Country.load(this, Language.SIMPLIFIED_CHINESE)
            } else {
                Country.load(this, Language.ENGLISH)
            }

            // 初始化日志记录系统（主进程）
            LogUtilsFileHelper.initLogUtilsConfig(this, sessionLogUtilsPrefix ?: "logutils_default")
            // 进程启动时清理历史日志
            LogAutoCleanManager.tryClean(this)
        }

        // Checked in every process, not only the main one, so secondary processes also get crash
        // reporting once consent exists.
        if (PrivacyConsentManager.isGranted()) {
            initializeAfterPrivacyConsent()
        }
    }

    private fun initAppFile() {
        FileUtils.initAppFiles()
    }

    /**
     * 判断当前进程是否为主进程
     */
    private fun isMainProcess(): Boolean {
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // A null process list is treated as the main process.
        val appProcesses = activityManager.runningAppProcesses ?: return true
        
        for (appProcess in appProcesses) {
            if (appProcess.pid == pid) {
                // 主进程的进程名与包名相同
                return appProcess.processName == packageName
            }
        }
        // If no entry matches this pid, the main-process setup still runs.
        return true  // 未找到当前进程时默认返回true
    }

    /**
     * App 进入后台时的处理
     */
    private fun onAppBackgrounded() {
        // Only logs. resumeApp is not reset here, so once it is set it stays true for the rest of
        // the process.
        LogUtils.i("MineApp", "【前后台】App 进入后台: resumeApp=$resumeApp, isConnected=${deviceViewModel.isConnected.value}, socketConnected=${SocketHelper.isConnected()}")
    }

    /**
     * App 进入前台时的处理
     */
    private fun onAppForegrounded() {
        // Captured so the log shows the change. On the first foreground of a process it reads
        // false, then true.
        val previousResumeApp = resumeApp
        resumeApp = true
        LogUtils.i("MineApp", "【前后台】App 进入前台: previousResumeApp=$previousResumeApp -> resumeApp=true, isConnected=${deviceViewModel.isConnected.value}, socketConnected=${SocketHelper.isConnected()}")
    }

    /**
     * 初始化设备状态监听
     */
    fun initDeviceState() {
        // 监听 BLE 连接状态
        BleHelper.init(this)
        // Registered with observeForever and never removed, so it lives as long as the process.
        // All four observers write to the same setConnectionState, so the latest emission from any
        // helper wins: a camera Connected followed by a printer Disconnected leaves the view model
        // showing Disconnected.
        BleHelper.connectionState.observeForever { state ->
            LogUtils.d("MineApp", "BLE 连接状态改变: $state")
            // 将 BleHelper.ConnectionState 转换为 DeviceViewModel.ConnectionState
            deviceViewModel.setConnectionState(when (state) {
                is BleHelper.ConnectionState.Connecting -> DeviceViewModel.ConnectionState.Connecting
                is BleHelper.ConnectionState.Connected -> DeviceViewModel.ConnectionState.Connected
                is BleHelper.ConnectionState.Disconnected -> DeviceViewModel.ConnectionState.Disconnected
                is BleHelper.ConnectionState.Error -> DeviceViewModel.ConnectionState.Error(state.message)
            })
        }

        // 监听打印机连接状态
        BtPrinterHelper.init(this)
        // Printer states map one-to-one onto the view-model states, with the error message carried
        // over.
        BtPrinterHelper.connectionState.observeForever { state ->
            LogUtils.d("MineApp", "BT Printer 连接状态改变: $state")
            // 将 BtPrinterHelper.ConnectionState 转换为 DeviceViewModel.ConnectionState
            deviceViewModel.setConnectionState(when (state) {
                is BtPrinterHelper.ConnectionState.Connecting -> DeviceViewModel.ConnectionState.Connecting
                is BtPrinterHelper.ConnectionState.Connected -> DeviceViewModel.ConnectionState.Connected
                is BtPrinterHelper.ConnectionState.Disconnected -> DeviceViewModel.ConnectionState.Disconnected
                is BtPrinterHelper.ConnectionState.Error -> DeviceViewModel.ConnectionState.Error(state.message)
            })
        }

        // 监听相机 Socket 连接状态
        SocketHelper.connectionState.observeForever { state ->
            LogUtils.d("MineApp", "Socket 连接状态改变: $state")
            // 将 SocketHelper.ConnectionState 转换为 DeviceViewModel.ConnectionState
            deviceViewModel.setConnectionState(when (state) {
                is SocketHelper.ConnectionState.Connecting -> DeviceViewModel.ConnectionState.Connecting
                is SocketHelper.ConnectionState.Reconnecting -> DeviceViewModel.ConnectionState.Connecting
                is SocketHelper.ConnectionState.Connected -> DeviceViewModel.ConnectionState.Connected
                is SocketHelper.ConnectionState.Timeout -> DeviceViewModel.ConnectionState.Timeout
                is SocketHelper.ConnectionState.Disconnected -> DeviceViewModel.ConnectionState.Disconnected
                is SocketHelper.ConnectionState.Error -> DeviceViewModel.ConnectionState.Error(state.message)
            })
        }

        // 监听 VBox WiFi 配置（双模盒子）的 BLE 连接状态
        // 仅当当前设备为双模盒子，或 VBoxBle 正在连接/已连接时，才用其状态驱动 UI
        VboxBleHelper.connectionState.observeForever { state ->
            val isVboxBleActive = deviceViewModel.currentDeviceType.value == DeviceType.WIFI_CONFIG_BOX ||
                                  state is VboxBleHelper.ConnectionState.Connecting ||
                                  state is VboxBleHelper.ConnectionState.Connected
            // Filters VBox emissions. If the current device type is not WIFI_CONFIG_BOX, an idle
            // Disconnected from VboxBleHelper is dropped, so it cannot overwrite another device's
            // Connected state.
            if (isVboxBleActive) {
                LogUtils.d("MineApp", "VboxBle 连接状态改变: $state")
                deviceViewModel.setConnectionState(when (state) {
                    is VboxBleHelper.ConnectionState.Connecting -> DeviceViewModel.ConnectionState.Connecting
                    is VboxBleHelper.ConnectionState.Connected -> DeviceViewModel.ConnectionState.Connected
                    is VboxBleHelper.ConnectionState.Disconnected -> DeviceViewModel.ConnectionState.Disconnected
                    is VboxBleHelper.ConnectionState.Error -> DeviceViewModel.ConnectionState.Error(state.message)
                })
            }
        }
    }

    /**
     * Synchronized together with the flag so that concurrent or repeated calls run the body at
     * most once after consent.
     */
    @Synchronized
    fun initializeAfterPrivacyConsent() {
        // Returns without doing anything while consent is missing, or once the initialization has
        // already succeeded.
        if (!PrivacyConsentManager.isGranted() || privacySensitiveComponentsInitialized) {
            return
        }
        // Bugly 与 CrashHandler 在用户同意隐私协议后再初始化
        BuglyManager.init(this)
        CrashHandler.instance.init()
        // Outside the main process only Bugly and CrashHandler start; network monitoring, device
        // observers and scanning stay in the main process.
        if (isMainProcess()) {
            networkManager.startMonitoring()
            initDeviceState()
                    ScanManager.init(this)
        }
        // Set last, so if any step above throws, the flag stays false and the next call repeats
        // every step, including BuglyManager.init.
        privacySensitiveComponentsInitialized = true
    }

    @Volatile
    private var privacySensitiveComponentsInitialized = false


    /**
     * 当前语言是否为中文
     */
    fun isChineseLanguage(): Boolean {
        // Goes through instance() rather than this, so it throws if called before onCreate.
        return DxLanguageUtils.getLanguageType(instance()) == 1
    }

    /**
     *  设置 SmartRefreshLayout 经典刷新头的文案
     */
    private fun initRefresh() {
        // These are static fields filled once at startup, so the texts keep the language of that
        // moment even if the language changes later while the process runs.
        ClassicsHeader.REFRESH_HEADER_PULLING = getString(R.string.refresh_header_pulling)
        ClassicsHeader.REFRESH_HEADER_RELEASE = getString(R.string.refresh_header_releasing)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = getString(R.string.refresh_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_FINISH = getString(R.string.refresh_header_complete)
        ClassicsHeader.REFRESH_HEADER_FAILED = getString(R.string.refresh_header_failed)
    }

    /**
     * 初始化 OpenCV
     * 使用本地加载
     */
    private fun initOpenCV() {
        // A load failure is only logged, and startup carries on.
        if (OpenCVLoader.initLocal()) {
            LogUtils.d("OpenCV", "OpenCV 加载成功")
        } else {
            LogUtils.e("OpenCV", "OpenCV 加载失败")
        }
    }

}
