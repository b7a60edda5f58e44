/*
 * Scans nearby Wi-Fi networks, lists them, and sends the chosen network's name and password to a
 * VBox device over BLE. initView builds the title, the list, the spinner and the hidden-network
 * button. initEventAndData then asks for Wi-Fi permission, and startWifiScan registers the
 * receiver and starts a scan. Results flow through updateWifiList into the adapter. A tap opens
 * the password screen for secured networks, or sends the configuration directly for open ones and
 * watches VboxBleHelper.notifyData for the device's reply. The receiver and the animator are
 * shared state that onDestroy releases.
 */
package com.lorreto.instantcamera.ui.vbox.wifi_config

import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityVboxWifiListBinding
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.modulecommon.device.VboxBleHelper
import com.lorreto.modulecommon.protocol.vbox.VboxProtocolManager
import com.lorreto.modulecommon.protocol.vbox.VboxProtocolManager.ConfigResult
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxPermissionUtils

/**
 * VBox WiFi 选择界面
 * 扫描环境中的 WiFi 列表并供用户选择
 */
class VboxWifiListActivity : BaseAppActivity<ActivityVboxWifiListBinding>() {
    override val TAG: String = "VboxWifiListActivity"
    private lateinit var wifiAdapter: VboxWifiListAdapter
    /**
     * Taken from the application context rather than the activity, on first access.
     */
    private val wifiManager: WifiManager by lazy {
        applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }
    /**
     * Kept so updateWifiList and onDestroy can stop the spinner; it is null until
     * setupLoadingAnimation runs.
     */
    private var loadingAnimator: ObjectAnimator? = null

    override fun getViewBinding(inflater: LayoutInflater): ActivityVboxWifiListBinding {
        return ActivityVboxWifiListBinding.inflate(inflater)
    }


    /**
     * wifiAdapter is created here and must exist before updateWifiList is reached through the scan
     * started in initEventAndData.
     */
    override fun initView() {
        setupTitle()
        setupRecyclerView()
        setupLoadingAnimation()
        setupHiddenNetworkButton()
    }

    override fun initEventAndData() {
        requestPermissionAndScan()
    }

    /**
     * 设置标题栏
     */
    private fun setupTitle() {
        vBinding.commonTitle.stateTitleTextView.text =
            getString(R.string.vbox_wifi_title)
        vBinding.commonTitle.closeImg.setOnClickListener {
            finish()
        }
    }

    /**
     * 设置 RecyclerView
     */
    private fun setupRecyclerView() {
        wifiAdapter = VboxWifiListAdapter { wifiItem ->
            onWifiItemClick(wifiItem)
        }

        vBinding.rvWifiList.apply {
            layoutManager = LinearLayoutManager(this@VboxWifiListActivity)
            adapter = wifiAdapter
        }
    }

    /**
     * 设置加载动画
     */
    private fun setupLoadingAnimation() {
        // Turns the loading icon one full circle every 1000 ms, repeating without end and at
        // constant speed because of the linear interpolator, until updateWifiList or onDestroy
        // cancels it.
        loadingAnimator = ObjectAnimator.ofFloat(
            vBinding.ivLoading,
            "rotation",
            0f,
            360f
        ).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * 设置隐藏网络按钮
     */
    private fun setupHiddenNetworkButton() {
        vBinding.tvHiddenNetwork.setOnClickListener {
            // 跳转到密码输入界面，不预填 SSID
            val intent = Intent(this, VboxWifiPasswordActivity::class.java)
            // Only the hidden flag is passed and no extra_ssid, so the password screen gets no
            // network name.
            intent.putExtra("extra_is_hidden", true)
            startActivity(intent)
        }
    }

    /**
     * 请求 WiFi 权限并开始扫描
     */
    private fun requestPermissionAndScan() {
        // The first lambda runs on grant and starts the scan; the second runs on denial, so no
        // receiver is registered and the list stays empty.
        DxPermissionUtils.newUtil().getWifiPermission(this, {
            startWifiScan()
        }, {
            LogUtils.e(TAG, "WiFi 权限被拒绝")
            // 权限被拒绝时不做特殊处理，用户仍可使用隐藏网络功能
        })
    }

    /**
     * 开始 WiFi 扫描
     */
    private fun startWifiScan() {
        // 注册扫描结果广播
        registerReceiver(wifiScanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))

        // 开始扫描
        val success = wifiManager.startScan()
        // When the scan request is refused, the list is filled at once from the results the system
        // already holds; otherwise the receiver calls updateWifiList when new results arrive.
        if (!success) {
            updateWifiList()
        } else {
            vBinding.tvStatus.text = getString(R.string.vbox_wifi_scanning)
        }
    }

