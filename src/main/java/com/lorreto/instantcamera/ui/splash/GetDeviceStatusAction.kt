/*
 * Requests the device status over the BLE protocol when invoked.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI

object GetDeviceStatusAction : () -> Unit {
    override fun invoke() {
        BleProtocolAPI.getDeviceStatus()
    }
}
