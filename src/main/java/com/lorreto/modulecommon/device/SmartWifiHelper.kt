/*
 * Scans nearby Wi-Fi for access points whose SSID starts with "Lorreto", publishes them as
 * MyDevice lists through LiveData, and joins a chosen network through a connectivity request.
 * triggerScan throttles requests: within 30 s of the last real scan it republishes the cached
 * lastResults, otherwise performSingleScan uses a results callback on API 30+ or a broadcast
 * receiver below that. Both scan paths store the raw results in lastResults before posting the
 * mapped list. connectToWifi reports progress through wifiStatus and the onResult callback.
 * release unregisters whatever the other methods registered and cancels pending handler posts.
 */
package com.lorreto.modulecommon.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.NetworkLogUtils

/**
 * The given context registers the scan receiver and supplies the main executor for scan callbacks,
 * so it must stay valid until release is called.
 */
class SmartWifiHelper(private val context: Context) {

    /**
     * WifiManager is taken from the application context, while ConnectivityManager below comes
     * from the given context.
     */
    private val wifiManager: WifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Runs the startTimedScan loop; release clears every pending post on it by passing a null
     * token.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Each field holds the current registration so the next scan or connect can replace it and
     * release can unregister it.
     */
    private var scanCallback: WifiManager.ScanResultsCallback? = null
    private var scanReceiver: BroadcastReceiver? = null
    private var networkCallback: NetworkCallback? = null

    /**
     * Epoch millis when the last real scan started; the initial 0 makes the first non-forced
     * triggerScan always scan, since now minus 0 far exceeds SCAN_INTERVAL.
     */
    private var lastScanTime = 0L
    private val SCAN_INTERVAL = 30_000L
    /**
     * Raw results of the latest completed scan, reused by throttled calls; it stays empty until a
     * scan reports, so an early throttled call posts an empty list.
     */
    private var lastResults: List<ScanResult> = emptyList()
    private var timeoutRunnable: Runnable? = null

    /**
     * Written with postValue so any thread may update it; if several posts land before the main
     * thread runs, observers see only the last.
     */
    private val _wifiScanResults = MutableLiveData<List<MyDevice>>()
    val wifiScanResults: LiveData<List<MyDevice>> = _wifiScanResults

    private val _wifiStatus = MutableLiveData<WifiStatus>()
    val wifiStatus: LiveData<WifiStatus> = _wifiStatus

    sealed class WifiStatus {
        object Connecting : WifiStatus()
        data class Error(val error: String) : WifiStatus()
        data class Connected(val ssid: String) : WifiStatus()
        object Disconnected : WifiStatus()
    }

    /**
     * Keeps only results whose SSID starts with "Lorreto" and maps each to a MyDevice, using the
     * BSSID as its MAC. A null SSID or BSSID becomes "", and empty input gives an empty list.
     */
    fun analysisCameraInfos(scanResults: List<ScanResult>): List<MyDevice> {
        val cameraInfos = mutableListOf<MyDevice>()

        for (scanResult in scanResults) {
            val ssid = scanResult.SSID ?: ""
            val bssid = scanResult.BSSID ?: ""
            NetworkLogUtils.d("SmartWifiHelper >> 扫描到 WiFi: $ssid ($bssid)")

            // The prefix match is case-sensitive, so "lorreto..." is dropped.
            if (ssid.startsWith("Lorreto")) {
                val value = if (ssid.length > 7) ssid.substring(5, 7) else "00"
                val is16Mode = value == "00"
                val input = if (ssid.length > 7) ssid.substring(7) else ""
                // 创建MyDevice对象并添加到列表中
                val device = MyDevice(
                    serialNumber = "",
                    model = DeviceType.PLD_01_WIFI_CAMERA.modelName,
                    mac =  bssid,
                    wifiName = ssid,
                    connectType = ConnectType.WIFI
                )
                cameraInfos.add(device)
            }
        }

        return cameraInfos
    }

