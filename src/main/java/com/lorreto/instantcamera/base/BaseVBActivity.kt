/*
 * Screens extend this activity to get a fixed start-up order (pre-hook, binding, initView,
 * EventBus, data and observers) and NFC foreground dispatch while resumed. They also get the
 * device connect flows, which branch on model and link type: Wi-Fi camera socket, SPP, BLE, or
 * ConnectNewDeviceAction. For SPP and BLE, a one-shot observer on the helper's connection LiveData
 * binds the device in deviceVM once it reports connected, then closes the connecting dialog. NFC
 * tags feed the same connectNewDevice path, after the user confirms a switch if another device is
 * connected. A main-thread handler carries the delayed NFC connect and is cleared on destroy.
 */
package com.lorreto.instantcamera.base

import android.app.PendingIntent
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.skin.SkinBaseActivity
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.scan.ManualConnectionBluetoothActivity
import com.lorreto.instantcamera.ui.scan.ManualConnectionPLDActivity
import com.lorreto.instantcamera.ui.scan.ScanActivity
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.device.NfcUtils
import com.lorreto.modulecommon.device.SmartWifiHelper
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.camera.SocketHelper
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.dialog.DxUIFindCameraDialog
import com.lorreto.modulecommon.ui.dialog.DxUIPrepareConnectDialog
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.modulecommon.utils.NFCUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Base of every screen (written from its callers and the pieces beside it): ViewBinding set-up,
 * EventBus, connecting to the last or a new device (Wi-Fi camera by socket, BLE, SPP, vBox), the
 * scan entry, and NFC tags that carry a Wi-Fi or Bluetooth config.
 */
abstract class BaseVBActivity<V : ViewBinding> : SkinBaseActivity() {

    /**
     * Open so subclasses can log under another name; defaults to the runtime class's simple name.
     */
    open val TAG: String = javaClass.simpleName

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vBinding: V

    abstract fun getViewBinding(inflater: LayoutInflater): V

    /**
     * Called before super.onCreate and before the binding exists, so an override must not touch
     * vBinding.
     */
    open fun initBeforeSetContentView() {}
    open fun initView() {}
    open fun initData() {}
    open fun initEventAndData() {}
    open fun initObserver() {}
    /**
     * Read once in onCreate and again in onDestroy, so the answer must stay the same in between
     * for register and unregister to pair up.
     */
    open fun isRegisterEventBus(): Boolean = false

    /** Screens that must not be interrupted (OTA, printing) return true and ignore NFC tags. */
    open fun isInterceptNfcConnect(): Boolean = false

    /** Device info arrived: 10002 from the camera, 1000 from the thermal printer. */
    open fun baseInfoGetResult(myDevice: MyDevice?) {}

    /**
     * Called after the code switch for every non-null event, including codes 10002 and 1000.
     */
    open fun receiveEvent(event: Event<*>?) {}

    /** Overridden by ThermalPrintPreviewActivity; nothing in the tree calls it (the screen also observes deviceVM.isConnected). */
    open fun onWifiDisconnected() {}

