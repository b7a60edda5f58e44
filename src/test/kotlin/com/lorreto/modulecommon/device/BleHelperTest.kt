/*
 * Exercises BleHelper's scan, connect, command and error paths against P300Printer peripherals. It
 * uses DeviceTestBase's until, event and next helpers to wait. BleHelper is initialised before
 * each test; afterwards it disconnects and the printer is switched off. Command tests first wait
 * until the printer has notifications subscribed, then send a BleProtocolAPI call and wait for the
 * resulting event code.
 */
package com.lorreto.modulecommon.device

import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.ble.BleEventCode
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The P300 printer through the app's BleHelper (RxAndroidBle stand-in on Robolectric's BLE shadows). */
@RunWith(RobolectricTestRunner::class)
class BleHelperTest : DeviceTestBase() {
    private val printer = P300Printer()

    @Before fun init() = BleHelper.init(context)
    @After fun off() { BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    private fun connect(mac: String) {
        BleHelper.connect(MyDevice(mac = mac))
    }

    @Test fun scanFindsAndConnectReadsDeviceInfo() {
        BlePeripherals.switchOn(printer)
        BleHelper.startScan()
        // Waits for the first scan result and connects by its mac, so the whole path runs from
        // scan data.
        val found = until("scan result") { BleHelper.scanResults.value?.firstOrNull() }
        connect(found.mac)
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
        BleProtocolAPI.getBasicInfo()
        // The DEVICE_INFO event's data is a MyDevice whose model is read from the printer's reply.
        assertEquals("P300", (event(BleEventCode.DEVICE_INFO).data as MyDevice).model)
    }

    @Test fun printerNotFoundEndsInError() {
        // The printer is never switched on here. The current state is captured so that next waits
        // for a change to Error rather than accepting an old value.
        val before = BleHelper.connectionState.value
        connect(printer.mac)
        next<BleHelper.ConnectionState.Error>(BleHelper.connectionState, before, 15)
    }

    @Test fun replyWithWrongCrcIsReportedAsParseError() {
        BlePeripherals.switchOn(printer)
        connect(printer.mac)
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
        // The corrupted reply is the one answering the status request that follows.
        printer.corruptNextReply = true
        BleProtocolAPI.getDeviceStatus()
        event(BleEventCode.BLE_PARSE_ERROR)
    }

    @Test fun connectionLostEndsInError() {
        BlePeripherals.switchOn(printer)
        connect(printer.mac)
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
        // The state is taken after the link is up, so only the drop caused by switching off can
        // produce the awaited Error.
        val before = BleHelper.connectionState.value
        BlePeripherals.switchOff(printer)
        next<BleHelper.ConnectionState.Error>(BleHelper.connectionState, before)
    }

    @Test fun twoPrintersInRangeAreBothListed() {
        // A second printer with its own mac is switched off in finally, because the @After method
        // switches off only printer.
        val second = BlePeripherals.switchOn(P300Printer(mac = "C0:A5:3E:00:03:01"))
        try {
            BlePeripherals.switchOn(printer)
            BleHelper.startScan()
            until("two scan results") { BleHelper.scanResults.value?.takeIf { it.size == 2 } }
        } finally {
            BlePeripherals.switchOff(second)
        }
    }
}
