package com.lorreto.stubs.devices.spp

import android.bluetooth.BluetoothSocket
import com.lorreto.stubs.devices.Devices
import java.io.InputStream
import java.io.OutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import kotlin.concurrent.thread
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBluetoothSocket

/**
 * Stand-in for the P100 (CP2100) dye-sublimation printer: the Bluetooth serial (RFCOMM) peer behind a Robolectric
 * BluetoothSocket, answering com.evbelor.cp2100lib's frames: AA BB CC DD, data length u32 LE, id(2), reserve(2),
 * data (command(2) [+ status(2) in replies] + arguments), CRC32 of the data (standard CRC-32, 4 bytes little-endian), 03.
 * Switched on and off through [BluetoothPeers].
 */
class P100Printer(val address: String = "DC:0D:30:10:00:01", val name: String = "Lorreto-P100") {
    var firmware = "1.0.8"                     // the app shows it with a "V" before it
    var bluetoothFirmware = "BT1.0.2"
    var model = "P100"
    var sn = "P100A0000001"
    var battery = 80
    var consumableModel = "RB-P100-20"
    var state = byteArrayOf(0, 0, 0)           // error bit fields as resolveStatus reads them; all clear = ready
    var standbySeconds = 600
    var headTemperature = 35
    var rfidPages = 10                         // prints left on the ribbon (the app shows 0..10), one less for each page printed
    var rfidPre = 0
    var suppliesVersions = "2023062600000001" to "2023062600000002"
    val colourFiles = mutableListOf<ByteArray>()
    var printedPlanes = 0
    /** The last page: height and width from its head, and each plane (1 Y, 2 M, 3 C, 4 overcoat) as sent. */
    var pageSize = 0 to 0
    private var pageLzo = false
    private val planeBytes = sortedMapOf<Int, java.io.ByteArrayOutputStream>()
    var firmwareBytes = 0
    private var pushedVersion: String? = null
    /** The next reply goes out with a wrong CRC32 (the app must drop it). */
    @Volatile var corruptNextReply = false

    private var lastPrintPacketAt = 0L
    private var socket: BluetoothSocket? = null

    /** Closes the link, as a printer switched off or out of range would. */
    fun drop() { runCatching { socket?.close() } }

    /** Serves one connected socket until it is closed. */
    fun attach(socket: BluetoothSocket) {
        this.socket = socket
        val shadow = Shadow.extract<ShadowBluetoothSocket>(socket)
        val fromApp = shadow.outputStreamSink
        val toApp = shadow.inputStreamFeeder
        thread(isDaemon = true, name = "p100-peer") {
            try {
                while (this.socket === socket) { // a newer link (a reconnect) takes over
                    if (fromApp.available() == 0) {
                        if (lastPrintPacketAt > 0 && System.currentTimeMillis() - lastPrintPacketAt > 1500) {
                            lastPrintPacketAt = 0
                            rfidPages = maxOf(0, rfidPages - 1)
                            listOf(3, 5, 7).forEach { reply(toApp, AUTO, byteArrayOf(3, it.toByte())) }
                            reply(toApp, AUTO, byteArrayOf(1, 0))
                        }
                        Thread.sleep(20); continue
                    }
                    frame(fromApp)?.let { handle(toApp, it) }
                }
            } catch (_: Exception) {
            }
        }
    }

    /** Reads one frame; null if its CRC is wrong. */
    private fun frame(input: InputStream): ByteArray? {
        var sync = 0
        while (sync < 4) sync = if ((input.read() and 0xFF) == (HEAD[sync].toInt() and 0xFF)) sync + 1 else 0
        val head = input.readN(8)
        val len = ByteBuffer.wrap(head).order(ByteOrder.LITTLE_ENDIAN).int
        val data = input.readN(len)
        val crc = input.readN(4)
        input.read()
        return if (crc.contentEquals(crc32(data))) data else null
    }