    /**
     * Example: last scan at 10 000 ms, call at 25 000 without force gives 15 000 < 30 000, so the
     * cached list is reposted; a call at 40 000 gives 30 000, which is not below, so a new scan
     * starts.
     */
    fun triggerScan(forceScan: Boolean = false) {
        val now = System.currentTimeMillis()
        if (!forceScan && now - lastScanTime < SCAN_INTERVAL) {
            _wifiScanResults.postValue(analysisCameraInfos(lastResults))
            return
        }
        // The time is stamped when the scan is requested, not when results arrive, so a slow scan
        // still blocks repeats for the full interval.
        lastScanTime = now
        performSingleScan()
    }

    /**
     * The first run is posted at once and each run reschedules itself while the clock is before
     * endTime. With the defaults, scans happen near 0, 30, 60, 90 and 120 s; the last is scheduled
     * because the check at 90 s still passes. Each call starts a separate loop, and only release
     * stops them.
     */
    fun startTimedScan(intervalMs: Long = SCAN_INTERVAL, durationMs: Long = 120_000L) {
        val endTime = System.currentTimeMillis() + durationMs
        mainHandler.post(object : Runnable {
            override fun run() {
                triggerScan(forceScan = true)
                if (System.currentTimeMillis() < endTime) {
                    mainHandler.postDelayed(this, intervalMs)
                }
            }
        })
    }

