package com.evbelor.cp2100lib.utils

import java.util.zip.CRC32

/**
 * CRC32 of a frame's data, 4 bytes low byte first like the frame's length field.
 */
object CrcUtils {
    @JvmStatic
    fun crc32(data: ByteArray): ByteArray {
        val crc = CRC32()
        crc.update(data)
        return ByteUtils.intToBytes4_l(crc.value.toInt())
    }
}