    /**
     * Null when the service is not a WifiManager. Callers compare its ssid only after
     * RealConnectNormalizer.
     */
    val currentWifiInfo: WifiInfo?
        @Suppress("DEPRECATION")
        get() = (applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo

    /**
     * Carries the delayed NFC connect; onDestroy clears it so a pending connect cannot run after
     * the screen is gone.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        initBeforeSetContentView()
        super.onCreate(savedInstanceState)
        vBinding = getViewBinding(layoutInflater)
        setContentView(vBinding.root)
        initView()
        // before initData: screens ask the device there (CameraReplaceActivity) and take the answer as an event
        if (isRegisterEventBus()) DxEventBusUtil.register(this)
        initData()
        initEventAndData()
        initObserver()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isRegisterEventBus()) DxEventBusUtil.unregister(this)
        // Drops a connect still waiting in the NFC delay.
        mainHandler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventBusCome(event: Event<*>?) {
        if (event == null) return
        when (event.code) {
            // This code ignores the event's data and reads the last camera from LocalDataUtils;
            // code 1000 passes null when the data is not a MyDevice.
            10002 -> baseInfoGetResult(LocalDataUtils.getLastCamera())
            1000 -> baseInfoGetResult(event.data as? MyDevice)
        }
        receiveEvent(event)
    }

    // region NFC
    override fun onResume() {
        super.onResume()
        // SINGLE_TOP to this same class, so a tag scanned while resumed arrives through
        // onNewIntent and does not open a new instance. The PendingIntent is mutable so the system
        // can add the tag to it.
        val intent = Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        NfcUtils.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_MUTABLE))
    }

    override fun onPause() {
        super.onPause()
        NfcUtils.disableForegroundDispatch(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents that carry no tag return early.
        val tag = NfcUtils.parseTagFromIntent(intent) ?: return
        if (isInterceptNfcConnect()) {
            LogUtils.i(TAG, "当前页面拦截 NFC 连接")
            return
        }
        when (val config = NFCUtils.readConfig(tag)) {
            is NFCUtils.NfcConfig.Wifi -> onNfcWifiConfigRead(config.config)
            is NFCUtils.NfcConfig.Bluetooth -> onNfcBluetoothConfigRead(config.config)
            null -> LogUtils.w(TAG, "NFC 标签无有效配置")
        }
    }

    private fun onNfcWifiConfigRead(config: NFCUtils.WifiConfig) {
        // The normalized SSID is both stored on the device and passed to the permission flow.
        val ssid = NormalizeQuotes(config.ssid)
        val myDevice = MyDevice(
            model = DeviceType.PLD_01_WIFI_CAMERA.modelName,
            wifiName = ssid,
            connectType = ConnectType.WIFI,
            defaultPassword = config.password,
        )
        // Connecting continues in NfcWifiConfigFlow once Wi-Fi permission is granted; a refusal
        // goes to NfcWifiPermissionDenied.
        DxPermissionUtils.newUtil().getWifiPermission(
            this,
            NfcWifiConfigFlow(this, ssid, config, myDevice),
            NfcWifiPermissionDenied(this),
        )
    }

    private fun onNfcBluetoothConfigRead(config: NFCUtils.BluetoothConfig) {
        // The tag holds the printer's Bluetooth name (e.g. "Lorreto-P300"); its record type tells the printer
        val type = when (config.connectType) {
            ConnectType.SPP -> DeviceType.DYE_SUBLIMATION_PRINTER
            ConnectType.BLE -> DeviceType.DYE_THERMAL_PRINTER
            else -> DeviceType.fromModel(config.name)
        }
        val myDevice = MyDevice(
            model = type.modelName,
            mac = config.macAddress,
            bleName = config.name,
            connectType = config.connectType ?: ConnectType.BLE,
        )
        val last = deviceVM.getLastDevice()
        // Connected to another device: the user confirms the switch first.
        if (deviceVM.isConnected.value == true && last != null && last.mac != myDevice.mac) {
            DxUIFindCameraDialog(this, myDevice.model, NfcBluetoothCancelLog(this), NfcBluetoothConfirmSwitch(this, myDevice)).show()
            return
        }
        // True only on the add-device screens, so those return home after the link is up.
        connectNewDevice(myDevice, shouldBackToHomeAfterAddDeviceNfcConnect())
    }

    /** An NFC connect made on an add-device screen returns to the home screen. */
    fun shouldBackToHomeAfterAddDeviceNfcConnect(): Boolean =
        this is ScanActivity || this is ManualConnectionPLDActivity || this is ManualConnectionBluetoothActivity

    /** Drops the current link first, then connects once it has gone down. */
    fun connectNfcDeviceWithDelay(device: MyDevice, backToHome: Boolean) {
        // Disconnects first, then connects 800 ms later on the main thread. Leaving the screen
        // within that time cancels the connect.
        deviceVM.disconnectDevice(this)
        mainHandler.postDelayed({ connectNewDevice(device, backToHome) }, NFC_CONNECT_DELAY_MS)
    }
    // endregion

    // region connect
    /** Connects the last bound device; with none, goes to scanning. */
    fun connectDevice() {
        val device = deviceVM.getLastDevice()
        if (device == null) {
            // With no last device, nothing is connected and the user goes to scanning instead.
            goScanDevice()
            return
        }
        realConnectDevice(device)
    }

    private fun realConnectDevice(device: MyDevice) {
        // Branch order matters: a config box is matched by model before its link type is read, and
        // anything not Wi-Fi or SPP goes over BLE.
        when {
            device.model == DeviceType.WIFI_CONFIG_BOX.modelName -> ConnectNewDeviceAction(true, this, device, false).invoke()
            device.connectType == ConnectType.WIFI || device.model == DeviceType.PLD_01_WIFI_CAMERA.modelName -> {
                // Already on the camera's Wi-Fi: only the socket is needed.
                if (RealConnectNormalizer(currentWifiInfo?.ssid) == RealConnectNormalizer(device.wifiName)) {
                    DxUIConnectingDialog.showDialog(this, device.model, RealConnectStop1(this))
                    // The observer is attached before the connect call starts.
                    observeConnectionState(device, false)
                    SocketHelper.connect(this)
                } else {
                    DxUIConnectingDialog.showDialog(this, device.model, RealConnectStop2(this))
                    observeConnectionState(device, false)
                    // Joins the camera's Wi-Fi first; RealConnectResult receives the outcome.
                    SmartWifiHelper(this).connectToWifi(RealConnectNormalizer(device.wifiName), device.defaultPassword, RealConnectResult(this))
                }
            }
            device.connectType == ConnectType.SPP || device.model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                DxUIConnectingDialog.showDialog(this, device.model, RealConnectStop4(this))
                // Must come before BtPrinterHelper.connect so that observeLink records the state
                // from before this attempt.
                observeSppConnectState(device, false)
                BtPrinterHelper.connect(this, device)
            }
            else -> {
                DxUIConnectingDialog.showDialog(this, device.model, RealConnectStop5(this))
                // Registered before BleHelper.connect for the same reason.
                observeBleConnectState(device, false)
                BleHelper.connect(device)
            }
        }
    }

