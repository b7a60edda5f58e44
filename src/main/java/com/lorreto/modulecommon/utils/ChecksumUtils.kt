/*
 * Adds every byte of a file, read as unsigned, into a 16-bit running sum through an 8 KB buffer
 * that use closes even if a read throws. Both functions compute the same sum and differ only in
 * return type.
 */
package com.lorreto.modulecommon.utils

import java.io.File
import java.io.FileInputStream

/**
 * 校验和计算工具类
 * 提供文件的校验和计算功能
 */
object ChecksumUtils {
    /**
     * 计算文件的16位校验和
     *
     * 将文件所有字节逐个累加，结果截断为16位，适用于文件完整性验证
     *
     * @param file 要计算校验和的文件
     * @return 16位校验和值（0-65535）
     */
    fun calculateFileCRC16(file: File): Int {
        var crc = 0
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)  // 8KB缓冲区，提高大文件处理效率
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                for (i in 0..<bytesRead) {
                    // Masking makes each byte unsigned, so byte -1 adds 255 instead of subtracting
                    // 1.
                    crc += (buffer[i].toInt() and 0xFF)
                    crc = crc and 0xFFFF  // 保持在16位范围内
                }
            }
        }

        return crc
    }

    /**
     * 与 [calculateFileCRC16] 相同的16位累加和，以 Short 返回
     */
    fun calculateFileCRC16Short(file: File): Short {
        var crc: Long = 0
        FileInputStream(file).use { input ->
            val buffer = ByteArray(8192)  // 8KB缓冲区，提高大文件处理效率
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } != -1) {
                for (i in 0..<bytesRead) {
                    crc = crc + (buffer[i].toInt() and 0xFF)
                    crc = crc and 0xFFFF  // 保持在16位范围内
                }
            }
        }

        // Sums above 32767 wrap negative, e.g. 65535 becomes -1.
        return crc.toShort()
    }
}
