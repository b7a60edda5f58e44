/*
 * Keeps one app-wide instance that sorts the device's connectivity into four NetworkState values
 * and tells registered listeners on the main thread when that value changes. It decides camera
 * Wi-Fi by matching the current SSID against fixed substrings, and has mobile data when a cellular
 * network handle is held. startMonitoring must run first: it allows SSID reads, registers a Wi-Fi
 * broadcast receiver and a cellular NetworkCallback whose onAvailable and onLost keep
 * mobileNetwork current. Every trigger (broadcast, callback, new listener, resume refresh) ends in
 * calculateAndNotifyState, which recomputes the state and compares it with lastNotifiedState. The
 * bind methods route the whole process's traffic through the camera Wi-Fi.
 */
package com.lorreto.modulecommon.network

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper

class NetworkManager private constructor(
    private val context: Context
) {
    companion object {
        private const val TAG = "NetworkManager"
        private const val DEBUG_LOG = false // 调试日志开关
        
        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var instance: NetworkManager? = null
        
        /**
         * Double-checked locking on the companion object; only the application context of the
         * first caller is kept, and context arguments on later calls are ignored.
         */
        fun getInstance(context: Context): NetworkManager {
            return instance ?: synchronized(this) {
                instance ?: NetworkManager(context.applicationContext).also {
                    instance = it
                }
            }
        }

    }

    enum class NetworkState {
        CAMERA_WIFI_WITH_MOBILE_DATA,  // 连接了相机热点, 并且有移动数据
        NORMAL_WIFI,                   // 连接了普通 wifi
        MOBILE_DATA_ONLY,              // 只有移动数据
        NO_CONNECTION                  // 无网络
    }
    
    interface NetworkStateListener {
        fun onNetworkStateChanged(state: NetworkState)
    }
    
    val connectivityManager: ConnectivityManager by lazy {
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    private val wifiManager: WifiManager by lazy {
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Listeners are called on the main thread in insertion order; addNetworkListener rejects
     * duplicates.
     */
    private val networkListeners = ArrayList<NetworkStateListener>()
    
    /**
     * 注册移动数据回调
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 记录移动数据回调最后一次注册的时间
     */
    private var lastRegisterTime = 0L
    
    /**
     * 网络状态变化监听
     */
    private val wifiChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                // A missing extra makes the state comparison false, but the state is still
                // recomputed below.
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                
                // 如果连接到了 CONNECTED 状态的 WiFi
                if (networkInfo?.state == NetworkInfo.State.CONNECTED) {
                    // 获取相机 WiFi 网络信息
                    isCameraWifiConnected()
                }
                
                // 切到主线程计算并通知状态
                calculateAndNotifyState()
            }
        }
    }

    /**
     * Returns the first network with Wi-Fi transport in allNetworks order, which need not be the
     * default network, or null when there is none.
     */
    fun getCurrentWifiNetwork(): Network? {
        // 遍历所有网络寻找 WiFi Transport
        val allNetworks = connectivityManager.allNetworks
        for (networkItem in allNetworks) {
            val activeCapabilities = connectivityManager.getNetworkCapabilities(networkItem)
            if (activeCapabilities != null && activeCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return networkItem
            }
        }
        return null
    }

    /**
     * Written by the cellular callback and cleared by onLost, stopMobileDataMonitoring,
     * getValidMobileNetwork and resetMobileNetworkHandle.
     */
    private var mobileNetwork: Network? = null
    
    fun getMobileNetwork(): Network? {
        return mobileNetwork
    }
    
    private val cameraWifiPrefixes = listOf("yanfa6_wifi", "Lumora")

    /**
     * The SSID comes from WifiManager's current connection, not from each network, so any
     * Wi-Fi-transport network is returned while that SSID matches. Example: SSID "\"abc\"" trims
     * to abc, matches no prefix, and the result is null; the result is also null before
     * startMonitoring.
     */
    fun getCameraWifiNetwork(): Network? {
        if (wifiInfoAccessEnabled) {
            val allNetworks = connectivityManager.allNetworks
            for (network in allNetworks) {
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    val ssid = wifiManager.connectionInfo.ssid?.trim('"')
                    if (ssid != null && cameraWifiPrefixes.any { ssid.contains(it) }) {
                        return network
                    }
                }
            }
        }
        return null
    }

    /**
     * Before startMonitoring the camera check is always false, so any Wi-Fi counts as normal
     * Wi-Fi.
     */
    fun isConnectedToNormalWifi(): Boolean {
        return getCurrentWifiNetwork() != null && !isCameraWifiConnected()
    }

    /**
     * Tests only the declared INTERNET capability, not whether the system has validated internet
     * access.
     */
    fun isWifiHasInternet(): Boolean {
        val network = getCurrentWifiNetwork() ?: return false
        val activeCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
        return activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /**
     * Set by startMonitoring and left true by stopMonitoring; it gates every SSID read.
     */
    @Volatile
    private var wifiInfoAccessEnabled = false

    fun isCameraWifiConnected(): Boolean {
        if (!wifiInfoAccessEnabled) return false
        val wifiInfo = wifiManager.connectionInfo
        // Only the trailing quote is removed, which does not affect the contains tests below.
        val ssid = wifiInfo.ssid?.removeSuffix("\"")
        val hasBrand = ssid?.contains("Lumora") == true
        val hasYanfa = ssid?.contains("yanfa6") == true
        return hasBrand || hasYanfa
    }

    fun isMobileNetworkAvailable(): Boolean {
        return mobileNetwork != null
    }

    fun isMobileInternetAvailable(): Boolean {
        return mobileNetwork != null
    }

    /**
     * A recompute runs, but the new listener is called only if the state differs from
     * lastNotifiedState, so it may not receive the current state.
     */
    fun addNetworkListener(listener: NetworkStateListener) {
        if (!networkListeners.contains(listener)) {
            networkListeners.add(listener)
            calculateAndNotifyState()
        }
    }

    fun hasNetworkListener(listener: NetworkStateListener): Boolean {
        return networkListeners.contains(listener)
    }

    fun removeNetworkListener(listener: NetworkStateListener) {
        networkListeners.remove(listener)
    }
    
    fun startMonitoring() {
        // Unregisters first so the receiver and callback are never registered twice; the flag is
        // set before registering so the first broadcasts can read the SSID.
        stopMonitoring()
        wifiInfoAccessEnabled = true
        
        val wifiFilter = IntentFilter().apply {
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        context.registerReceiver(wifiChangeReceiver, wifiFilter)
        
        // 初始化移动数据回调
        initMobileDataCallback()
        
        calculateAndNotifyState()
    }
    
    fun stopMonitoring() {
        try {
            // unregisterReceiver throws when the receiver is not registered, as on the first
            // start, so the exception is swallowed.
            context.unregisterReceiver(wifiChangeReceiver)
        } catch (_: Exception) {}
        // Unlike stopMobileDataMonitoring, this leaves mobileNetwork as it is.
        networkCallback?.let {
            connectivityManager.unregisterNetworkCallback(it)
            networkCallback = null
        }
    }

    private fun calculateAndNotifyState() {
        // Values are read when the posted block runs, not when it is posted, so several quick
        // triggers all see the latest fields.
        mainHandler.post {
            // 状态计算只依赖硬件连接状态 (WiFi/移动数据热点)，不依赖上层 Internet 是否真的连通
            val isCameraWifiConnected = isCameraWifiConnected()
            val hasMobileNetwork = mobileNetwork != null
            
            // 只要系统报告连接了一个 WIFI，它就被视为普通网络或相机网络的容器
            val hasWifiInterface = getCurrentWifiNetwork() != null
            
            val isNormalWifiConnected = hasWifiInterface && !isCameraWifiConnected

            // Branch order matters. Camera Wi-Fi without mobile data gives NO_CONNECTION even
            // though a Wi-Fi interface exists. Normal Wi-Fi with mobile data gives NORMAL_WIFI. No
            // Wi-Fi and no mobile data falls through to else.
            val state = when {
                // 同时连接相机 WIFI 和 数据
                isCameraWifiConnected && hasMobileNetwork -> NetworkState.CAMERA_WIFI_WITH_MOBILE_DATA
                // 只有相机 WIFI, 没有数据
                isCameraWifiConnected && hasMobileNetwork.not() -> NetworkState.NO_CONNECTION
                // 连接了普通 WiFi (不论是否真有公网，只要是 WIFI Transport)
                isNormalWifiConnected -> NetworkState.NORMAL_WIFI
                // 连接了移动数据，但没有 WiFi (没连 WIFI 相关的 Transport)
                hasWifiInterface.not() && hasMobileNetwork -> NetworkState.MOBILE_DATA_ONLY
                // 无网络
                else -> NetworkState.NO_CONNECTION
            }

            // 如果状态改变，发送通知
            if (state != lastNotifiedState) {
                // Repeated identical states are not sent again.
                lastNotifiedState = state
                networkListeners.forEach { it.onNetworkStateChanged(state) }
            }
        }
    }
    
    fun getActiveNetwork(): Network? = connectivityManager.activeNetwork

    fun bindAppToMobileData() {
    }
    
    /**
     * Returns true whenever a camera network was found; the Boolean from bindProcessToNetwork is
     * not used.
     */
    fun bindProcessToCameraWifi(): Boolean {
        return getCameraWifiNetwork()?.let {
            connectivityManager.bindProcessToNetwork(it)
            true
        } ?: false
    }

    fun bindToCurrentWifi(): Boolean {
        // 统一绑定逻辑
        return bindProcessToCameraWifi()
    }
    
    fun unbindAppNetwork() {
        // Passing null clears any process-wide network binding.
        connectivityManager.bindProcessToNetwork(null)
    }

    /**
     * 可用的移动网络
     */
    fun getValidMobileNetwork(): Network? {
        // A handle is only handed out while on camera Wi-Fi and not on normal Wi-Fi.
        if (isConnectedToNormalWifi()) {
            return null
        }

        if (isCameraWifiConnected().not()) {
            return null
        }

        val mobileNetwork = mobileNetwork ?: return null

        // 检测移动网络是否可用
        val mobileNetworkCapabilities = connectivityManager.getNetworkCapabilities(
            mobileNetwork
        )
        // Null capabilities mean the system no longer knows the network, so the stale handle is
        // dropped and the cellular request is made again, subject to the debounce.
        if (mobileNetworkCapabilities == null) {
            this.mobileNetwork = null
            initMobileDataCallback()
            return null
        }
        val hasMobileInternetCapability =
            mobileNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        if (!hasMobileInternetCapability) {
            this.mobileNetwork = null
            initMobileDataCallback()
            return null
        }
        return mobileNetwork
    }

    private var lastNotifiedState: NetworkState? = null

    /**
     * Re-requests mobile data if the camera Wi-Fi is up but no cellular handle is held.
     * getValidMobileNetwork may then drop a handle without INTERNET before the state is
     * recomputed.
     */
    fun refreshNetworkStateOnResume() {
        val isCameraWifiConnected = isCameraWifiConnected()
        val mobileNetwork = mobileNetwork
        getCameraWifiNetwork()
        
        // 重新注册移动数据回调
        if (isCameraWifiConnected) {
            if (mobileNetwork == null) {
                initMobileDataCallback()
            }
        }

        getValidMobileNetwork()
        
        // 计算并通知
        calculateAndNotifyState()
    }

    /**
     * 初始化并监听移动数据变化
     * 防抖：避免短时间内频繁注册回调
     */
    private fun initMobileDataCallback() {
        // 1. 防抖检查：如果在 5 秒内刚注册过，则忽略本次请求
        // 只有在回调已存在的情况下进行防抖，如果回调不存在（比如之前失效了），应该尝试注册
        val currentTime = System.currentTimeMillis()
        // The debounce applies only while a callback exists. Example: registered at t=0, a call at
        // t=3000 returns; a call at t=6000 re-registers; with no callback it always proceeds.
        if (networkCallback != null && currentTime - lastRegisterTime < 5000) {
            return
        }

        // 2. 注销旧回调
        stopMobileDataMonitoring()
        
        // requestNetwork asks the system to bring up and keep a cellular network with INTERNET
        // even while Wi-Fi is the default network.
        val networkRequest: NetworkRequest = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()
        
        networkCallback = object : ConnectivityManager.NetworkCallback() {
            // Runs on the ConnectivityManager callback thread; the state is recomputed through the
            // main-thread post.
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                getMobileNetwork()
                mobileNetwork = network
                // 立即更新状态通知
                calculateAndNotifyState()
            }

            override fun onLost(network: Network) {
                super.onLost(network)
                // Ignores loss of any network other than the one held.
                if (getMobileNetwork() == network) {
                    mobileNetwork = null
                }
                // 立即更新状态通知
                calculateAndNotifyState()
            }
        }
        
        // 3. 注册新回调
        try {
            // On failure lastRegisterTime is not updated, while networkCallback stays set.
            connectivityManager.requestNetwork(networkRequest, networkCallback!!)
            lastRegisterTime = System.currentTimeMillis()
        } catch (_: Exception) {
        }
    }

    /**
     * 重置移动网络句柄
     */
    fun resetMobileNetworkHandle() {
        // Clearing first lets the next onAvailable supply a fresh handle.
        mobileNetwork = null
        initMobileDataCallback()
    }

    /**
     * Also drops the cellular handle, so the state reads as having no mobile data until
     * onAvailable fires again.
     */
    private fun stopMobileDataMonitoring() {
        networkCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (_: Exception) {
            }
        }
        networkCallback = null
        mobileNetwork = null
    }
}
