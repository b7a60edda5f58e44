/*
 * Lists nearby devices found by the shared ScanManager next to a grid of manual-connection
 * entries, and starts a connection when the user taps one. Scan results arrive through
 * ScanManager.allScanResults, are logged, and are narrowed to supported models before they reach
 * the list adapter. Tapping connect stops scanning and goes one of two ways: the Wi-Fi config box
 * goes through VboxBleHelper with a connecting dialog, and every other model goes through
 * connectNewDevice. isConnectingFromScan ties that tap to the later deviceVM connected signal that
 * closes the screen. Scanning starts in initEventAndData and again on every onResume, and it is
 * stopped and its cache cleared in onDestroy.
 */
package com.lorreto.instantcamera.ui.scan

import androidx.activity.viewModels
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.data.ui_bean.ManualDevice
import com.lorreto.instantcamera.databinding.ActivityScanBinding
import com.lorreto.instantcamera.ui.vbox.wifi_config.VboxWifiListActivity
import com.lorreto.modulecommon.device.ScanManager
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.ui.dialog.DxUIConnectingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DeviceType

class ScanActivity : BaseAppActivity<ActivityScanBinding>() {
    override val TAG: String = "ScanActivity"
    /**
     * Log tag kept separate from TAG so the name-rule checks for the sublimation printer can be
     * filtered on their own.
     */
    private val p100NameRuleLogTag = "P100NameRuleCheck"
    private val deviceAdapter by lazy { ScanDeviceAdapter() }
    private val manualDeviceAdapter by lazy { ManualDeviceAdapter() }
    private val viewModel: ScanViewModel by viewModels()
    /**
     * Keys of the form "mac|bleName" that were already logged. Because add returns false for a key
     * already present, each address and name pair is logged once per activity instance, even
     * though scan results are re-emitted many times.
     */
    private val loggedP100NameKeys = mutableSetOf<String>()

    /**
     * 标记是否为从扫描界面主动连接
     */
    private var isConnectingFromScan = false

    override fun getViewBinding(inflater: LayoutInflater) = ActivityScanBinding.inflate(inflater)


    override fun initEventAndData() {
        // 观察扫描设备列表
        ScanManager.allScanResults.observe(this@ScanActivity) {
            it.forEach { result ->
                LogUtils.d(result.toString())
            }
            // Runs on the full list before filtering, so name checks still happen for results the
            // list later hides.
            logP100DeviceNameSuffix(it)
            deviceAdapter.submitList(it.filter { result -> isVisibleScanDevice(result) })
        }

        // 观察手动连接设备列表
        viewModel.manualDevices.observe(this@ScanActivity) {
            manualDeviceAdapter.submitList(it)
        }

        // 开始扫描
        ScanManager.startAllScans(this@ScanActivity)

        // 设备扫描结果列表点击事件
        deviceAdapter.addOnItemChildClickListener(R.id.btnConnect) { adapter, _, position ->
            if (isFinishing || isDestroyed) {
                return@addOnItemChildClickListener
            }
            // The adapter holds MyDevice items because the filtered scan results are submitted to
            // it.
            val device = adapter.items[position] as MyDevice
            // Set before any connect call, so a later connected signal is known to come from this
            // tap.
            isConnectingFromScan = true
            // 停止所有扫描
            ScanManager.stopAllScans(this@ScanActivity)
            // Only the Wi-Fi config box model goes through VboxBleHelper; every other visible
            // model takes the generic path.
            if (device.model == DeviceType.WIFI_CONFIG_BOX.modelName) {
                connectVboxDevice(device)
            } else {
                connectNewDevice(device)
            }
        }
        //手动连接item点击事件
        manualDeviceAdapter.setOnItemClickListener { adapter, _, position ->
            val device = adapter.items[position] as ManualDevice
            val intent = Intent(this@ScanActivity, ManualConnectionBluetoothActivity::class.java)
            // The manual entry's name is matched against device model names. The two printer types
            // differ only in the connect_type extra (SPP or BLE). The config box also passes
            // device_model so the shared Bluetooth screen can tell it apart.
            when (device.name) {
                DeviceType.PLD_01_WIFI_CAMERA.modelName -> {
                    ActivityUtils.startActivity(ManualConnectionPLDActivity::class.java)
                }

                DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                    intent.putExtra("connect_type", ConnectType.SPP)
                    ActivityUtils.startActivity(intent)
                }

                DeviceType.DYE_THERMAL_PRINTER.modelName -> {
                    intent.putExtra("connect_type", ConnectType.BLE)
                    ActivityUtils.startActivity(intent)
                }

                DeviceType.WIFI_CONFIG_BOX.modelName -> {
                    intent.putExtra("connect_type", ConnectType.BLE)
                    intent.putExtra("device_model", DeviceType.WIFI_CONFIG_BOX.modelName)
                    ActivityUtils.startActivity(intent)
                }

                else -> DxUIToast.showLong(getString(R.string.unknown_mode))
            }
        }

