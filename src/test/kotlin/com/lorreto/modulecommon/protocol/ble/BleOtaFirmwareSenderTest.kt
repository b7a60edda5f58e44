package com.lorreto.modulecommon.protocol.ble

import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.ble.send.BleOtaFirmwareSender
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The P300 firmware push behind ThermalPrinterOTAActivity, block by block over BLE to the printer stand-in. */
@RunWith(RobolectricTestRunner::class)
class BleOtaFirmwareSenderTest : DeviceTestBase() {
    private val printer = P300Printer()
    private val firmware = File.createTempFile("p300-", ".bin").apply { writeBytes(ByteArray(5000) { (it * 13).toByte() }) }

    @After fun off() { BleOtaFirmwareSender.cancel(); BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    /** Connects [device] and sends it the firmware; the upgrade's end ("ok" or the failure). */
    private fun upgrade(device: BlePeripherals.Device): String {
        BleHelper.init(context)
        BlePeripherals.switchOn(device)
        BleHelper.connect(MyDevice(mac = device.mac))
        until("notifications on") { BlePeripherals.subscribed(device).takeIf { it } }
        var result: String? = null
        BleOtaFirmwareSender.startUpgrade(firmware, { _, _ -> }, { result = "ok" }, { result = it })
        return until("upgrade end", 20) { result }
    }

    @Test fun firmwareGoesOutInBlocksAndTheUpgradeSucceeds() {
        assertEquals("ok", upgrade(printer))
        assertArrayEquals(firmware.readBytes(), printer.otaBlocks.toSortedMap().values.reduce { a, b -> a + b })
    }

    @Test fun aBlockAcknowledgedBeforeItsSendCompletesMovesTheUpgradeOn() {
        val quick = QuickOtaPrinter(printer)
        assertEquals("ok", upgrade(quick))
        assertArrayEquals(firmware.readBytes(), quick.blocks.values.reduce { a, b -> a + b })
    }

    @Test fun withoutAConnectionTheUpgradeFailsAtOnce() {
        var result: String? = null
        BleOtaFirmwareSender.startUpgrade(firmware, { _, _ -> }, { result = "ok" }, { result = it })
        assertEquals("BLE 未连接", result)
    }

    /**
     * The P300 stand-in, but answering each OTA step as soon as its last packet is in (the stand-in waits 60 ms): a
     * block's acknowledgement then reaches the app before the send-complete callback queued for that block has run.
     */
    private class QuickOtaPrinter(private val printer: P300Printer) : BlePeripherals.Device by printer {
        private var link: BlePeripherals.Link? = null
        val blocks = sortedMapOf<Int, ByteArray>()

        override fun onConnect(link: BlePeripherals.Link) { this.link = link; printer.onConnect(link) }

        override fun onWrite(value: ByteArray) {
            if (value.size < 6 || value[0].toInt() != 2 || value[1].toInt() != 0x38) return printer.onWrite(value)
            val p = value.copyOfRange(4, value.size - 1)
            when (p[0].toInt()) {
                0 -> reply(0, 0, 0)
                1 -> {
                    val seq = (p[1].toInt() and 0xFF) shl 8 or (p[2].toInt() and 0xFF)
                    blocks[seq] = (blocks[seq] ?: ByteArray(0)) + p.copyOfRange(9, p.size)
                    if (p[7] == p[5] && p[8] == p[6]) reply(1, p[1].toInt(), p[2].toInt(), 0, 0)   // last packet of the block
                }
                2 -> reply(2, 0, 0)
            }
        }

        private fun reply(vararg payload: Int) {
            val body = byteArrayOf(3, 0x38, 0, payload.size.toByte()) + payload.map { it.toByte() }
            link?.notify(body + P300Printer.crc8(body))
        }
    }
}
