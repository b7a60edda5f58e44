/*
 * Assembles outgoing BLE frames in the layout the parser checks: type, id, big-endian 16-bit
 * length, payload, then a CRC-8/Maxim byte.
 */
package com.lorreto.modulecommon.protocol.ble.send

import com.lorreto.modulecommon.protocol.ble.CrcUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * BLE 命令构建器
 */
object BleCommandBuilder {

    /**
     * 构建完整的数据包
     */
    fun buildPacket(cmdType: Int, cmdId: Int, payload: ByteArray): ByteArray {
        // The length field holds only 16 bits.
        require(payload.size <= 0xFFFF) { "Payload size exceeds 65535 bytes: ${payload.size}" }

        val buffer = ByteBuffer.allocate(payload.size + 5)
        buffer.order(ByteOrder.BIG_ENDIAN)

        // CMD_TYPE (1 byte)
        buffer.put(cmdType.toByte())

        // CMD_ID (1 byte)
        buffer.put(cmdId.toByte())

        // DATA_LEN (2 bytes, big-endian)
        buffer.putShort(payload.size.toShort())

        // DATA (payload)
        buffer.put(payload)

        // CRC (1 byte)
        val packetBytes = buffer.array()
        // array() still includes the empty last slot, so slicing up to position() limits the CRC
        // to the header plus payload.
        val crc = CrcUtil.crc8Maxim(packetBytes.slice(0 until buffer.position()).toByteArray())
        buffer.put(crc)

        return buffer.array()
    }
}
