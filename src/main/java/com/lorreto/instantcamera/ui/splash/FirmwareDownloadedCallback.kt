/*
 * Runs when the firmware file arrives: on the UI thread it logs the file name and byte size,
 * toasts completion, and starts the BLE OTA push with that file as the final stage.
 */
package com.lorreto.instantcamera.ui.splash

import android.widget.Toast
import java.io.File

class FirmwareDownloadedCallback(
    private val activity: TestBleActivity,
) : (File) -> Unit {
    override fun invoke(firmwareFile: File) {
        activity.runOnUiThread { logFirmwareDownloaded(activity, firmwareFile) }
    }

    private fun logFirmwareDownloaded(
        activity: TestBleActivity,
        firmwareFile: File,
    ) {
        val name = firmwareFile.name
        val size = firmwareFile.length()
        activity.appendLog("固件下载完成: $name ($size bytes)")
        Toast.makeText(activity, "固件下载完成", Toast.LENGTH_SHORT).show()
        activity.appendLog("[3/3] 开始 BLE OTA 推送固件...")
        activity.startBleOtaPush(firmwareFile)
    }
}
