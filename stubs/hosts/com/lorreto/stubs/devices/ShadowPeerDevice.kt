/* Robolectric shadows that route the app's Bluetooth connects, discovery and network requests to the device stand-ins. */
package com.lorreto.stubs.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import android.net.wifi.WifiManager
import java.util.concurrent.Executor
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.camera.CameraWifi
import com.lorreto.stubs.devices.spp.BluetoothPeers
import java.util.UUID
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.shadows.ShadowBluetoothDevice
import org.robolectric.shadows.ShadowConnectivityManager
import org.robolectric.shadows.ShadowWifiManager

/**
 * Robolectric shadow of BluetoothDevice (listed in src/test/resources/robolectric.properties) that lets the app's
 * Bluetooth connects reach the device stand-ins: the insecure RFCOMM socket (P100, [BluetoothPeers]) and GATT
 * connections (P300, vBox, [BlePeripherals]).
 */
@Implements(BluetoothDevice::class)
class ShadowPeerDevice : ShadowBluetoothDevice() {
    @RealObject private lateinit var device: BluetoothDevice

    @Implementation
    protected fun createInsecureRfcommSocketToServiceRecord(uuid: UUID): BluetoothSocket = BluetoothPeers.open(device.address, uuid)

    @Implementation
    override fun connectGatt(context: Context, autoConnect: Boolean, callback: BluetoothGattCallback, transport: Int): BluetoothGatt =
        super.connectGatt(context, autoConnect, callback, transport).also { BlePeripherals.onConnectGatt(device.address, it) }
}

/** Robolectric shadow of BluetoothAdapter (robolectric.properties): a started discovery finds the serial peers in range. */
@Implements(BluetoothAdapter::class)
class ShadowPeerAdapter : ShadowBluetoothAdapter() {
    @Implementation
    override fun startDiscovery(): Boolean =
        super.startDiscovery().also { BluetoothPeers.announce(RuntimeEnvironment.getApplication()) }
}

/** Robolectric shadow of ConnectivityManager (robolectric.properties): network requests reach the camera's Wi-Fi. */
@Implements(ConnectivityManager::class)
class ShadowPeerConnectivity : ShadowConnectivityManager() {
    @Implementation
    override fun requestNetwork(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback) {
        super.requestNetwork(request, callback)
        CameraWifi.onRequest(RuntimeEnvironment.getApplication(), request, callback)
    }

    @Implementation
    override fun requestNetwork(request: NetworkRequest, callback: ConnectivityManager.NetworkCallback, timeoutMs: Int) {
        super.requestNetwork(request, callback, timeoutMs)
        // a request that no network answers times out as on a phone: onUnavailable after timeoutMs
        if (!CameraWifi.onRequest(RuntimeEnvironment.getApplication(), request, callback))
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ callback.onUnavailable() }, timeoutMs.toLong())
    }
}

/** Robolectric shadow of WifiManager (robolectric.properties): a started scan reports to the scan-results callbacks. */
@Implements(WifiManager::class)
class ShadowPeerWifi : ShadowWifiManager() {
    private val callbacks = LinkedHashMap<WifiManager.ScanResultsCallback, Executor>()

    @Implementation
    protected fun registerScanResultsCallback(executor: Executor, callback: WifiManager.ScanResultsCallback) {
        callbacks[callback] = executor
    }

    @Implementation
    protected fun unregisterScanResultsCallback(callback: WifiManager.ScanResultsCallback) {
        callbacks.remove(callback)
    }

    @Implementation
    override fun startScan(): Boolean =
        super.startScan().also { callbacks.toList().forEach { (c, e) -> e.execute { c.onScanResultsAvailable() } } }
}
