/*
 * Runs once the last batch has been written to the Bluetooth stack and starts the print-complete
 * handshake. It logs and shows a toast on the UI thread, then waits 200 ms in the activity's
 * lifecycle scope. After the wait it sets the waiting flags, sends the handshake and starts the
 * acknowledgement timeout, in that order.
 */
package com.lorreto.instantcamera.ui.splash

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class LastBatchWrittenHandler(
    private val activity: TestBleActivity
) : () -> Unit {

    override fun invoke() {
        activity.runOnUiThread {
            activity.appendLog("最后一组已写入蓝牙栈，等待 200ms 后发送握手...")
            Toast.makeText(activity, "最后一组已发送，准备握手", Toast.LENGTH_SHORT).show()
        }
        // Because this is lifecycleScope, the delayed handshake is cancelled if the activity is
        // destroyed first.
        activity.lifecycleScope.launch {
            delay(200)
            // Both flags are set before the handshake goes out, so a reply that arrives right
            // after sending already finds them set.
            activity.waitingForPrintCompleteAck = true
            BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
            activity.appendLog("发送 07 打印完成握手...")
            BleProtocolAPI.sendPrintCompleteHandshake()
            activity.startPrintCompleteAckTimeout()
        }
    }
}
