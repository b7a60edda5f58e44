/*
 * Lists nearby devices from one of three scanners and connects to the one the user picks. The
 * intent's model and connection type choose the path. The WiFi-config-box model uses
 * VboxBleHelper, SPP uses BtPrinterHelper limited to sublimation printers, and anything else uses
 * BleHelper limited to thermal printers. Each helper's scan results feed the same adapter, and a
 * row's connect button routes to connectVboxDevice or connectNewDevice. A box connection opens the
 * WiFi list and finishes this screen, while a true deviceVM.isConnected finishes every activity
 * except MainActivity.
 */
package com.lorreto.instantcamera.ui.scan

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityManualConnectionBluetoothBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.vbox.wifi_config.VboxWifiListActivity
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceIconRes
import com.lorreto.modulecommon.utils.DeviceType

class ManualConnectionBluetoothActivity : BaseAppActivity<ActivityManualConnectionBluetoothBinding>() {

    override val TAG = "ManualConnectionBT"

    override fun getViewBinding(inflater: LayoutInflater): ActivityManualConnectionBluetoothBinding {
        return ActivityManualConnectionBluetoothBinding.inflate(inflater)
    }

    /**
     * One adapter serves whichever scan path is active, so its rows come from a single helper at a
     * time.
     */
    private val deviceAdapter: ScanDeviceAdapter by lazy { ScanDeviceAdapter() }

    /** Connection type passed via Intent extras */
    private val connectType: ConnectType by lazy {
        // A missing extra, or one that is not a ConnectType, falls back to SPP.
        intent.getSerializableExtra("connect_type") as? ConnectType
            ?: ConnectType.SPP
    }

    /** Target device model, if specified */
    private val targetModel: String? by lazy {
        intent.getStringExtra("device_model")
    }

    /**
     * Recomputed on each read from targetModel, and it takes precedence over connectType wherever
     * both are checked.
     */
    private val isVboxMode: Boolean
        get() = targetModel == DeviceType.WIFI_CONFIG_BOX.modelName

    override fun initEventAndData() {
        // The box check comes first, so a box model ignores connect_type entirely.
        if (isVboxMode) {
            // vBox: BLE scan, then WiFi config
            VboxBleHelper.scanResults.observe(this) {
                LogUtils.d("vBox BLE scan result: ${it.size}")
                deviceAdapter.submitList(it)
            }
            VboxBleHelper.startScan()
        } else if (connectType == ConnectType.SPP) {
            BtPrinterHelper.scanResults.observe(this) {
                LogUtils.d("SPP scan result: ${it.size}")
                // Box results are shown unfiltered, but the printer scans drop any device whose
                // model differs from the expected printer.
                deviceAdapter.submitList(it.filter { device ->
                    device.model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName
                })
            }
            BtPrinterHelper.startTimedScan(this)
        } else {
            BleHelper.scanResults.observe(this) {
                LogUtils.d("BLE scan result: ${it.size}")
                deviceAdapter.submitList(it.filter { device ->
                    device.model == DeviceType.DYE_THERMAL_PRINTER.modelName
                })
            }
            BleHelper.startScan(BleHelper.filterPrefixes)
        }

        // The mode is read again at click time, and position indexes the adapter's current items.
        deviceAdapter.addOnItemChildClickListener(R.id.btnConnect) { adapter, _, position ->
            val device = adapter.items[position]
            if (isVboxMode) {
                connectVboxDevice(device)
            } else {
                connectNewDevice(device)
            }
        }
        // This fires for any connection deviceVM reports, including one made through
        // connectNewDevice.
        deviceVM.isConnected.observe(this) { isConnected ->
            if (isConnected) {
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
            }
        }
    }

    override fun initView() {
        vBinding.commonTitle.stateTitleTextView.text = getString(R.string.add_device)
        vBinding.commonTitle.closeImg.setOnClickListener { finish() }

        // Determine model: use explicit targetModel, fallback based on connect type
        val model = targetModel ?: when (connectType) {
            ConnectType.SPP -> DeviceType.DYE_SUBLIMATION_PRINTER.modelName
            else -> DeviceType.DYE_THERMAL_PRINTER.modelName
        }

        // Uses the same precedence as the scan choice: box first, then SPP, then thermal.
        vBinding.tvDeviceTypeLabel.text = when {
            isVboxMode -> getString(R.string.manual_connect_label_a3)
            connectType == ConnectType.SPP -> getString(R.string.manual_connect_label_p100)
            else -> getString(R.string.manual_connect_label_p300)
        }
        vBinding.deviceTypeIcon.setImageResource(DeviceIconRes.small(model))

        // vBox mode: hide the "tap to connect" card
        vBinding.tapConnectCard.visibility = if (isVboxMode) View.GONE else View.VISIBLE

        vBinding.rvBluetoothDevices.layoutManager = LinearLayoutManager(this)
        vBinding.rvBluetoothDevices.adapter = deviceAdapter

        // Rotate the search progress icon
        ObjectAnimator.ofFloat(vBinding.searchProgress, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    private fun connectVboxDevice(device: MyDevice) {
        // If vBox is already connected, skip reconnection and go directly to WiFi list
        if (VboxBleHelper.isConnected() &&
            VboxBleHelper.currentDevice?.mac == device.mac
        ) {
            LogUtils.d(TAG, "vBox already connected, open WiFi list")
            // The device is still bound on this shortcut, so deviceVM sees it just as after a new
            // connection.
            deviceVM.bindNewDevice(device)
            ActivityUtils.startActivity(VboxWifiListActivity::class.java)
            finish()
            return
        }

        // Cancelling the dialog disconnects the box and abandons the attempt.
        DxUIConnectingDialog.showDialog(this, DeviceType.WIFI_CONFIG_BOX.modelName) {
            VboxBleHelper.disconnect()
        }
        // Observe connection result; only states after this attempt starts are handled
        VboxBleHelper.connectionState.removeObservers(this)
        // LiveData replays its last value to a new observer. A non-null value here is left from an
        // earlier attempt, so the first delivery is dropped. Without this, a stored Error would
        // close the dialog and show a failure toast at once.
        var skipCurrent = VboxBleHelper.connectionState.value != null
        VboxBleHelper.connectionState.observe(this) { state ->
            if (skipCurrent) {
                skipCurrent = false
                return@observe
            }
            // Error leaves this screen open so the user can retry. States other than Connected and
            // Error keep the dialog showing.
            when (state) {
                is VboxBleHelper.ConnectionState.Connected -> {
                    deviceVM.bindNewDevice(device)
                    DxUIConnectingDialog.dismissDialog()
                    ActivityUtils.startActivity(VboxWifiListActivity::class.java)
                    finish()
                }
                is VboxBleHelper.ConnectionState.Error -> {
                    DxUIConnectingDialog.dismissDialog()
                    DxUIToast.showShort(getString(R.string.connect_fail))
                }
                else -> {}
            }
        }
        // The connection starts only after the observer is in place, so no state from this attempt
        // is missed.
        VboxBleHelper.connect(device)
    }

    /**
     * This override and onDestroy only delegate to the superclass.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
