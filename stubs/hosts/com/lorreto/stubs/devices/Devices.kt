package com.lorreto.stubs.devices

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import com.lorreto.stubs.devices.ble.VBox
import com.lorreto.stubs.devices.camera.CameraWifi
import com.lorreto.stubs.devices.camera.P7Camera
import com.lorreto.stubs.devices.nfc.NfcTags
import com.lorreto.stubs.devices.phone.PhoneGallery
import com.lorreto.stubs.devices.phone.PhoneMediaStore
import com.lorreto.stubs.devices.spp.BluetoothPeers
import com.lorreto.stubs.devices.spp.P100Printer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowScanResult

/**
 * Switches the device stand-ins on and off for the start command and tests. [step] takes one of:
 * camera, camera-off, camera-drop, camera-silent (stops answering heartbeats), camera-remote (remote-control mode),
 * camera-media (the camera's screen shows a photo), camera-media-video (it shows its video), p100, p100-off, p300,
 * p300-off, p300-overheat (its head overheats on the next print), vbox, vbox-off, tag:wifi, tag:ble, tag:spp, tag:oob
 * (holds that device's NFC tag to the phone), photos (puts PhoneGallery's sample photos in the phone's gallery).
 */
object Devices {
    var camera: P7Camera? = null
    var p100: P100Printer? = null
    var p300: P300Printer? = null
    var vbox: VBox? = null

    /** System property the app's SocketHelper reads for the camera's address ("host:port"). */
    const val CAMERA_ADDRESS = "lorreto.camera.address"

    /** The home Wi-Fi the phone is on, which the vBox can join. */
    const val HOME_SSID = "HomeNet"
    const val HOME_PASSWORD = "homepass1"

    /**
     * The phone as the app expects it: NFC present, Bluetooth on, on the home Wi-Fi (in its scans) with internet, its
     * media store. Call before the app starts.
     */
    fun phone(context: Context) {
        PhoneMediaStore.install()
        val wm = context.getSystemService(WifiManager::class.java)
        shadowOf(wm).setScanResults(listOf(ShadowScanResult.newInstance(HOME_SSID, "10:20:30:40:50:60", "[WPA2-PSK-CCMP][ESS]", -40, 2437)))
        NfcTags.enable(context)
        BluetoothAdapter.getDefaultAdapter()?.let { shadowOf(it).setEnabled(true) }
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    fun cameraOn(context: Context): P7Camera {
        val c = camera ?: P7Camera().also { camera = it }
        System.setProperty(CAMERA_ADDRESS, "${c.host}:${c.port}")
        CameraWifi.join(context)
        return c
    }

    /** The version an image from the API stand-in brings (its first line: LORRETO STAND-IN FIRMWARE model version); null for any other image. */
    fun firmwareVersion(image: ByteArray): String? {
        val head = String(image.copyOf(minOf(image.size, 64)), Charsets.ISO_8859_1).substringBefore('\n')
        return if (head.startsWith("LORRETO STAND-IN FIRMWARE ")) head.substringAfterLast(' ') else null
    }

    fun step(context: Context, name: String): Boolean {
        when (name) {
            "camera" -> cameraOn(context)
            "camera-off" -> { camera?.close(); camera = null; CameraWifi.leave(context) }
            "camera-drop" -> camera?.dropConnections()
            "camera-silent" -> camera?.answerHeartbeat = false
            "camera-remote" -> camera?.reportMode(4) // the camera's screen switched to remote-control mode
            "camera-media" -> camera?.let { it.lookingAt = it.photos.keys.lastOrNull() }
            "camera-media-video" -> camera?.let { it.lookingAt = it.videos.keys.lastOrNull() }
            "p100" -> p100 = BluetoothPeers.switchOn(context, p100 ?: P100Printer())
            "p100-off" -> p100?.let { BluetoothPeers.switchOff(it) }
            "p300" -> p300 = BlePeripherals.switchOn(p300 ?: P300Printer())
            "p300-off" -> p300?.let { BlePeripherals.switchOff(it) }
            "p300-overheat" -> p300?.printResult = 2
            "vbox" -> vbox = BlePeripherals.switchOn(vbox ?: VBox())
            "vbox-off" -> vbox?.let { BlePeripherals.switchOff(it) }
            "tag:wifi" -> NfcTags.hold(context, NfcTags.wifi(CameraWifi.SSID, camera?.wifiPassword ?: "12345678"))
            "tag:ble" -> (p300 ?: P300Printer()).let { NfcTags.hold(context, NfcTags.ble(it.name, it.mac)) }
            "tag:spp" -> (p100 ?: P100Printer()).let { NfcTags.hold(context, NfcTags.spp(it.name, it.address)) }
            "tag:oob" -> (p100 ?: P100Printer()).let { NfcTags.hold(context, NfcTags.bluetoothOob(it.name, it.address)) }
            "photos" -> PhoneGallery.samples(context)
            else -> return false
        }
        return true
    }
}
