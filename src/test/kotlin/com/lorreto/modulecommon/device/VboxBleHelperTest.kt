/*
 * Drives Wi-Fi provisioning of the VBox peripheral over BLE: VboxBleHelper scans, connects and
 * writes a config command built by VboxProtocolManager, and the reply notification is parsed back
 * by the same manager. The peripheral is switched on before the scan. Notifications must be
 * subscribed before the command is sent, because the reply arrives as a notification. The After
 * step disconnects the helper before switching the peripheral off.
 */
package com.lorreto.modulecommon.device

import com.lorreto.modulecommon.protocol.vbox.VboxProtocolManager
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.VBox
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The vBox through the app's VboxBleHelper and VboxProtocolManager: Wi-Fi provisioning. */
@RunWith(RobolectricTestRunner::class)
class VboxBleHelperTest : DeviceTestBase() {
    private val box = VBox()

    @After fun off() { VboxBleHelper.disconnect(); BlePeripherals.switchOff(box) }

    @Test fun scanConnectAndProvisionWifi() {
        VboxBleHelper.init(context)
        BlePeripherals.switchOn(box)
        VboxBleHelper.startScan()
        val found = until("scan result") { VboxBleHelper.scanResults.value?.firstOrNull() }
        // Once the scan has found the peripheral, the helper's head2 must equal the one the
        // peripheral holds.
        assertEquals(box.head2, VboxBleHelper.head2)
        VboxBleHelper.connect(found)
        until("notifications on") { BlePeripherals.subscribed(box).takeIf { it } }
        VboxBleHelper.sendData(VboxProtocolManager.buildConfigCommand(Devices.HOME_SSID, Devices.HOME_PASSWORD))
        val reply = until("reply") { VboxBleHelper.notifyData.value }
        // parseConfigResponse returns a nullable result, and the !! turns an unreadable reply into
        // a test failure.
        val response = VboxProtocolManager.parseConfigResponse(reply)!!
        assertEquals(VboxProtocolManager.ConfigResult.SUCCESS, response.result)
        assertEquals(box.serverUrl, response.serverUrl)
        // Confirms that the SSID reached the peripheral itself, not only that the app got a
        // success reply.
        assertEquals(Devices.HOME_SSID, box.lastSsid)
    }
}
