package com.lorreto.instantcamera.manager.print

import com.evbelor.cp2100lib.HPRTHelper
import com.evbelor.cp2100lib.listener.ColorFileListener
import com.evbelor.cp2100lib.listener.UpgradeFirmwareListner
import java.io.Closeable
import java.io.FileInputStream

/** Result of writing a file to the P100: the open handle is null once the file stream is closed. */
interface ILabelWriteHandler {
    fun onSuccess(handler: Closeable?)
    fun onFail(reason: Exception)
    fun onStateChanged(line: Int)
}

/**
 * ConsumableManager's entry to the P100 (CP2100) printer SDK: a colour file (CMD 39) or a firmware
 * image (CMD 01 02) read from a local path and sent over the open printer connection.
 */
object CP2100 {

    fun writeColorFile(path: String, handler: ILabelWriteHandler) {
        val input = FileInputStream(path)
        HPRTHelper.INSTANCE.writeColorFile(input, object : ColorFileListener {
            override fun onSuccess() {
                input.close()
                handler.onSuccess(null)
            }

            override fun onFail() {
                input.close()
                handler.onFail(Exception("writeColorFile failed: $path"))
            }
        })
    }

    fun writeFirmwareToDeviceColor(path: String, handler: ILabelWriteHandler) {
        val input = FileInputStream(path)
        HPRTHelper.INSTANCE.upgradeFirmware(input, object : UpgradeFirmwareListner {
            override fun onProgress(progress: Float) = handler.onStateChanged(progress.toInt())

            override fun onSuccess() {
                input.close()
                handler.onSuccess(null)
            }

            override fun onFail(e: Exception) {
                input.close()
                handler.onFail(e)
            }
        })
    }
}
