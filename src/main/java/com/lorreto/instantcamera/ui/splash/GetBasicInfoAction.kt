/*
 * Requests the device's basic info over the BLE protocol when invoked.
 */
package com.lorreto.instantcamera.ui.splash

import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI

object GetBasicInfoAction : () -> Unit {
    override fun invoke() {
        BleProtocolAPI.getBasicInfo()
    }
}
