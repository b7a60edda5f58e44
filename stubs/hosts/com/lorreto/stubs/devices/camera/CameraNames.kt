package com.lorreto.stubs.devices.camera

import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The P7 stand-in's 9-byte media names: the 17-digit time name (yyyyMMddHHmmssSSS) as a big-endian 8-byte number,
 * then the extension code of ProtocolConstants.FILE_EXT_* (jpg 0, png 1, bmp 2, gif 3, mp3 4, mp4 5).
 */
object CameraNames {
    private val exts = listOf("jpg", "png", "bmp", "gif", "mp3", "mp4")
    private var last = 0L

    fun encode(name: String): ByteArray =
        ByteBuffer.allocate(9).putLong(name.substringBefore('.').toLong())
            .put(exts.indexOf(name.substringAfterLast('.').lowercase()).coerceAtLeast(0).toByte()).array()

    fun decode(b: ByteArray): String =
        "%017d".format(ByteBuffer.wrap(b).long) + "." + exts.getOrElse(b[8].toInt() and 0xFF) { "jpg" }

    @Synchronized
    fun newPhotoName(ext: String = "jpg"): String {
        val t = maxOf(System.currentTimeMillis(), last + 1)
        last = t
        return SimpleDateFormat("yyyyMMddHHmmssSSS").format(Date(t)) + "." + ext
    }
}