    /**
     * 更新 WiFi 列表
     */
    private fun updateWifiList() {
        // Reads the latest results WifiManager holds, whether they come from this scan or an
        // earlier one.
        val scanResults = wifiManager.scanResults
        // distinctBy keeps the first entry per SSID in scan order, because sorting comes after it,
        // so of two access points with the same name the earlier listed one stays; entries for
        // which fromScanResult returns null are dropped.
        val wifiItems = scanResults
            .filter { it.frequency < 5000 } // 只显示 2.4GHz 的 WiFi
            .mapNotNull { WifiItem.fromScanResult(it) }
            .distinctBy { it.ssid } // 去重
            .sortedByDescending { it.signalLevel } // 按信号强度排序

        wifiAdapter.submitList(wifiItems)
        
        // 更新 UI
        vBinding.tvStatus.text = getString(R.string.vbox_wifi_will_connect)
        // Stops the spinner once any list, even an empty one, has been shown.
        loadingAnimator?.cancel()
        vBinding.ivLoading.visibility = View.GONE
    }

    /**
     * WiFi 扫描结果广播接收器
     */
    private val wifiScanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // The receiver is registered only for this action; the check ignores any other intent.
            if (action == WifiManager.SCAN_RESULTS_AVAILABLE_ACTION) {
                updateWifiList()
            }
        }
    }

    /**
     * WiFi 列表项点击回调
     */
    private fun onWifiItemClick(wifiItem: WifiItem) {
        // Secured networks go to the password screen with their SSID; open ones are sent at once
        // with an empty password.
        if (wifiItem.isSecured) {
            // 有密码的 WiFi，跳转到密码输入界面
            val intent = Intent(this, VboxWifiPasswordActivity::class.java)
            intent.putExtra("extra_ssid", wifiItem.ssid)
            intent.putExtra("extra_is_hidden", false)
            startActivity(intent)
        } else {
            // 无密码 WiFi，直接发送配网命令
            sendWifiConfig(wifiItem.ssid, "")
        }
    }

    /**
     * 发送配网命令
     */
    private fun sendWifiConfig(ssid: String, password: String) {
        // Without a BLE link to the device, nothing is sent and no dialog is shown.
        if (!VboxBleHelper.isConnected()) {
            DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
            return
        }

        // 显示加载提示
        DxUILoadingDialog.show(this, getString(R.string.vbox_wifi_sending))

        val command = VboxProtocolManager.buildConfigCommand(ssid, password)
        // Captured before sending so observeConfigResponse can tell, by reference, the value
        // already held apart from a reply that arrives afterwards.
        val previous = VboxBleHelper.notifyData.value
        // The success callback only means the command was written. The device's verdict comes
        // later through notifyData, so the dialog switches to a connecting message and stays up.
        VboxBleHelper.sendData(command,
            {
                DxUILoadingDialog.show(this, getString(R.string.vbox_wifi_device_connecting))
                // 监听配网结果
                observeConfigResponse(previous)
            },
            { error ->
                DxUILoadingDialog.dismissGlobal()
                LogUtils.e(TAG, "配网指令发送失败: ${error.message}")
                DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
            }
        )
    }

    /**
     * 监听配网响应
     */
    private fun observeConfigResponse(previous: ByteArray?) {
        VboxBleHelper.notifyData.observe(this) { data ->
            // LiveData hands a new observer the last answer, e.g. the one to an earlier attempt: skip it
            if (data === previous) return@observe
            val response = VboxProtocolManager.parseConfigResponse(data!!)
            // Notifications that do not parse as a config response leave the dialog and the
            // observer in place, still waiting.
            if (response == null) return@observe

            DxUILoadingDialog.dismissGlobal()
            // Removing this owner's observers ends the wait after the first parsed reply, so later
            // notifications show no more toasts.
            VboxBleHelper.notifyData.removeObservers(this)

            when (response.result) {
                // Success and already-bound both close every activity except MainActivity, this
                // one included; failure and any other result stay here so the user can pick again.
                ConfigResult.SUCCESS -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_connect_success))
                    // 返回主界面（清除配网相关界面）
                    ActivityUtils.finishOtherActivities(MainActivity::class.java)
                }
                ConfigResult.FAIL -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
                }
                ConfigResult.ALREADY_BOUND -> {
                    // 设备已绑定，返回主界面
                    DxUIToast.showShort(getString(R.string.vbox_wifi_already_bound))
                    ActivityUtils.finishOtherActivities(MainActivity::class.java)
                }
                else -> {
                    DxUIToast.showShort(getString(R.string.vbox_wifi_connect_fail))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingAnimator?.cancel()
        // Unregistering throws if the scan never started, for example when permission was denied,
        // so the exception is swallowed.
        try {
            unregisterReceiver(wifiScanReceiver)
        } catch (e: Exception) {
            // 广播可能未注册
        }
    }
}