    private fun observeConnectionState(device: MyDevice, backToHome: Boolean) {
        // Bound to this activity's lifecycle, so LiveData drops the observer at destroy. Each call
        // adds another observer.
        SocketHelper.connectionState.observe(this, ConnectedStateCallback(device, backToHome)::invoke)
    }

    /** Connects a device picked in scan, manual connection or from an NFC tag, and binds it. */
    fun connectNewDevice(device: MyDevice, backToHome: Boolean = false) {
        when {
            // Here and in realConnectDevice the config box goes through ConnectNewDeviceAction
            // with true; a new BLE device takes the same action with false.
            device.model == DeviceType.WIFI_CONFIG_BOX.modelName -> ConnectNewDeviceAction(true, this, device, backToHome).invoke()
            device.connectType == ConnectType.WIFI || device.model == DeviceType.PLD_01_WIFI_CAMERA.modelName ->
                realConnectNewDevice(device, backToHome)
            device.connectType == ConnectType.SPP || device.model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                DxUIConnectingDialog.showDialog(this, device.model, NewDeviceStop1(this))
                observeSppConnectState(device, backToHome)
                BtPrinterHelper.connect(this, device)
            }
            else -> ConnectNewDeviceAction(false, this, device, backToHome).invoke()
        }
    }

    private fun realConnectNewDevice(device: MyDevice, backToHome: Boolean) {
        DxUIConnectingDialog.showDialog(this, device.model, NewDeviceStop1(this))
        // Attached before either the socket connect or the Wi-Fi join begins.
        SocketHelper.connectionState.observe(this, NewDeviceConnected(device, backToHome)::invoke)
        if (RealConnectNormalizer(currentWifiInfo?.ssid) == RealConnectNormalizer(device.wifiName)) {
            SocketHelper.connect(this)
        } else {
            // Unlike realConnectDevice, the outcome of the Wi-Fi join goes to
            // ConnectResultCallback.
            SmartWifiHelper(this).connectToWifi(RealConnectNormalizer(device.wifiName), device.defaultPassword, ConnectResultCallback(this))
        }
    }

    /** Binds a BLE device once BleHelper reports Connected (one-shot observer). */
    fun observeBleConnectState(device: MyDevice, backToHome: Boolean) = observeLink(BleHelper.connectionState, device, backToHome,
        { it is BleHelper.ConnectionState.Error }) { it is BleHelper.ConnectionState.Connected }

    private fun observeSppConnectState(device: MyDevice, backToHome: Boolean) = observeLink(BtPrinterHelper.connectionState, device, backToHome,
        { it is BtPrinterHelper.ConnectionState.Error }) { it is BtPrinterHelper.ConnectionState.Connected }

    private fun <S : Any> observeLink(state: LiveData<S>, device: MyDevice, backToHome: Boolean, failed: (S) -> Boolean, connected: (S) -> Boolean) {
        // LiveData hands a new observer its current value at once. previous records that value, so
        // this must be called before the helper's connect starts.
        val previous = state.value
        state.observe(this, object : Observer<S> {
            override fun onChanged(value: S) {
                // This connect failed (not an earlier one, whose state LiveData hands on first): the app's failure message
                if (failed(value) && value !== previous) {
                    state.removeObserver(this)
                    // The observer is removed before the failure is reported. The failed state is
                    // not a connected one, so the check below then returns.
                    ConnectResultCallback(this@BaseVBActivity)(false)
                }
                // Any other state keeps the observer waiting; an Error that is the very object
                // seen at attach time is ignored.
                if (!connected(value)) return
                state.removeObserver(this)
                onDeviceLinked(device, backToHome)
            }
        })
    }

    private fun onDeviceLinked(device: MyDevice, backToHome: Boolean) {
        deviceVM.bindNewDevice(device)
        DxUIConnectingDialog.dismissDialog()
        // Closes every activity except MainActivity.
        if (backToHome) ActivityUtils.finishOtherActivities(MainActivity::class.java)
    }

    /** Stops whatever connect is under way and closes the connecting dialog. */
    fun stopConnectingProcess() {
        DxUIConnectingDialog.dismissDialog()
        // Each link is dropped only if it is not yet connected, so an established link of another
        // type survives. The socket's auto-reconnect is switched off before its disconnect.
        if (!SocketHelper.isConnected()) {
            SocketHelper.setAutoReconnect(false)
            SocketHelper.disconnect()
        }
        if (!BleHelper.isConnected()) BleHelper.disconnect()
        if (!VboxBleHelper.isConnected()) VboxBleHelper.disconnect()
        if (!BtPrinterHelper.isConnected()) BtPrinterHelper.disconnect(this)
        LogUtils.i(TAG, "已停止连接流程")
    }

    /**
     * Null until deviceVM.isConnected holds a value.
     */
    fun isBluetoothConnected(): Boolean? = deviceVM.isConnected.value

    /** Offers to connect the last device. */
    fun goPreConnectShow() {
        // Confirming runs connectDevice, which scans when no device is bound; the other button
        // does nothing.
        DxUIPrepareConnectDialog(this, PreConnectDialogNoOp) { connectDevice() }.show()
    }

    /** Once at start: reconnects the last device unless the user disconnected it. */
    fun tryAutoConnectOnStartup() {
        val app = MineApp.instance()
        // The flag is set before the checks below, so the attempt is made at most once per app
        // instance, even when it stops early.
        if (app.hasAutoConnectedOnStartup) return
        app.hasAutoConnectedOnStartup = true
        // Skipped after a manual disconnect or while already connected; with no last device
        // nothing happens, so startup never opens scanning.
        if (LocalDataUtils.isManualDisconnect || deviceVM.isConnected.value == true) return
        if (deviceVM.getLastDevice() != null) connectDevice()
    }
    // endregion

    // region scan
    /** Bluetooth and location permissions, then the switches, then the scan screen. */
    fun goScanDevice() {
        // ScanDeviceRequestLocation continues once Bluetooth permission is granted; a refusal does
        // nothing.
        DxPermissionUtils.newUtil().getBluetoothPermission(this, ScanDeviceRequestLocation(this), ScanDeviceOuterNoOp)
    }

    fun checkAllSwitchAndGoScan() {
        // False when the service or adapter is missing.
        val bluetoothOn = (getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter?.isEnabled == true
        // Location counts as on if either the GPS or the network provider is enabled.
        val locationOn = (getSystemService(Context.LOCATION_SERVICE) as? LocationManager)?.let {
            it.isProviderEnabled(LocationManager.GPS_PROVIDER) || it.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } == true
        // Opens at most one settings screen per call. With both switches off, the first call opens
        // Bluetooth settings, and a later call opens location settings.
        when {
            !bluetoothOn -> startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            !locationOn -> startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            else -> ActivityUtils.startActivity(ScanActivity::class.java)
        }
    }
    // endregion

    private companion object {
        /**
         * The wait in connectNfcDeviceWithDelay between dropping the old link and connecting the
         * tag's device.
         */
        const val NFC_CONNECT_DELAY_MS = 800L
    }
}
