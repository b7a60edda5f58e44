/*
 * After the last batch is handed to the Bluetooth stack, logs a notice, waits 200 ms in the
 * activity's lifecycle scope, then sends the print-complete handshake and starts the
 * acknowledgement timeout.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ResumeHandshakeAction(
    private val activity: TestBleActivity,
) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread { logWaitingForHandshake(activity) }
        activity.lifecycleScope.launch {
            delay(200L)
            with(activity) {
                // Both wait flags are raised before the handshake is sent, so they are already set
                // whenever its reply is processed.
                waitingForPrintCompleteAck = true
                BlePacketDispatcher.setAwaitingPrintCompleteHandshake(true)
                appendLog("发送 07 打印完成握手...")
                BleProtocolAPI.sendPrintCompleteHandshake()
                startPrintCompleteAckTimeout()
            }
        }
    }

    private fun logWaitingForHandshake(activity: TestBleActivity) {
        activity.appendLog("最后一组已写入蓝牙栈，等待 200ms 后发送握手...")
    }
}
