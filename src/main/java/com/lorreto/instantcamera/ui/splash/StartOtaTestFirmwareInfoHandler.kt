/*
 * Handles the firmware info returned in the first OTA test step and starts the second step, the
 * firmware download. On the UI thread it logs version, device name and download URL, with fallback
 * text for nulls. It then passes separate callbacks for completion, progress and failure to the
 * download call.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.modulecommon.model.core.FirmwareInfo
import kotlin.jvm.internal.Ref

internal class StartOtaTestFirmwareInfoHandler(
    private val activity: TestBleActivity
) : (FirmwareInfo) -> Unit {

    override fun invoke(fwInfo: FirmwareInfo) {
        activity.runOnUiThread {
            activity.appendLog("固件信息获取成功:")
            activity.appendLog("  版本: ${fwInfo.versionName ?: "未知"}")
            activity.appendLog("  设备: ${fwInfo.equipmentName ?: "未知"}")
            activity.appendLog("  下载地址: ${fwInfo.downloadUrl ?: "无"}")
            activity.appendLog("[2/3] 开始下载固件文件...")
            // Shared state for the second download callback
            val lastProgress = Ref.IntRef()
            // The download starts from inside the UI-thread block, and the progress callback gets
            // the fresh counter.
            activity.otaVM.downloadFirmware(
                fwInfo,
                FirmwareDownloadedCallback(activity),
                DownloadProgressCallback(activity, lastProgress),
                DownloadFailureCallback(activity)
            )
        }
    }
}
