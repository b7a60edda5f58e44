package com.lorreto.stubs.devices.ble

import com.polidea.rxandroidble3.SimulatedPeripherals
import java.util.UUID

/** Puts simulated BLE peripherals (P300 printer, vBox) in or out of range of the RxAndroidBle stand-in's scans. */
object BlePeripherals {
    /** A peripheral that can also drop its connection. */
    interface Device : SimulatedPeripherals.Peripheral { fun drop() }

    fun <P : Device> switchOn(peripheral: P): P =
        peripheral.also { SimulatedPeripherals.IN_RANGE.removeIf { p -> p.macAddress == it.macAddress }; SimulatedPeripherals.IN_RANGE += it }

    fun switchOff(peripheral: Device) { SimulatedPeripherals.IN_RANGE -= peripheral; peripheral.drop() }

    /** Advertisement: flags, complete local name, 16-bit service UUID list, and service data (UUID + [serviceData]) if any. */
    fun advertisement(name: String, service: UUID, serviceData: ByteArray): ByteArray {
        val uuid16 = (service.mostSignificantBits ushr 32).toInt()
        val uuidLe = byteArrayOf(uuid16.toByte(), (uuid16 shr 8).toByte())
        val n = name.toByteArray()
        var ad = byteArrayOf(2, 0x01, 0x06) + byteArrayOf((n.size + 1).toByte(), 0x09) + n
        if (service.leastSignificantBits == -0x7fffff7fa064cb05L) ad += byteArrayOf(3, 0x03) + uuidLe
        if (serviceData.isNotEmpty()) ad += byteArrayOf((serviceData.size + 3).toByte(), 0x16) + uuidLe + serviceData
        return ad
    }
}
