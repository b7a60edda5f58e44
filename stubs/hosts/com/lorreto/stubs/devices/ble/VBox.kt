package com.lorreto.stubs.devices.ble

import com.lorreto.stubs.devices.Devices
import java.util.UUID

/**
 * Stand-in for the vBox (A3 Wi-Fi config box): a BLE peripheral advertising service A035 (with head2 as the last
 * byte of its service data), written on A040 and answering on A042. It takes the app's provisioning frame
 * (55, head2, length, 0E 01, ssid, password, checksum) and answers 55, head2, length, 8E 01, status
 * (01 ok / 02 fail / 07 already bound), url length, url, checksum. It joins a network of [networks] (SSID to password,
 * the phone's home Wi-Fi) only with that network's password; any other SSID or password fails.
 */
class VBox(
    override val mac: String = "A3:B0:C5:00:0A:03",
    val head2: Byte = 0x7F,
) : BlePeripherals.Device {
    var serverUrl = "http://127.0.0.1:8080/vbox"
    var boundTo: String? = null
    var lastSsid: String? = null
    var lastPassword: String? = null
    val networks = mapOf(Devices.HOME_SSID to Devices.HOME_PASSWORD)
    /** Status to answer: 0x01 ok, 0x02 fail, 0x07 already bound (null: 0x02 for a wrong network or password, 0x07 once bound, else 0x01). */
    var forcedStatus: Int? = null
    private var link: BlePeripherals.Link? = null

    override val name = "A3"
    override val service = SERVICE
    override val writeUuid = WRITE
    override val notifyUuid = NOTIFY
    override val scanRecord get() = BlePeripherals.advertisement(name, SERVICE, byteArrayOf(0x01, head2))
    override fun onConnect(link: BlePeripherals.Link) { this.link = link }

    override fun onWrite(value: ByteArray) {
        if (value.size < 8 || value[0] != 0x55.toByte() || value[3] != 0x0E.toByte()) return
        val sum = (2 until value.size - 1).sumOf { value[it].toInt() and 0xFF }
        val ok = ((sum + (value.last().toInt() and 0xFF)) and 0xFF) == 0
        val ssidLen = value[5].toInt() and 0xFF
        lastSsid = String(value, 6, ssidLen, Charsets.UTF_8)
        lastPassword = String(value, 7 + ssidLen, value[6 + ssidLen].toInt() and 0xFF, Charsets.UTF_8)
        val status = forcedStatus ?: if (!ok || networks[lastSsid] != lastPassword) 0x02 else if (boundTo != null) 0x07 else 0x01
        if (status == 0x01) boundTo = lastSsid
        val url = if (status == 0x01) serverUrl.toByteArray() else ByteArray(0)
        val frame = byteArrayOf(0x55, head2, (url.size + 4).toByte(), 0x8E.toByte(), 0x01, status.toByte(), url.size.toByte()) + url
        val check = (256 - ((2 until frame.size).sumOf { frame[it].toInt() and 0xFF } and 0xFF)).toByte()
        link?.notify(frame + check)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("0000A035-0000-1000-8000-00805F9B34FB")
        val WRITE: UUID = UUID.fromString("0000A040-0000-1000-8000-00805F9B34FB")
        val NOTIFY: UUID = UUID.fromString("0000A042-0000-1000-8000-00805F9B34FB")
    }
}
