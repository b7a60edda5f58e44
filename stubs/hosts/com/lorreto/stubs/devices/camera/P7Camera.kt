package com.lorreto.stubs.devices.camera

import java.io.DataInputStream
import java.io.File
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.ByteBuffer
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.CRC32
import kotlin.concurrent.thread
import org.robolectric.shadows.ShadowSystemClock

/**
 * Stand-in for the P7 Wi-Fi instant camera (the host the app reaches at 192.168.1.3:8700): a TCP server on this
 * machine that answers the app's camera protocol (modulecommon/protocol/camera). Frames: 12-byte big-endian header
 * (payload length u16, command type, content type, sequence u32, total u32) + payload. Photos, thumbnails, frames,
 * filters and a short video are generated at start ([CameraMedia]). Not a product implementation.
 */
class P7Camera(port: Int = 0) : AutoCloseable {
    private val server = ServerSocket(port, 4, InetAddress.getLoopbackAddress())
    val host: String get() = server.inetAddress.hostAddress
    val port: Int get() = server.localPort

    // device state, as the basic-info reply reports it
    var mac = byteArrayOf(0x3C, 0x5A, 0x12, 0x7E, 0x01, 0x07)
    var nickname = "Lorreto P7"
    var firmware = "1.0.3"
    var powerLevel = 5            // 1..6 -> 3..100 %
    var printsLeft = 10
    var mode = 2                  // photo preview
    var wifiPassword = "12345678"
    var rtspOn = false
    /** When false the camera stops answering heartbeats, so the app's read-idle timeout closes the link. */
    @Volatile var answerHeartbeat = true
    /** The photo or video the user is looking at on the camera's screen, if any: the current-media reply (0x33) sends it with status 0xFF (tap-trans). */
    @Volatile var lookingAt: String? = null
    val photos = LinkedHashMap<String, ByteArray>()
    val videos = LinkedHashMap<String, ByteArray>()
    val frames = LinkedHashMap<String, ByteArray>()
    val filters = LinkedHashMap<String, ByteArray?>()   // null content: a filter built into the app
    val printed = CopyOnWriteArrayList<ByteArray>()
    var firmwareReceived: ByteArray? = null
    /** Photos whose thumbnail the camera fails to read (answered with status 2); thumbnail requests per name. */
    val brokenThumbnails: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()
    val thumbnailRequests = java.util.concurrent.ConcurrentHashMap<String, Int>()

    private val clients = CopyOnWriteArrayList<Socket>()
    private val incoming = HashMap<Int, Transfer>()
    private class Transfer(val head: ByteArray, val total: Int) { val data = java.io.ByteArrayOutputStream() }

    init {
        CameraMedia.fill(this)
        thread(isDaemon = true, name = "p7-accept") {
            while (!server.isClosed) {
                val s = runCatching { server.accept() }.getOrNull() ?: break
                clients += s
                thread(isDaemon = true, name = "p7-client") { serve(s) }
            }
        }
    }

    /** Cuts every open connection, as a camera switched off or out of Wi-Fi range would. */
    fun dropConnections() = clients.forEach { runCatching { it.close() } }

    override fun close() { runCatching { server.close() }; dropConnections() }

    /** Screen-mode auto report (0x29), as sent when the camera's screen changes. */
    fun reportMode(newMode: Int) { mode = newMode; broadcast(AUTO, 0x29, byteArrayOf(0, newMode.toByte())) }

    private fun broadcast(cmd: Int, content: Int, payload: ByteArray) =
        clients.forEach { runCatching { send(it.getOutputStream(), cmd, content, payload) } }

    private fun serve(s: Socket) {
        val input = DataInputStream(s.getInputStream())
        val out = s.getOutputStream()
        try {
            while (true) {
                val header = ByteArray(12).also { input.readFully(it) }
                val h = ByteBuffer.wrap(header)
                val len = h.short.toInt() and 0xFFFF
                val cmd = h.get().toInt() and 0xFF
                val content = h.get().toInt() and 0xFF
                val seq = h.int
                val total = h.int
                val payload = ByteArray(len).also { input.readFully(it) }
                handle(out, cmd, content, seq, total, payload)
            }
        } catch (_: Exception) {
        } finally {
            clients -= s
            runCatching { s.close() }
        }
    }