    private fun performSingleScan() {
        // registerScanResultsCallback exists only from API 30 (R), so older devices fall back to
        // the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            scanWithCallback()
        } else {
            scanWithBroadcast()
        }
    }

    private fun scanWithCallback() {
        // Unregistering the previous callback keeps one listener live; without it every forced
        // scan would add another listener posting duplicate lists.
        scanCallback?.let { wifiManager.unregisterScanResultsCallback(it) }

        scanCallback = object : WifiManager.ScanResultsCallback() {
            override fun onScanResultsAvailable() {
                // Runs on the main executor given at registration; a null list from the system is
                // treated as no results.
                val results = wifiManager.scanResults ?: emptyList()
                lastResults = results
                _wifiScanResults.postValue(analysisCameraInfos(results))
            }
        }

        wifiManager.registerScanResultsCallback(context.mainExecutor, scanCallback!!)
        wifiManager.startScan()
    }

    private fun scanWithBroadcast() {
        // Same replacement rule as the callback path: one receiver at a time, so it is not
        // registered twice.
        scanReceiver?.let { context.unregisterReceiver(it) }

        scanReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                // The filter already limits the action, and this check also ignores a null intent.
                if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent?.action) {
                    val results = wifiManager.scanResults ?: emptyList()
                    lastResults = results
                    _wifiScanResults.postValue(analysisCameraInfos(results))
                }
            }
        }

        context.registerReceiver(
            scanReceiver,
            IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )

        wifiManager.startScan()
    }


    /**
     * The SSID is trimmed before building the specifier, and blank input fails at once with an
     * Error status and false.
     */
    fun connectToWifi(ssid: String, password: String, onResult: (Boolean) -> Unit) {
        val ssidCleaned = ssid.trim()
        if (ssidCleaned.isEmpty()) {
            NetworkLogUtils.e("connectToWifi: SSID 为空，无法构建 WifiNetworkSpecifier（会触发 match-none 异常）")
            _wifiStatus.postValue(WifiStatus.Error("SSID 为空"))
            onResult(false)
            return
        }

        NetworkLogUtils.i("connectToWifi----尝试连接 WiFi: $ssidCleaned")

        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(ssidCleaned)
            .setWpa2Passphrase(password)
            .build()

        // Requests include the internet capability by default; removing it lets a camera access
        // point with no upstream link satisfy the request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        // This local shadows the field and refers to the same system service.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val networkCallback = object : NetworkCallback() {
            override fun onAvailable(network: Network) {
                NetworkLogUtils.i("✅ WiFi连接成功: $ssid")
                // Binding routes every socket this process opens over the camera network, since
                // the system will not make an internet-less network the default.
                connectivityManager.bindProcessToNetwork(network)
                    _wifiStatus.postValue(WifiStatus.Connected(ssid))
                    onResult(true)
            }

            // Called when the 30 000 ms request timeout expires without a match or the system
            // cannot provide the network.
            override fun onUnavailable() {
                NetworkLogUtils.e("❌ WiFi连接失败: $ssid")
                _wifiStatus.postValue(WifiStatus.Error("连接失败"))
                onResult(false)
            }
        }

        // Only the most recent callback is kept for release to unregister.
        this.networkCallback = networkCallback

        _wifiStatus.postValue(WifiStatus.Connecting)

        try {
            // Exceptions thrown while filing the request, such as one rejecting the request,
            // report false to the caller.
            connectivityManager.requestNetwork(request, networkCallback, 30000)
        } catch (e: Exception) {
            NetworkLogUtils.e(e.message.toString())
            onResult(false)
        }
    }

    @Suppress("DEPRECATION")
    private fun connectPreAndroidQ(ssid: String, password: String, onResult: (Boolean) -> Unit) {
        val config = WifiConfiguration().apply {
            SSID = "\"$ssid\""
            preSharedKey = "\"$password\""
            allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        }

        val netId = wifiManager.addNetwork(config)
        if (netId == -1) {
            _wifiStatus.postValue(WifiStatus.Error("添加 WiFi 失败"))
            onResult(false)
            return
        }

        wifiManager.disconnect()
        val enable = wifiManager.enableNetwork(netId, true)
        val reconnect = wifiManager.reconnect()

        if (enable && reconnect) {
            _wifiStatus.postValue(WifiStatus.Connected(ssid))
            onResult(true)
        } else {
            _wifiStatus.postValue(WifiStatus.Error("连接失败"))
            onResult(false)
        }
    }

    private fun getCurrentSsid(): String? {
        @Suppress("DEPRECATION")
        val info: WifiInfo? = wifiManager.connectionInfo
        return info?.ssid?.replace("\"", "")
    }

    private fun waitWifiConnected(targetSsid: String, onResult: (Boolean) -> Unit) {
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context?, intent: Intent?) {
                if (intent?.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                    val info = wifiManager.connectionInfo
                    if (info != null && info.networkId != -1) {
                        val currentSsid = info.ssid?.removeSurrounding("\"")
                        if (currentSsid == targetSsid) {
                            NetworkLogUtils.i("✅ 已连接到 Wi‑Fi: $currentSsid")
                            try {
                                context.unregisterReceiver(this)
                            } catch (_: Exception) {}
                            _wifiStatus.postValue(WifiStatus.Connected(currentSsid))
                            onResult(true)
                        }
                    }
                }
            }
        }

        context.registerReceiver(receiver, IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION))

        mainHandler.postDelayed({
            try {
                context.unregisterReceiver(receiver)
            } catch (_: Exception) {}
            NetworkLogUtils.w("❌ 连接 Wi‑Fi 超时: $targetSsid")
            _wifiStatus.postValue(WifiStatus.Error("连接超时"))
            onResult(false)
        }, 30000)
    }

    fun release() {
        // ✅ 释放 ScanResultsCallback
        scanCallback?.let {
            try {
                // The scan callback API exists only on API 30+, so older devices skip this call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    wifiManager.unregisterScanResultsCallback(it)
                }
            } catch (e: Exception) {
                NetworkLogUtils.w("释放 scanCallback 失败: ${e.message}")
            }
        }

        // ✅ 释放 WiFi 扫描广播接收器
        scanReceiver?.let {
            try {
                context.unregisterReceiver(it)
            } catch (e: Exception) {
                NetworkLogUtils.w("释放 scanReceiver 失败: ${e.message}")
            }
        }

        // ✅ 释放 NetworkCallback
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: Exception) {
                NetworkLogUtils.w("释放 networkCallback 失败: ${e.message}")
            }
        }

        // Clearing the fields means a later scan will not try to unregister an already released
        // object.
        scanCallback = null
        scanReceiver = null
        networkCallback = null

        // ✅ 清理超时任务
        mainHandler.removeCallbacksAndMessages(null)
    }

}
