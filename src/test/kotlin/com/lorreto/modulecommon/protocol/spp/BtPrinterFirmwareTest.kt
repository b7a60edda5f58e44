/*
 * Connects to a Bluetooth printer over RFCOMM and pushes a 30,000-byte firmware file through
 * BtPrinterHelper.upgradeFirmware. It checks that the success callback ran and that the printer
 * counted every byte. result is set by either the success or the failure callback, the latter
 * storing the error's message. The test waits for result with a limit of 30.
 */
package com.lorreto.modulecommon.protocol.spp

import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.spp.BluetoothPeers
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The P100 firmware push behind DyeSublimationPrinterOTAActivity, over RFCOMM to the printer stand-in. */
@RunWith(RobolectricTestRunner::class)
class BtPrinterFirmwareTest : DeviceTestBase() {
    @After fun off() = BtPrinterHelper.disconnect(context)

    @Test fun firmwareIsPushedToTheEnd() {
        val printer = BluetoothPeers.switchOn(context)
        BtPrinterHelper.connect(context, MyDevice(mac = printer.address))
        // as? gives null until the state is Connected, so the upgrade starts only on an open link.
        until("connected") { BtPrinterHelper.connectionState.value as? BtPrinterHelper.ConnectionState.Connected }
        val firmware = File.createTempFile("p100-", ".bin").apply { writeBytes(ByteArray(30_000) { it.toByte() }) }
        var result: String? = null
        BtPrinterHelper.upgradeFirmware(firmware, {}, { result = "ok" }, { result = it.message })
        assertEquals("ok", until("push end", 30) { result })
        // Counting on the printer side means a success callback with bytes missing still fails.
        assertEquals(30_000, printer.firmwareBytes)
    }
}