    private fun handle(out: OutputStream, cmd: Int, content: Int, seq: Int, total: Int, p: ByteArray) {
        when (cmd) {
            0xFF -> if (answerHeartbeat) send(out, 0xFF, 0x02, ByteArray(0))
            0x00 -> read(out, content, p)
            0x02 -> set(out, content, seq, total, p)
        }
    }

    private fun read(out: OutputStream, content: Int, p: ByteArray) {
        val r = 0x01
        when (content) {
            0x00 -> send(out, r, 0x00, basicInfo())
            0x01 -> send(out, r, 0x01, byteArrayOf(powerPercent().toByte(), 1, 0, 0, printsLeft.toByte()))
            0x02 -> send(out, r, 0x02, byteArrayOf(mode.toByte(), 0))
            0x04 -> send(out, r, 0x04, nameList(photos.keys) + "END".toByteArray())
            0x09 -> send(out, r, 0x09, nameList(videos.keys) + "END".toByteArray())
            0x03 -> CameraNames.decode(p).let {
                thumbnailRequests.merge(it, 1, Int::plus)
                sendFile(out, r, 0x03, it, photos[it]?.takeIf { _ -> it !in brokenThumbnails }?.let(CameraMedia::thumbnail))
            }
            0x05 -> CameraNames.decode(p).let { sendFile(out, r, 0x05, it, photos[it]) }
            0x08 -> CameraNames.decode(p).let { n ->
                sendFile(out, r, 0x08, n, videos[n.substringBeforeLast('.') + ".mp4"]?.let { CameraMedia.videoThumbnail() })
            }
            0x10 -> CameraNames.decode(p).let { sendFile(out, r, 0x10, it, videos[it], crc32Tail = true) }
            0x33 -> (lookingAt ?: photos.keys.lastOrNull()).let {
                sendFile(out, r, 0x33, it ?: "", it?.let { n -> photos[n] ?: videos[n] }, crc32Tail = it in videos, status = if (lookingAt != null) 0xFF else 0)
            }
            0x13 -> send(out, r, 0x13, filterList())
            0x14 -> sendFilter(out, String(p, Charsets.UTF_8).trimEnd('\u0000'))
            0x30 -> send(out, r, 0x30, nameList(frames.keys))
            0x31 -> CameraNames.decode(p).let { sendFile(out, r, 0x31, it, frames[it]) }
        }
    }

    private fun set(out: OutputStream, content: Int, seq: Int, total: Int, p: ByteArray) {
        val r = 0x03
        when (content) {
            0x16 -> { photos.clear(); send(out, r, 0x16, byteArrayOf(0)) }
            0x18 -> { videos.clear(); send(out, r, 0x18, byteArrayOf(0)) }
            0x32 -> {
                val names = (0 until p.size / 9).map { CameraNames.decode(p.copyOfRange(it * 9, it * 9 + 9)) }
                val results = names.map { if (photos.remove(it) != null || videos.remove(it) != null) 0 else 1 }
                send(out, r, 0x32, byteArrayOf(0, 0, names.size.toByte()) + results.map { it.toByte() }.toByteArray())
            }
            0x15 -> { rtspOn = p.firstOrNull() == 1.toByte(); send(out, r, 0x15, byteArrayOf(p.first(), 0)) }
            0x22 -> {
                val name = CameraNames.newPhotoName()
                photos[name] = CameraMedia.photo(photos.size + 1)
                sendFile(out, r, 0x22, name, photos[name])
            }
            0x24 -> {
                val ok = p.size in 8..16 && p.all { it >= 0x20 }
                if (ok) wifiPassword = String(p, Charsets.US_ASCII)
                send(out, r, 0x24, byteArrayOf(if (ok) 0 else 1))
            }
            0x35 -> send(out, r, 0x35, byteArrayOf(0))
            0x36 -> send(out, r, 0x36, byteArrayOf(if (p.size == 8) 0 else 1))
            0x39 -> {
                nickname = String(p, Charsets.UTF_8).trimEnd('\u0000')
                send(out, r, 0x39, byteArrayOf(0))
            }
            0x38 -> if (p.isEmpty()) send(out, r, 0x38, byteArrayOf(0)) else receive(out, content, seq, total, p)
            0x25, 0x37, 0x20, 0x21 -> receive(out, content, seq, total, p)
        }
    }

