/*
 * Validates and decodes one received BLE frame laid out as type byte, id byte, two-byte big-endian
 * length, payload and a trailing CRC-8/Maxim byte. parse checks minimum size, declared length and
 * checksum in that order. It returns null at the first failure and records the reason in
 * lastParseError. A frame that passes all three checks becomes a BlePacket.
 */
package com.lorreto.modulecommon.protocol.ble.receive

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.protocol.ble.BlePacket
import com.lorreto.modulecommon.protocol.ble.CrcUtil

private const val TAG = "ThermalPrintTrace"

object BlePacketParser {

    /**
     * Reset to null at the start of each parse, so it only describes the most recent call.
     */
    var lastParseError: BleParseError? = null
        private set

    fun parse(raw: ByteArray): BlePacket? {
        lastParseError = null
        val rawHex = raw.joinToString("") { "%02X".format(it.toInt() and 0xFF) }

        if (raw.size < 5) {
            val reason = "数据长度不足, actualSize=${raw.size}"
            LogUtils.e(TAG, "[parse] 解析失败: $reason")
            lastParseError = BleParseError(reason, rawHex, raw.size)
            return null
        }

        val cmdType = raw[0].toInt() and 0xFF
        val cmdId = raw[1].toInt() and 0xFF
        val dataLen = ((raw[2].toInt() and 0xFF) shl 8) or (raw[3].toInt() and 0xFF)

        // Four header bytes plus one CRC byte; for example, dataLen 3 requires exactly 8 bytes.
        val expectedSize = 5 + dataLen
        if (raw.size != expectedSize) {
            val reason = "长度不匹配, cmdType=0x%02X, cmdId=0x%02X, expected=$expectedSize, actual=${raw.size}".format(
                cmdType, cmdId
            )
            LogUtils.e(TAG, "[parse] 解析失败: $reason")
            lastParseError = BleParseError(reason, rawHex, raw.size)
            return null
        }

        val data = raw.slice(4 until (4 + dataLen)).toByteArray()
        val actualCrc = raw.last().toInt() and 0xFF
        // The checksum covers every byte except the last one.
        val expectedCrc = CrcUtil.crc8Maxim(raw.copyOf(raw.size - 1)).toInt() and 0xFF

        if (actualCrc != expectedCrc) {
            val reason = "CRC不匹配, cmdType=0x%02X, cmdId=0x%02X, expectedCrc=0x%02X, actualCrc=0x%02X".format(
                cmdType, cmdId, expectedCrc, actualCrc
            )
            LogUtils.e(TAG, "[parse] 解析失败: $reason")
            lastParseError = BleParseError(reason, rawHex, raw.size)
            return null
        }

        return BlePacket(cmdType, cmdId, dataLen, data, actualCrc)
    }
}
