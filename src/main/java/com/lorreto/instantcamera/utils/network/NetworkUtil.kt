/*
 * Reduces NetworkManager's link checks to three levels, treating a connected camera Wi-Fi with no
 * other internet as a separate case.
 */
package com.lorreto.instantcamera.utils.network

import android.content.Context
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.network.NetworkManager

object NetworkUtil {

    @JvmStatic
    fun hasNetNormal(): Boolean = isNetworkAvailable(MineApp.instance())

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        return getInternetState(context) == InternetState.AVAILABLE
    }

    /**
     * 细分网络可用性：相机直连时区分「仅相机WiFi」与「完全无网」。
     */
    @JvmStatic
    fun getInternetState(context: Context): InternetState {
        val mgr = NetworkManager.getInstance(context)
        // Order matters: Wi-Fi internet or mobile data always wins. CAMERA_ONLY results only when
        // camera Wi-Fi is connected and neither path has internet.
        if (mgr.isWifiHasInternet()) return InternetState.AVAILABLE
        if (mgr.isCameraWifiConnected() && mgr.isMobileInternetAvailable()) return InternetState.AVAILABLE
        if (mgr.isCameraWifiConnected()) return InternetState.CAMERA_ONLY
        if (mgr.isMobileInternetAvailable()) return InternetState.AVAILABLE
        return InternetState.UNAVAILABLE
    }

    /** 连接了相机 WiFi 且手机数据网络不可用时返回 true。 */
    @JvmStatic
    fun isCameraOnly(context: Context): Boolean {
        val mgr = NetworkManager.getInstance(context)
        // Unlike getInternetState, this ignores whether the Wi-Fi has internet, so it can be true
        // while the state is AVAILABLE.
        return mgr.isCameraWifiConnected() && !mgr.isMobileInternetAvailable()
    }
}
