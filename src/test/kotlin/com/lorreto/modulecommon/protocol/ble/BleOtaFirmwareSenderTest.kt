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

    @After fun off() { BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    @Test fun firmwareGoesOutInBlocksAndTheUpgradeSucceeds() {
        BleHelper.init(context)
        BlePeripherals.switchOn(printer)
        BleHelper.connect(MyDevice(mac = printer.mac))
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
        var result: String? = null
        BleOtaFirmwareSender.startUpgrade(firmware, { _, _ -> }, { result = "ok" }, { result = it })
        assertEquals("ok", until("upgrade end", 20) { result })
        assertArrayEquals(firmware.readBytes(), printer.otaBlocks.toSortedMap().values.reduce { a, b -> a + b })
    }

    @Test fun withoutAConnectionTheUpgradeFailsAtOnce() {
        var result: String? = null
        BleOtaFirmwareSender.startUpgrade(firmware, { _, _ -> }, { result = "ok" }, { result = it })
        assertEquals("BLE 未连接", result)
    }
}
