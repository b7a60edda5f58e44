package com.lorreto.modulecommon.utils

import java.nio.ByteBuffer

/**
 * The camera's 9-byte file names: the 17-digit name as a big-endian u64, then the extension code
 * (ProtocolConstants.FILE_EXT_*: 0 jpg, 1 png, 2 bmp, 3 gif, 4 mp3, 5 mp4).
 */
object ByteUtils {
    private val EXTENSIONS = listOf("jpg", "png", "bmp", "gif", "mp3", "mp4")

    /** "20000101000558709.jpg" -> 9 bytes; a name that is not digits.ext throws NumberFormatException. */
    @JvmStatic
    fun photoNameTo9Bytes(name: String): ByteArray {
        val ext = EXTENSIONS.indexOf(name.substringAfterLast('.', "jpg").lowercase()).coerceAtLeast(0)
        return ByteBuffer.allocate(9).putLong(name.substringBefore('.').toLong()).put(ext.toByte()).array()
    }

    @JvmStatic
    fun bytes9ToPhotoName(bytes: ByteArray): String {
        val buffer = ByteBuffer.wrap(bytes, 0, 9)
        val number = buffer.long
        val ext = EXTENSIONS.getOrElse(buffer.get().toInt() and 0xFF) { EXTENSIONS[0] }
        return "$number.$ext"
    }

    /** UTF-8 bytes of text cut or zero-padded to length. */
    @JvmStatic
    fun createPaddedUtf8String(text: String, length: Int): ByteArray = text.toByteArray(Charsets.UTF_8).copyOf(length)
}