        // 监听设备连接状态
        deviceVM.isConnected().observe(this) {
            // Without the flag, a connected value that was already current when observing began,
            // or one caused elsewhere, would close this screen on its own.
            if (it && isConnectingFromScan) {  //连接成功
                //设备连接成功，退出页面
                isConnectingFromScan = false
                finish()
            }
        }

    }

    override fun initView() {
        vBinding.commonTitle.closeImg.setOnClickListener { finish() }

        // 设置页面标题
        vBinding.commonTitle.stateTitleTextView.text = getString(R.string.add_device)
        // 隐藏扫码图标
        vBinding.ivScanCode.isVisible = false

        // 索搜设备结果列表
        vBinding.rvSearchDevices.apply {
            layoutManager = LinearLayoutManager(this@ScanActivity)
            adapter = deviceAdapter
        }

        // 手动连接设备列表
        vBinding.rvManualDevices.apply {
            layoutManager = GridLayoutManager(this@ScanActivity, 2)
            adapter = manualDeviceAdapter
        }

        // 添加旋转动画到扫描进度图标
        val rotateAnimator = ObjectAnimator.ofFloat(vBinding.searchProgress, "rotation", 0f, 360f).apply {
            duration = 1000 // 动画持续时间，单位毫秒
            repeatCount = ValueAnimator.INFINITE // 无限循环
            interpolator = LinearInterpolator() // 线性插值器，保持匀速
        }
        // 启动动画
        rotateAnimator.start()
    }

    /**
     * 连接 Vbox 设备
     */
    private fun connectVboxDevice(device: MyDevice) {
        // 如果已经连接了同一个设备，直接跳转
        if (VboxBleHelper.isConnected() && VboxBleHelper.currentDevice?.mac == device.mac) {
            // Already linked to the same MAC, so the dialog and state observer are skipped and the
            // device is bound and the Wi-Fi list opened at once.
            LogUtils.d(TAG, "设备已连接，直接跳转配网页")
            deviceVM.bindNewDevice(device)
            ActivityUtils.startActivity(VboxWifiListActivity::class.java)
            finish()
            return
        }
        
        // 显示连接对话框
        DxUIConnectingDialog.showDialog(this@ScanActivity, DeviceType.WIFI_CONFIG_BOX.modelName) {
            // Cancelling drops the pending link and restarts the scans that were stopped when
            // connect was tapped.
            VboxBleHelper.disconnect()
            ScanManager.startAllScans(this@ScanActivity)
        }
        
        // 监听连接状态变化
        VboxBleHelper.connectionState.removeObservers(this)
        // The current value is handed over at once on observe; it belongs to an earlier attempt.
        var awaitingNewState = false
        // The observer is tied to this activity's lifecycle, and the earlier removeObservers call
        // keeps repeated taps from stacking handlers.
        VboxBleHelper.connectionState.observe(this) { state ->
            if (!awaitingNewState) return@observe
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
                    // Scans were stopped at tap time, so a failed link restarts them to let the
                    // user pick again.
                    ScanManager.startAllScans(this@ScanActivity)
                }
                else -> {
                    // 其他状态不处理
                }
            }
        }
        
        // Must flip after observe and before connect, so the stale value delivered on registration
        // is ignored but every state caused by connect is handled.
        awaitingNewState = true
        // 开始连接
        VboxBleHelper.connect(device)
    }

    private fun refreshRvHeight() {
        val itemHeightPx = resources.getDimensionPixelSize(R.dimen.size60)
        val itemCount = deviceAdapter.items.size
        val lp = vBinding.rvSearchDevices.layoutParams
        // 最多显示4个条目，如果设备更多，就固定为4个条目高度
        lp.height = if (itemCount > 4) (4 * itemHeightPx) else ViewGroup.LayoutParams.WRAP_CONTENT
        vBinding.rvSearchDevices.layoutParams = lp
    }

    /**
     * Packs the last three MAC bytes into 24 bits and splits them into four 6-bit indexes into a
     * 64-character table. For "AA:BB:CC:01:02:03" the value is 0x010203, which gives indexes 0,
     * 16, 8 and 3. Segments that fail hex parsing are dropped by mapNotNull, so fewer than six
     * valid parts yield an empty string.
     */
    private fun calculateNfcMappedSuffix(mac: String): String {
        val macBytes = mac.split(":").mapNotNull { s -> s.toIntOrNull(16) }
        if (macBytes.size < 6) {
            return ""
        }
        val source24Bit =
            ((macBytes[3] and 0xFF) shl 16) or ((macBytes[4] and 0xFF) shl 8) or (macBytes[5] and 0xFF)
        val dictionary = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ:@"
        return buildString {
            append(dictionary[(source24Bit shr 18) and 0x3F])
            append(dictionary[(source24Bit shr 12) and 0x3F])
            append(dictionary[(source24Bit shr 6) and 0x3F])
            append(dictionary[source24Bit and 0x3F])
        }
    }

    /**
     * Takes the last four hex digits with colons removed, so "AA:BB:CC:01:02:03" gives "0203".
     * Inputs shorter than four digits give "".
     */
    private fun calculateMacLastTwoBytesSuffix(mac: String): String {
        val macHex = mac.replace(":", "").uppercase()
        return if (macHex.length >= 4) macHex.takeLast(4) else ""
    }

    private fun logP100DeviceNameSuffix(scanResults: List<MyDevice>) {
        scanResults
            .filter { result -> result.model == DeviceType.DYE_SUBLIMATION_PRINTER.modelName }
            .forEach { result ->
                val bleName = result.bleName
                // The last four characters of the advertised name are compared two ways: exactly
                // against the 6-bit mapped suffix, and case-insensitively against the MAC hex
                // suffix.
                val bleNameSuffix = bleName.takeLast(4)
                val nfcMappedSuffix = calculateNfcMappedSuffix(result.mac)
                val matchResult = bleNameSuffix == nfcMappedSuffix
                val macLastTwoBytesSuffix = calculateMacLastTwoBytesSuffix(result.mac)
                val matchLastTwoBytesMacSuffix = bleNameSuffix.equals(macLastTwoBytesSuffix, ignoreCase = true)

                val logKey = "${result.mac}|${bleName}"
                if (loggedP100NameKeys.add(logKey)) {
                    LogUtils.i(
                        p100NameRuleLogTag,
                        "P100命名规则检查: " +
                            "name=${bleName}, nameLast4=${bleNameSuffix}, " +
                            "nfc24BitMapped=${nfcMappedSuffix}, 是否符合NFC命名规则=${if (matchResult) "是" else "否"}, " +
                            "macLastTwoBytes=${macLastTwoBytesSuffix}, 是否符合后2字节HEX规则=${if (matchLastTwoBytesMacSuffix) "是" else "否"}, " +
                            "mac=${result.mac}"
                    )
                }
            }
    }

    /**
     * 只有支持的设备类型才显示在扫描页面
     */
    private fun isVisibleScanDevice(device: MyDevice): Boolean {
        // Results of any other model are dropped from the visible list but stay in ScanManager's
        // data.
        return when (device.model) {
            DeviceType.PLD_01_WIFI_CAMERA.modelName,
            DeviceType.DYE_SUBLIMATION_PRINTER.modelName,
            DeviceType.DYE_THERMAL_PRINTER.modelName,
            DeviceType.WIFI_CONFIG_BOX.modelName,
            -> true

            else -> false
        }
    }

    /**
     * Runs on every return to the foreground, including right after initEventAndData, so scanning
     * resumes after a failed or cancelled connect on another screen.
     */
    override fun onResume() {
        super.onResume()
        // 页面信息可见，开始扫描
        ScanManager.startAllScans(this@ScanActivity)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Stopping and clearing here means the next ScanActivity begins from an empty result list.
     */
    override fun onDestroy() {
        super.onDestroy()
        // 页面销毁，停止扫描
        ScanManager.stopAllScans(this@ScanActivity)
        // 清空缓存
        ScanManager.clearCache()
    }
}
