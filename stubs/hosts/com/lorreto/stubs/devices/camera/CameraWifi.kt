package com.lorreto.stubs.devices.camera

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.os.Handler
import android.os.Looper
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

/**
 * Puts the Robolectric phone on the P7 camera's Wi-Fi (the app's NetworkManager / SmartWifiHelper read it through
 * Robolectric's Wi-Fi and connectivity shadows): the camera's SSID is in range and joined, its network has no
 * internet, and a mobile-data network carries the internet.
 */
object CameraWifi {
    const val SSID = "Lorreto_Lumora_P7"
    val cameraNetwork: Network = ShadowNetwork.newInstance(70)
    val mobileNetwork: Network = ShadowNetwork.newInstance(71)

    @Volatile private var reachable = false

    /** The camera's SSID shows up in Wi-Fi scans (SmartWifiHelper lists SSIDs starting "Lorreto"). */
    fun inRange(context: Context) {
        reachable = true
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wm).setScanResults(wm.scanResults.orEmpty().filter { it.SSID != SSID } + ShadowScanResult.newInstance(SSID, "3c:5a:12:7e:01:07", "[WPA2-PSK-CCMP][ESS]", -45, 2437))
    }

    /** The phone has joined the camera's Wi-Fi (SSID contains "Lumora"), with mobile data alongside. */
    fun join(context: Context) {
        joined(context)
        answerRequests(context)
    }

    private fun joined(context: Context) {
        inRange(context)
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        @Suppress("DEPRECATION") wm.setWifiEnabled(true)
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID(SSID) })
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val scm = shadowOf(cm)
        scm.clearAllNetworks()
        val wifiInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        val mobileInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
        scm.addNetwork(cameraNetwork, wifiInfo)
        scm.addNetwork(mobileNetwork, mobileInfo)
        scm.setActiveNetworkInfo(wifiInfo)
        scm.setNetworkCapabilities(cameraNetwork, caps(NetworkCapabilities.TRANSPORT_WIFI))
        scm.setNetworkCapabilities(mobileNetwork, caps(NetworkCapabilities.TRANSPORT_CELLULAR, NetworkCapabilities.NET_CAPABILITY_INTERNET))
    }

    /** Answers the network requests the app made: the mobile-data request gets mobile data, a Wi-Fi join the camera. */
    fun answerRequests(context: Context) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(cm).networkCallbacks.toList().forEach {
            it.onAvailable(if (it.javaClass.name.contains("NetworkManager")) mobileNetwork else cameraNetwork)
        }
    }

    /**
     * From [com.lorreto.stubs.devices.ShadowPeerConnectivity]: the app asked for a network. A request for the camera's
     * SSID joins it when the camera is in range; a mobile-data request gets mobile data once the phone is on the camera.
     */
    internal fun onRequest(context: Context, request: NetworkRequest, callback: ConnectivityManager.NetworkCallback): Boolean {
        val ssid = (request.networkSpecifier as? WifiNetworkSpecifier)?.ssidPatternMatcher?.path
        val network = when {
            ssid == SSID && reachable -> cameraNetwork.also { joined(context) }
            request.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && reachable -> mobileNetwork
            else -> return false
        }
        Handler(Looper.getMainLooper()).post { callback.onAvailable(network) }
        return true
    }

    /** The phone leaves the camera's Wi-Fi. */
    fun leave(context: Context) {
        reachable = false
        val wm = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        shadowOf(wm).setConnectionInfo(ShadowWifiInfo.newInstance())
        shadowOf(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).removeNetwork(cameraNetwork)
    }

    private fun caps(transport: Int, vararg capabilities: Int): NetworkCapabilities =
        ShadowNetworkCapabilities.newInstance().also { c ->
            shadowOf(c).addTransportType(transport)
            capabilities.forEach { shadowOf(c).addCapability(it) }
        }
}
