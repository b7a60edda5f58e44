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
    val RTSP_URL: String = "rtsp://192.168.1.3"
}
