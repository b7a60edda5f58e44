package com.lorreto.modulecommon.utils

object CommonConstant {
    val MY_THEME_KEY: String = "MY_THEME_KEY_NEW"

    /**
     * Must differ from other request codes handled by the same screen so the result routes here.
     */
    const val REQUEST_CODE_MEDIA_DELETE_PERMISSION: Int = 1001

    const val PLAY_VIDEO_KEY: String = ""

    const val PLAY_VIDEO_FILE_INEXISTENCE_KEY: String = ""

    val PLD_PSD: String = "YOUR_DEVICE_PASSWORD"
    /**
     * The camera's address on its own Wi-Fi, "host:port". The system property lorreto.camera.address
     * ("host" or "host:port", read at each use) points the app elsewhere, e.g. at a stand-in on this machine.
     */
    val CAMERA_ADDRESS: String get() = System.getProperty("lorreto.camera.address") ?: "192.168.1.3:8700"
    val CAMERA_HOST: String get() = CAMERA_ADDRESS.substringBefore(':')
    val CAMERA_PORT: Int get() = CAMERA_ADDRESS.substringAfter(':', "8700").toInt()
    val RTSP_URL: String get() = "rtsp://$CAMERA_HOST"
}
