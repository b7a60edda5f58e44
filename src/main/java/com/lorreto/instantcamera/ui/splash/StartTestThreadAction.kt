/*
 * Applies fixed test settings on a new background thread: print density, auto-shutdown values and
 * a test nickname, sent in that order.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI

object StartTestThreadAction : () -> Unit {
    override fun invoke() {
        Thread { applyTestSettings() }.start()
    }

    private fun applyTestSettings() {
        BleProtocolAPI.setPrintDensity(2)
        BleProtocolAPI.setAutoShutdown(1, 2, 3)
        BleProtocolAPI.setDeviceNickname("Lorreto_Test")
    }
}