    /** Collects a file the app sends (head packet with CRC16 + header info, data packets, "END"). */
    private fun receive(out: OutputStream, content: Int, seq: Int, total: Int, p: ByteArray) {
        if (seq == 1 && content != 0x38) { incoming[content] = Transfer(p, total); return }
        val t = incoming.getOrPut(content) { Transfer(ByteArray(0), total) }
        val last = seq >= t.total
        t.data.write(if (last && p.endsWith("END")) p.copyOf(p.size - 3) else p)
        if (!last) return
        incoming.remove(content)
        val file = t.data.toByteArray()
        val crcOk = t.head.size < 2 || (ByteBuffer.wrap(t.head).short.toInt() and 0xFFFF) == CameraMedia.sum16(file)
        val status = if (crcOk) 0 else 1
        when (content) {
            0x25 -> {
                send(out, 0x03, 0x25, byteArrayOf(status.toByte()))
                if (crcOk) printReports(out, file)
            }
            0x37 -> send(out, 0x03, 0x37, byteArrayOf(status.toByte()))
            0x38 -> {
                firmwareReceived = file
                if (crcOk) com.lorreto.stubs.devices.Devices.firmwareVersion(file)?.let { firmware = it } // installed
                send(out, 0x03, 0x38, byteArrayOf(if (crcOk) 1 else 3))
            }
            0x20 -> {
                val newName = String(t.head, 2, 70, Charsets.UTF_8).trimEnd('\u0000')
                val oldName = String(t.head, 72, 70, Charsets.UTF_8).trimEnd('\u0000')
                if (crcOk) replaceKey(filters, oldName, newName, file)
                send(out, 0x03, 0x20, byteArrayOf(status.toByte()))
            }
            0x21 -> if (t.head.size >= 21 && t.head[20].toInt() == 3) {
                val newName = CameraNames.decode(t.head.copyOfRange(2, 11))
                val oldName = CameraNames.decode(t.head.copyOfRange(11, 20))
                if (crcOk) replaceKey(frames, oldName, newName, file)
                send(out, 0x03, 0x21, byteArrayOf(status.toByte()))
            }
        }
    }

    private fun printReports(out: OutputStream, file: ByteArray) {
        printed += file
        printsLeft = (printsLeft - 1).coerceAtLeast(0)
        // Nothing is printed: for any file that passes the check it waits 200 ms and reports (1,
        // 50), then after another 200 ms reports (13, 100); printsLeft drops by one but never
        // below 0.
        thread(isDaemon = true) {
            runCatching {
                Thread.sleep(200); send(out, AUTO, 0x26, byteArrayOf(1, 50))
                Thread.sleep(200); send(out, AUTO, 0x26, byteArrayOf(13, 100)) // 13: printed
            }
        }
    }

    private fun <V> replaceKey(map: LinkedHashMap<String, V>, old: String, new: String, value: V) {
        val copy = LinkedHashMap(map); map.clear()
        copy.forEach { (k, v) -> if (k == old) map[new] = value else map[k] = v }
        if (old !in copy) map[new] = value
    }

    private fun basicInfo(): ByteArray {
        val b = ByteBuffer.allocate(84)
        b.put(mac).put(0).put(powerLevel.toByte()).put(0)
        b.put(nickname.toByteArray(Charsets.UTF_8).copyOf(60))
        val ver = firmware.toByteArray()
        b.put(ver.size.toByte()).put(ver.copyOf(12)).put(printsLeft.toByte()).put(mode.toByte())
        return b.array()
    }

