package com.lorreto.stubs.devices.ble

import com.lorreto.stubs.devices.Devices
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Stand-in for the P300 thermal printer: a BLE peripheral (name FSC-BT9101 or Lorreto-P300, service F0001000-…,
 * write …1001, notify …1002) answering the app's packets (protocol/ble): cmdType u8, cmdId u8, length u16 BE,
 * payload, CRC-8 (poly 0x31, init 0). Put in range with [BlePeripherals.switchOn].
 */
class P300Printer(
    override val name: String = "Lorreto-P300",
    override val mac: String = "C0:A5:3E:00:03:00",
) : BlePeripherals.Device {
    var battery = 90
    var firmware = 1 to 2
    var nickname = "Lorreto P300"
    var autoShutdown = Triple(0, 10, 0)
    var model = "P300"
    var density = 2
    var statusMask = 0                 // ThermalPrinterStatus bits; 0 = normal
    var printResult = 0                // 0 ok, 1 no paper, 2 overheat, 3 packet error, 4 paper type
    /** After acknowledging with overheat (printResult 2) the head cools for this long, then reports recovery (0x10) and prints on. */
    var coolDownMs = 1000L
    var linesReceived = 0
    val otaBlocks = mutableMapOf<Int, ByteArray>()
    /** The next reply goes out with a wrong CRC (the app's parser must reject it). */
    @Volatile var corruptNextReply = false

    private var link: BlePeripherals.Link? = null
    private var packetsSinceAck = 0
    private var ackTimer: ScheduledFuture<*>? = null
    private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "p300").apply { isDaemon = true } }

    override val service = SERVICE
    override val writeUuid = WRITE
    override val notifyUuid = NOTIFY
    override val scanRecord get() = BlePeripherals.advertisement(name, SERVICE, byteArrayOf())
    override fun onConnect(link: BlePeripherals.Link) { this.link = link }

    /** Sends a status report (cmdType 4, id 6), as the printer does when paper runs out or the cover opens. */
    fun reportStatus(mask: Int) { statusMask = mask; reply(4, 6, byteArrayOf(mask.toByte())) }

    override fun onWrite(value: ByteArray) {
        if (value.size < 5 || crc8(value.copyOf(value.size - 1)) != value.last()) return reply(3, value.getOrElse(1) { 0 }.toInt(), byteArrayOf(3))
        val type = value[0].toInt() and 0xFF
        val id = value[1].toInt() and 0xFF
        val p = value.copyOfRange(4, value.size - 1)
        when (type to id) {
            0 to 0 -> reply(1, 0, info())
            0 to 6 -> reply(1, 6, byteArrayOf(statusMask.toByte()))
            2 to 1 -> { density = p[0].toInt(); reply(3, 1, byteArrayOf(0)) }
            2 to 2 -> { autoShutdown = Triple(p[0].toInt(), p[1].toInt(), p[2].toInt()); reply(3, 2, byteArrayOf(0)) }
            2 to 3 -> { nickname = String(p, Charsets.UTF_8); reply(3, 3, byteArrayOf(0)) }
            2 to 4 -> printPacket(p)
            2 to 7 -> timer.execute { ack(); reply(3, 7, byteArrayOf(printResult.toByte())) } // data still unacknowledged first
            2 to 0x38 -> ota(p)
        }
    }

    /** Print data: a line is complete at its last packet; the buffer is acknowledged once the app pauses for it. */
    private fun printPacket(p: ByteArray) = synchronized(this) {
        val total = (p[0].toInt() and 0xFF) shl 8 or (p[1].toInt() and 0xFF)
        val index = (p[2].toInt() and 0xFF) shl 8 or (p[3].toInt() and 0xFF)
        if (index == total) linesReceived++
        packetsSinceAck++
        ackTimer?.cancel(false)
        ackTimer = timer.schedule({ ack() }, 60, TimeUnit.MILLISECONDS)
    }

    /** Acknowledges the packets received since the last acknowledgement, if any (on the timer's thread). */
    private fun ack() {
        val n = synchronized(this) { packetsSinceAck.also { packetsSinceAck = 0 } }
        if (n == 0) return
        reply(3, 4, byteArrayOf(printResult.toByte(), (n shr 8).toByte(), n.toByte()))
        if (printResult == 2) timer.schedule({ printResult = 0; reply(4, 6, byteArrayOf(0x10)) }, coolDownMs, TimeUnit.MILLISECONDS)
    }

    private fun ota(p: ByteArray) {
        when (p[0].toInt()) {
            0 -> { otaBlocks.clear(); reply(3, 0x38, byteArrayOf(0, 0, 0)) }
            1 -> {
                val seq = (p[1].toInt() and 0xFF) shl 8 or (p[2].toInt() and 0xFF)
                val count = (p[5].toInt() and 0xFF) shl 8 or (p[6].toInt() and 0xFF)
                val index = (p[7].toInt() and 0xFF) shl 8 or (p[8].toInt() and 0xFF)
                otaBlocks[seq] = (otaBlocks[seq] ?: ByteArray(0)) + p.copyOfRange(9, p.size)
                if (index == count) timer.schedule({ reply(3, 0x38, byteArrayOf(1, p[1], p[2], 0, 0)) }, 60, TimeUnit.MILLISECONDS)
            }
            2 -> {
                // the pushed image is installed: the printer reports its version (major.minor) from now on
                Devices.firmwareVersion(otaBlocks[1] ?: ByteArray(0))?.split('.')?.let { firmware = it[0].toInt() to it[1].toInt() }
                reply(3, 0x38, byteArrayOf(2, 0, 0))
            }
        }
    }

    private fun info(): ByteArray =
        byteArrayOf(battery.toByte(), firmware.first.toByte(), firmware.second.toByte()) +
            nickname.toByteArray(Charsets.UTF_8).copyOf(60) +
            byteArrayOf(autoShutdown.first.toByte(), autoShutdown.second.toByte(), autoShutdown.third.toByte()) +
            model.toByteArray(Charsets.US_ASCII).copyOf(8) + byteArrayOf(density.toByte())

    private fun reply(type: Int, id: Int, payload: ByteArray) {
        val body = byteArrayOf(type.toByte(), id.toByte(), (payload.size shr 8).toByte(), payload.size.toByte()) + payload
        var crc = crc8(body)
        if (corruptNextReply) { crc = (crc + 1).toByte(); corruptNextReply = false }
        link?.notify(body + crc)
    }

    companion object {
        val SERVICE: UUID = UUID.fromString("F0001000-0451-4000-B000-000000000000")
        val WRITE: UUID = UUID.fromString("F0001001-0451-4000-B000-000000000000")
        val NOTIFY: UUID = UUID.fromString("F0001002-0451-4000-B000-000000000000")

        fun crc8(data: ByteArray): Byte {
            var crc = 0
            for (b in data) {
                crc = crc xor (b.toInt() and 0xFF)
                repeat(8) { crc = if (crc and 0x80 != 0) (crc shl 1) xor 0x31 else crc shl 1 }
            }
            return crc.toByte()
        }
    }
}
