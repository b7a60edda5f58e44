package com.lorreto.stubs.devices.spp

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import java.io.IOException
import java.util.UUID
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

/**
 * The Bluetooth serial peers in range of the Robolectric phone (the P100 printer). [switchOn] puts a printer in range
 * (bonded, and found by discovery, see [com.lorreto.stubs.devices.ShadowPeerAdapter]); the app's RFCOMM connect then
 * reaches it through [com.lorreto.stubs.devices.ShadowPeerDevice].
 */
object BluetoothPeers {
    val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    private val peers = java.util.concurrent.ConcurrentHashMap<String, P100Printer>()

    fun switchOn(context: Context, printer: P100Printer = P100Printer()): P100Printer {
        peers[printer.address] = printer
        val adapter = BluetoothAdapter.getDefaultAdapter()
        shadowOf(adapter).setEnabled(true)
        val device = adapter.getRemoteDevice(printer.address)
        shadowOf(device).setName(printer.name)
        shadowOf(adapter).setBondedDevices(adapter.bondedDevices.orEmpty() + device)
        if (adapter.isDiscovering) announce(context)
        return printer
    }

    /** What a running discovery reports: ACTION_FOUND for each peer in range. */
    fun announce(context: Context) {
        val adapter = BluetoothAdapter.getDefaultAdapter()
        peers.values.forEach { p ->
            val device = adapter.getRemoteDevice(p.address)
            context.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device).putExtra(BluetoothDevice.EXTRA_NAME, p.name))
        }
    }

    fun switchOff(printer: P100Printer) { peers.remove(printer.address); printer.drop() }

    internal fun open(address: String, uuid: UUID): BluetoothSocket {
        val printer = peers[address]
        if (printer == null || uuid != SPP_UUID) throw IOException("read failed, socket might closed or timeout: $address not found")
        return Shadow.newInstanceOf(BluetoothSocket::class.java).also { printer.attach(it) }
    }
}