    private fun handle(out: OutputStream, d: ByteArray) {
        val cmd = d[0].toInt() and 0xFF
        val args = d.copyOfRange(2, d.size)
        if (d[1].toInt() == 0x02) {                      // 01 02 firmware block: id, total, offset, length, data
            val b = ByteBuffer.wrap(args).order(ByteOrder.LITTLE_ENDIAN)
            val id = b.int; val total = b.int; b.int
            firmwareBytes += b.int
            if (id == 0) pushedVersion = Devices.firmwareVersion(args.copyOfRange(16, args.size))
            if (id == total - 1) {
                pushedVersion?.let { firmware = it } // installed: reported from now on
                reply(out, d.copyOf(2), ByteArray(0)); reply(out, AUTO, byteArrayOf(2, 0))
            }
            return
        }
        val raw: ByteArray? = when (cmd) {
            0x01 -> firmware.toByteArray()
            0x2C -> bluetoothFirmware.toByteArray()
            0x02 -> model.toByteArray()
            0x03 -> sn.toByteArray()
            0x04 -> byteArrayOf(battery.toByte())
            0x06 -> consumableModel.toByteArray()
            0x07 -> le(0)
            0x08 -> state
            0x15 -> le(standbySeconds)
            0x16 -> { standbySeconds = le(args); ByteArray(0) }
            0x21 -> le(headTemperature).copyOf(2)
            0x28 -> name.toByteArray()
            0x2D -> le(rfidPages).copyOf(2)
            0x30 -> { rfidPre = le(args.copyOfRange(args.size - 2, args.size)); ByteArray(0) }
            0x31 -> le(rfidPre).copyOf(2)
            0x33 -> le((System.currentTimeMillis() / 1000).toInt())
            0x38 -> byteArrayOf(0) + suppliesVersions.first.toByteArray().copyOf(16) + suppliesVersions.second.toByteArray().copyOf(16)
            0x39 -> { colourFiles += args; suppliesVersions = suppliesVersions.first to suppliesVersions.first; ByteArray(0) } // the machine takes the ribbon's version
            0x1E -> {                                     // print bitmap: head (type FF) needs no answer, data blocks get a 9-byte ack
                if ((args[0].toInt() and 0xFF) == 0xFF) {
                    pageSize = le(args.copyOfRange(1, 5)) to le(args.copyOfRange(5, 9)); pageLzo = args[13].toInt() == 1
                    planeBytes.clear(); null
                } else {
                    planeBytes.getOrPut(args[0].toInt()) { java.io.ByteArrayOutputStream() }.write(args, 13, args.size - 13)
                    printedPlanes = args[0].toInt(); lastPrintPacketAt = System.currentTimeMillis(); ByteArray(5)
                }
            }
            else -> null
        }
        raw?.let { reply(out, d.copyOf(2), it) }
    }

    /** Plane [n] of the last page, LZO1X-decompressed when the head said so. */
    fun plane(n: Int): ByteArray {
        val sent = planeBytes[n]?.toByteArray() ?: return ByteArray(0)
        if (!pageLzo) return sent
        val out = ByteArray(pageSize.first * pageSize.second * 2)
        val len = org.anarres.lzo.lzo_uintp(out.size)
        org.anarres.lzo.LzoLibrary.getInstance().newDecompressor(org.anarres.lzo.LzoAlgorithm.LZO1X, null)
            .decompress(sent, 0, sent.size, out, 0, len)
        return out.copyOf(len.value)
    }

    private fun reply(out: OutputStream, cmd: ByteArray, raw: ByteArray) {
        val data = cmd + byteArrayOf(0, 0) + raw
        val crc = crc32(data).also { if (corruptNextReply) { it[0] = (it[0] + 1).toByte(); corruptNextReply = false } }
        out.write(HEAD + le(data.size) + ByteArray(4) + data + crc + byteArrayOf(3))
        out.flush()
    }

    private fun InputStream.readN(n: Int) = ByteArray(n).also { b ->
        var off = 0
        while (off < n) { val r = read(b, off, n - off); if (r < 0) throw java.io.EOFException(); off += r }
    }

    companion object {
        val HEAD = byteArrayOf(0xAA.toByte(), 0xBB.toByte(), 0xCC.toByte(), 0xDD.toByte())
        val AUTO = byteArrayOf(0x09, 0x00)
        fun crc32(data: ByteArray): ByteArray = le(CRC32().apply { update(data) }.value.toInt())
        fun le(v: Int): ByteArray = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array()
        fun le(b: ByteArray): Int = ByteBuffer.wrap(b.copyOf(4)).order(ByteOrder.LITTLE_ENDIAN).int
    }
}
