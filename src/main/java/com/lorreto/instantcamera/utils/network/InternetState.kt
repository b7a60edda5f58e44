package com.lorreto.instantcamera.utils.network

/**
 * 细分网络可用性，用于相机直连时区分「仅相机WiFi」与「完全无网」。
 */
enum class InternetState {
    /**
     * Also covers camera WiFi together with working mobile data.
     */
    AVAILABLE,           // 有任意上网链路可用
    CAMERA_ONLY,         // 仅连接了相机 WiFi，手机数据网络不可用
    UNAVAILABLE          // 完全无上网链路
}
