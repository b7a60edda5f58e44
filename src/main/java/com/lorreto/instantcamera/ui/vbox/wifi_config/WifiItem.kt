/*
 * Turns an Android Wi-Fi scan result into a list entry with its name, whether it needs a password,
 * and its raw signal level.
 */
package com.lorreto.instantcamera.ui.vbox.wifi_config

import android.net.wifi.ScanResult

data class WifiItem(
    val ssid: String,
    val isSecured: Boolean,
    val signalLevel: Int
) {
    companion object {
        fun fromScanResult(result: ScanResult): WifiItem? {
            // A null or blank SSID yields null, so nameless networks are left out.
            val ssidVal = result.SSID?.takeIf { !it.isBlank() } ?: return null
            val caps = result.capabilities ?: ""
            // Any of these markers in the capabilities string means secured; all other networks
            // count as open.
            val secured = caps.contains("WPA") || caps.contains("WEP")
                       || caps.contains("PSK") || caps.contains("EAP")
            return WifiItem(ssid = ssidVal, isSecured = secured, signalLevel = result.level)
        }
    }
}