    private fun powerPercent() = intArrayOf(0, 3, 20, 40, 60, 80, 100)[powerLevel.coerceIn(0, 6)]

    private fun nameList(names: Collection<String>): ByteArray {
        val b = ByteBuffer.allocate(2 + 9 * names.size).putShort(names.size.toShort())
        names.forEach { b.put(CameraNames.encode(it)) }
        return b.array()
    }

    private fun filterList(): ByteArray {
        val b = ByteBuffer.allocate(2 + 70 * filters.size).putShort(filters.size.toShort())
        filters.keys.forEach { b.put(it.toByteArray(Charsets.UTF_8).copyOf(70)) }
        return b.array()
    }

    private fun sendFilter(out: OutputStream, name: String) {
        if (name !in filters) return send(out, 0x01, 0x14, byteArrayOf(2))
        val data = filters[name] ?: ByteArray(0)
        val head = byteArrayOf(0) + u16(CameraMedia.sum16(data)) + name.toByteArray(Charsets.UTF_8).copyOf(70)
        sendChunks(out, 0x01, 0x14, head, if (filters[name] == null) null else data, false)
    }

    /** A file answer: head (status, CRC16 sum, 9-byte name), 32 KiB data packets, [CRC32 for videos] + "END". */
    private fun sendFile(out: OutputStream, cmd: Int, content: Int, name: String, data: ByteArray?, crc32Tail: Boolean = false, status: Int = 0) {
        if (data == null) return send(out, cmd, content, byteArrayOf(2))
        sendChunks(out, cmd, content, byteArrayOf(status.toByte()) + u16(CameraMedia.sum16(data)) + CameraNames.encode(name), data, crc32Tail,
            slow = status == 0xFF)
    }

    private fun sendChunks(out: OutputStream, cmd: Int, content: Int, head: ByteArray, data: ByteArray?, crc32Tail: Boolean, slow: Boolean = false) {
        val start = java.time.Instant.now() // real time: the phone's clock moves while a file crosses the link, as on a phone
        val chunks = data?.let { d -> (0 until maxOf(1, (d.size + CHUNK - 1) / CHUNK)).map { d.copyOfRange(it * CHUNK, minOf(d.size, (it + 1) * CHUNK)) } }
            ?: emptyList()
        val total = 1 + chunks.size
        synchronized(out) {
            send(out, cmd, content, head, 1, total)
            chunks.forEachIndexed { i, c ->
                // a real photo or video the user looks at takes a while over Wi-Fi: the app opens tap-trans meanwhile
                if (slow) Thread.sleep(300)
                val tail = if (i < chunks.size - 1) ByteArray(0)
                else (if (crc32Tail) u32(CRC32().apply { update(data!!) }.value) else ByteArray(0)) + "END".toByteArray()
                send(out, cmd, content, c + tail, i + 2, total)
            }
        }
        // A real camera cannot move the phone's clock; here each file answer advances
        // Robolectric's clock by the real time the send took, at least 1 ms, so the app's timers
        // see the transfer take that long.
        ShadowSystemClock.advanceBy(maxOf(Duration.ofMillis(1), Duration.between(start, java.time.Instant.now())))
    }

    private fun send(out: OutputStream, cmd: Int, content: Int, payload: ByteArray, seq: Int = 1, total: Int = 1) = synchronized(out) {
        val b = ByteBuffer.allocate(12 + payload.size)
        b.putShort(payload.size.toShort()).put(cmd.toByte()).put(content.toByte()).putInt(seq).putInt(total).put(payload)
        out.write(b.array()); out.flush()
    }

    private fun ByteArray.endsWith(s: String) = size >= s.length && String(this, size - s.length, s.length, Charsets.ISO_8859_1) == s
    private fun u16(v: Int) = byteArrayOf((v shr 8).toByte(), v.toByte())
    private fun u32(v: Long) = ByteBuffer.allocate(4).putInt(v.toInt()).array()

    companion object {
        const val AUTO = 0x04   // the app's parser takes auto reports under command type 0x04
        const val CHUNK = 32768
    }
}
