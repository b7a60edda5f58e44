/*
 * Guides the user to join the camera's WiFi through the system WiFi settings, then registers and
 * connects the camera. Tapping the connect button sets isFromWifiSettings and opens the settings
 * screen. The next onResume sees the flag, runs checkAndConnectCamera once and clears it. That
 * check matches the current SSID against the camera prefixes, builds a MyDevice, saves it as the
 * last camera and passes it to connectNewDevice. Separately, initEventAndData observes the device
 * view model's connection state and, once it reports true, finishes every activity except
 * MainActivity.
 */
package com.lorreto.instantcamera.ui.scan

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.LayoutInflater
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityManualConnectionPldactivityBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.LocalDataUtils

/**
 * 手动连接指南页面：
 * 1. 检测用户是否在系统设置中连接了相机 WiFi
 * 2. 如果已连接，保存设备并发起连接，连接成功后回到主页面
 */
class ManualConnectionPLDActivity : BaseAppActivity<ActivityManualConnectionPldactivityBinding>() {

    override val TAG = "ManualConnectionPLD"

    /** 是否从 WiFi 设置页面返回
     * true = 已跳转到系统 WiFi 设置页，等待用户手动连接相机 WiFi
     */
    private var isFromWifiSettings = false

    // "Lorreto": the camera SSIDs the scan list takes (SmartWifiHelper.analysisCameraInfos)
    private val cameraWifiPrefixes = listOf("Vendor00", "Vendor-00", "Lorreto")
    /**
     * Fallback password, used whenever the saved last camera's SSID differs from the current one.
     */
    private val cameraWifiPassword = "12345678"

    override fun getViewBinding(inflater: LayoutInflater): ActivityManualConnectionPldactivityBinding =
        ActivityManualConnectionPldactivityBinding.inflate(inflater)

    override fun initEventAndData() {
        deviceVM.isConnected().observe(this) {
            if (it) {
                // 设备连接成功，清除本 Activity，回到主页面
                ActivityUtils.finishOtherActivities(MainActivity::class.java)
            }
        }
    }

    override fun initView() {
        vBinding.commonTitle.stateTitleTextView.text = getString(R.string.add_device)
        vBinding.commonTitle.closeImg.setOnClickListener { finish() }

        vBinding.btnGoConnect.setOnClickListener {
            isFromWifiSettings = true
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    /**
     * 每次用户从系统 WiFi 设置页面返回时，检测是否已正确连接到相机 WiFi。
     */
    override fun onResume() {
        super.onResume()
        // The flag is cleared even when no camera WiFi is found, so later resumes skip the check
        // until the button is tapped again.
        if (isFromWifiSettings) {
            checkAndConnectCamera()
            isFromWifiSettings = false
        }
    }

    /**
     * 检测当前 WiFi SSID 是否匹配相机网络，
     * 如果匹配，则自动保存设备并触发连接。
     */
    private fun checkAndConnectCamera() {
        // Stops here without reading the SSID when NetworkManager does not report a camera WiFi
        // connection.
        if (!NetworkManager.getInstance(this).isCameraWifiConnected()) {
            LogUtils.d("ManualConnectionPLDActivity", "未连接相机 WiFi，等待用户手动连接")
            return
        }
        val wifiManager =
            applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info = wifiManager.connectionInfo
        val ssid = info.ssid
        // connectionInfo.ssid usually comes wrapped in double quotes, so "Lorreto-A1" with quotes
        // becomes Lorreto-A1. A null SSID becomes an empty string, which matches no prefix.
        val normalizedSsid = ssid?.trim('"') ?: ""

        for (prefix in cameraWifiPrefixes) {
            if (normalizedSsid.startsWith(prefix, ignoreCase = true)) {
                // 去除空白和引号后再比较 SSID
                val norm: (String?) -> String = { it?.trim()?.trim('"') ?: "" }
                // 保存相机配置并连接
                val lastCamera = LocalDataUtils.getLastCamera()
                // The stored password is reused only when the last saved camera has this same
                // SSID; any other camera gets the fallback.
                val defaultPassword = if (lastCamera != null &&
                    norm(lastCamera.wifiName) == norm(normalizedSsid)
                ) {
                    lastCamera.defaultPassword
                } else {
                    cameraWifiPassword
                }

                val device = MyDevice(
                    model = DeviceType.PLD_01_WIFI_CAMERA.modelName,
                    wifiName = normalizedSsid,
                    connectType = ConnectType.WIFI,
                    defaultPassword = defaultPassword
                )
                // Saved before connecting, so the next reconnect to this SSID finds its password
                // through getLastCamera.
                LocalDataUtils.saveLastCamera(device)
                LogUtils.d("ManualConnectionPLDActivity", "检测到相机 WiFi [$normalizedSsid]，准备连接设备")
                connectNewDevice(device)
                // The first matching prefix ends the search; the warning below is logged only when
                // no prefix matches.
                return
            }
        }
        LogUtils.w("ManualConnectionPLDActivity", "当前 WiFi 非相机 WiFi: $normalizedSsid")
    }


}
