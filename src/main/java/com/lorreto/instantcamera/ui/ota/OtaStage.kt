package com.lorreto.instantcamera.ui.ota

/**
 * 固件升级阶段
 */
enum class OtaStage {
    IDLE,            // 未开始
    DOWNLOADING,     // 正在下载固件
    DOWNLOAD_DONE,   // 固件下载完成
    PUSHING,         // 正在推送固件
    WAIT_REBOOT,     // 等待外设重启
    COMPLETED        // 升级完成
}
