/*
 * Invoked after the last data group of a slice is written, it reports this on the UI thread.
 * Separately, in the activity's lifecycle scope, it waits 200 ms, sets the activity flag and the
 * dispatcher to expect the print-complete reply, and then sends the handshake request.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PrintSliceLastGroupCallback(
    private val activity: ImageSplitDemoActivity,
    private val index: Int
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
            notifyLastGroupWritten(activity, index)
        }
        activity.lifecycleScope.launch {
            delay(200)
            // Both waiting flags are set before the send, so the expected-reply state already
            // exists when the handshake goes out.
            activity.waitingForPrintCompleteAck = true
            BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
            activity.appendLog("第 ${index + 1} 份发送 07 打印完成握手...")
            BleProtocolAPI.sendPrintCompleteHandshake()
        }
    }

    companion object {
        fun notifyLastGroupWritten(activity: ImageSplitDemoActivity, index: Int) {
            activity.appendLog("第 ${index + 1} 份最后一组已写入蓝牙栈，等待 200ms 后发送握手...")
            Toast.makeText(activity, "第 ${index + 1} 份最后一组已发送", Toast.LENGTH_SHORT).show()
        }
    }
}
