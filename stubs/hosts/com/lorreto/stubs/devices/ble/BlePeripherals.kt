package com.lorreto.stubs.devices.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.os.SystemClock
import java.util.UUID
import org.robolectric.Shadows.shadowOf

/**
 * Puts simulated BLE peripherals (P300 printer, vBox) in range of the Robolectric phone, at the android.bluetooth level
 * the RxAndroidBle stand-in runs on: LE scans find their advertisement, a GATT connection reaches them (see [com.lorreto.stubs.devices.ShadowPeerDevice]), a write to their
 * write characteristic goes to [Device.onWrite] and [Link.notify] arrives as a characteristic change.
 */
object BlePeripherals {
    private val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    interface Device {
        val name: String
        val mac: String
        val service: UUID
        val writeUuid: UUID
        val notifyUuid: UUID
        /** Raw advertisement (AD structures). */
        val scanRecord: ByteArray
        fun onConnect(link: Link)
        fun onWrite(value: ByteArray)
    }

    /** The peripheral's side of a connection. */
    class Link internal constructor(private val gatt: BluetoothGatt, private val app: BluetoothGattCallback,
                                    private val notifyChar: BluetoothGattCharacteristic, private val mac: String) {
        /** Set once the app has turned notifications on (written the notify characteristic's CCCD). */
        @Volatile var subscribed = false
            internal set

        fun notify(value: ByteArray) = app.onCharacteristicChanged(gatt, notifyChar, value)
        /** Drops the connection, as a device switched off or out of range. */
        fun disconnect() {
            shadowOf(gatt).notifyDisconnection(mac)
            app.onConnectionStateChange(gatt, 19, BluetoothProfile.STATE_DISCONNECTED)   // 19: terminated by the peer
        }
    }

    private val links = HashMap<String, Link>()
    private val inRange = java.util.concurrent.ConcurrentHashMap<String, Device>()

    /** From [com.lorreto.stubs.devices.ShadowPeerDevice]: a GATT client opened to [address]. Nobody there: fails as Android does (status 133). */
    internal fun onConnectGatt(address: String, gatt: BluetoothGatt) {
        val device = inRange[address.uppercase()]
        if (device != null) return connect(device, gatt)
        val callback = shadowOf(gatt).gattCallback
        kotlin.concurrent.thread(isDaemon = true) { Thread.sleep(1000); callback?.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED) }
    }

    fun <D : Device> switchOn(device: D): D {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val remote = adapter.getRemoteDevice(device.mac)
        shadowOf(remote).setName(device.name)
        inRange[device.mac.uppercase()] = device
        val result = ScanResult(remote, ScanRecord.parseFromBytes(device.scanRecord), -50, SystemClock.elapsedRealtimeNanos())
        val scanner = shadowOf(adapter.bluetoothLeScanner)
        scanner.addScanResult(result)
        scanner.activeScans.forEach { scan ->
            if (scan.scanFilters().isNullOrEmpty() || scan.scanFilters().any { it.matches(result) }) scan.scanCallback()?.onScanResult(1, result)
        }
        return device
    }

    /** Whether the app is connected to [device] and has turned its notifications on. */
    fun subscribed(device: Device) = links[device.mac]?.subscribed == true

    fun switchOff(device: Device) {
        inRange.remove(device.mac.uppercase())
        links.remove(device.mac)?.disconnect()
    }

    private fun connect(device: Device, gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val service = BluetoothGattService(device.service, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        val write = BluetoothGattCharacteristic(device.writeUuid,
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PERMISSION_WRITE)
        val notify = BluetoothGattCharacteristic(device.notifyUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ)
        notify.addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE or BluetoothGattDescriptor.PERMISSION_READ))
        service.addCharacteristic(write)
        service.addCharacteristic(notify)
        shadow.addDiscoverableService(service)
        shadow.allowCharacteristicNotification(notify)
        val app = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(g: BluetoothGatt, status: Int, state: Int) = app.onConnectionStateChange(g, status, state)
            override fun onMtuChanged(g: BluetoothGatt, mtu: Int, status: Int) = app.onMtuChanged(g, mtu, status)
            override fun onServicesDiscovered(g: BluetoothGatt, status: Int) = app.onServicesDiscovered(g, status)
            override fun onDescriptorWrite(g: BluetoothGatt, d: BluetoothGattDescriptor, status: Int) {
                if (d.characteristic.uuid == device.notifyUuid) links[device.mac]?.subscribed = true
                app.onDescriptorWrite(g, d, status)
            }
            @Suppress("DEPRECATION")
            override fun onCharacteristicWrite(g: BluetoothGatt, c: BluetoothGattCharacteristic, status: Int) {
                val value = c.value.clone()
                app.onCharacteristicWrite(g, c, status)
                if (c.uuid == device.writeUuid) device.onWrite(value)
            }
        })
        val link = Link(gatt, app, notify, device.mac)
        links[device.mac] = link
        device.onConnect(link)
        shadow.notifyConnection(device.mac)
    }

    /** Advertisement: flags, complete local name, service UUID (16-bit when on the Bluetooth base) and service data. */
    fun advertisement(name: String, service: UUID, serviceData: ByteArray): ByteArray {
        val n = name.toByteArray()
        var ad = byteArrayOf(2, 0x01, 0x06) + byteArrayOf((n.size + 1).toByte(), 0x09) + n
        val uuid16 = (service.mostSignificantBits ushr 32).toInt()
        val short = byteArrayOf(uuid16.toByte(), (uuid16 shr 8).toByte())
        ad += if (service.leastSignificantBits == BASE_LSB && service.mostSignificantBits and 0xFFFFFFFFL == 0x1000L) {
            byteArrayOf(3, 0x03) + short
        } else {
            val b = java.nio.ByteBuffer.allocate(16).putLong(service.mostSignificantBits).putLong(service.leastSignificantBits).array()
            byteArrayOf(17, 0x07) + b.reversedArray()
        }
        if (serviceData.isNotEmpty()) ad += byteArrayOf((serviceData.size + 3).toByte(), 0x16) + short + serviceData
        return ad
    }

    private const val BASE_LSB = -0x7fffff7fa064cb05L
}
