/*
 * Tests BtPrinterHelper against Bluetooth printers switched on through BluetoothPeers. It covers
 * scanning and connecting, reading model and battery, failing to connect to an absent address, and
 * dropping a reply with a bad CRC. Replies from the query callbacks go into a queue polled with a
 * timeout, so a missing reply shows as null rather than a hang. Each test disconnects afterwards.
 */
package com.lorreto.modulecommon.protocol.spp

import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper.ConnectionState
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.spp.BluetoothPeers
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The P100 printer through the app's BtPrinterHelper (cp2100lib over RFCOMM, on Robolectric's Bluetooth shadows). */
@RunWith(RobolectricTestRunner::class)
class BtPrinterHelperTest : DeviceTestBase() {
    private val replies = LinkedBlockingQueue<String>()

    @After fun off() = BtPrinterHelper.disconnect(context)

    private fun connect(device: MyDevice) {
        val before = BtPrinterHelper.connectionState.value
        BtPrinterHelper.connect(context, device)
        // Ends only on a state that differs from the one before and is Connected or Error, so a
        // leftover or intermediate state does not count. Callers then assert which of the two it
        // was.
        until("connect outcome") { BtPrinterHelper.connectionState.value.takeIf { it !== before && (it is ConnectionState.Connected || it is ConnectionState.Error) } }
    }

    @Test fun scanFindsAndConnectReadsModelAndBattery() {
        BluetoothPeers.switchOn(context)
        BtPrinterHelper.startScan(context)
        val found = until("scan result") { BtPrinterHelper.scanResults.value?.firstOrNull() }
        connect(found)
        assertEquals(ConnectionState.Connected, BtPrinterHelper.connectionState.value)
        BtPrinterHelper.getModel { replies.add(it) }
        assertEquals("P100", replies.poll(5, TimeUnit.SECONDS))
        BtPrinterHelper.getBattery { replies.add(it) }
        assertEquals("80", replies.poll(5, TimeUnit.SECONDS))
    }

    @Test fun printerNotFoundEndsInError() {
        // No peer is switched on in this test, so nothing answers at this address and the connect
        // must end in Error.
        connect(MyDevice(mac = "DC:0D:30:10:00:99"))
        assertTrue(BtPrinterHelper.connectionState.value is ConnectionState.Error)
    }

    @Test fun replyWithWrongCrcIsDropped() {
        val printer = BluetoothPeers.switchOn(context)
        connect(MyDevice(mac = printer.address))
        // Waits until a status reply has arrived, so data is flowing before the next reply is
        // corrupted.
        until("state reply") { BtPrinterHelper.printerStatus.value }
        printer.corruptNextReply = true
        BtPrinterHelper.getBattery { replies.add(it) }
        // The corrupted reply is dropped, so the callback never runs and the one-second poll
        // returns null.
        assertNull(replies.poll(1, TimeUnit.SECONDS))
    }
}
