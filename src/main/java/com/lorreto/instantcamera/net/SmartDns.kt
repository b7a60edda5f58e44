/*
 * Resolves host names for OkHttp by choosing between the system resolver and the mobile network's
 * resolver, according to which network the phone is on. LAN and localhost names always use the
 * system resolver. Normal Wi-Fi, camera Wi-Fi and any other state each have their own order of
 * attempts. Every system lookup turns a NullPointerException into an UnknownHostException, so
 * OkHttp sees an ordinary lookup failure.
 */
package com.lorreto.instantcamera.net

import okhttp3.Dns
import android.content.Context
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.utils.NetworkLogUtils
import java.net.InetAddress
import java.net.UnknownHostException

class SmartDns(private val context: Context) : Dns {

    override fun lookup(hostname: String): List<InetAddress> {
        val networkHandle = NetworkManager.getInstance(context)
        // 如果目标是相机局域网地址，直接走默认解析
        if (hostname == "192.168.1.3" || hostname.startsWith("192.168.", ignoreCase = false) || hostname == "localhost") {
            return try {
                InetAddress.getAllByName(hostname).asList()
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
            }
        }

        return when {
            // 场景1: 已连接普通Wi-Fi
            networkHandle.isConnectedToNormalWifi() -> {
                // On normal Wi-Fi the order is: a system lookup, then a second system lookup after
                // unbinding the app's network, then the mobile network. If no valid mobile network
                // exists, the second failure is rethrown.
                try {
                    try {
                        InetAddress.getAllByName(hostname).asList()
                    } catch (e: NullPointerException) {
                        throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
                    }
                } catch (e: Exception) {
                    NetworkLogUtils.w("SmartDns-普通Wi-Fi解析失败，尝试解绑: ${e.message}")
                    networkHandle.unbindAppNetwork()
                    try {
                        try {
                            InetAddress.getAllByName(hostname).asList()
                        } catch (e: NullPointerException) {
                            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
                        }
                    } catch (e: Exception) {
                        val mobileNetwork = networkHandle.getValidMobileNetwork()
                        val result = ((mobileNetwork?.getAllByName(hostname)) ?: throw e).toList()
                        result
                    }
                }
            }

            // 场景2: 已连接相机Wi-Fi，需要通过移动数据网络
            networkHandle.isCameraWifiConnected() -> {
                // On camera Wi-Fi, a valid mobile network resolves first. The system resolver is
                // used after a mobile failure, or when no mobile network exists.
                val mobileNetwork = networkHandle.getValidMobileNetwork()
                if (mobileNetwork != null) {
                    try {
                        mobileNetwork.getAllByName(hostname).toList()
                    } catch (e: Exception) {
                        NetworkLogUtils.e("SmartDns-移动网络解析失败: ${e.message}")
                        // 回退到默认解析
                        try {
                            InetAddress.getAllByName(hostname).asList()
                        } catch (e: NullPointerException) {
                            throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
                        }
                    }
                } else {
                    // 没有可用的移动网络，尝试默认解析
                    try {
                        InetAddress.getAllByName(hostname).asList()
                    } catch (e: NullPointerException) {
                        throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
                    }
                }
            }

            // 场景3: 其他情况，走默认解析
            else -> {
                // Any other state, such as having no Wi-Fi at all, uses the system resolver.
                try {
                    InetAddress.getAllByName(hostname).asList()
                } catch (e: NullPointerException) {
                    throw UnknownHostException("Broken system behaviour for dns lookup of $hostname").apply { initCause(e) }
                }
            }
        }
    }

}
