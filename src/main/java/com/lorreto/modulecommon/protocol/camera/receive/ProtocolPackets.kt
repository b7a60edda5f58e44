package com.lorreto.modulecommon.protocol.camera.receive

import java.nio.ByteBuffer
import java.nio.ByteOrder

object ProtocolPackets {
    const val HEADER_LENGTH = 12

    /**
     * Builds a protocol packet: a big-endian header of [HEADER_LENGTH] bytes followed by [data].
     * @param cmdType The command type.
     * @param contentType The content type.
     * @param data The data content.
     * @param packetSeq The index of the current packet.
     * @param totalPackets The total number of packets.
     */
    fun buildPacket(cmdType: Int, contentType: Int, data: ByteArray?, packetSeq: Int, totalPackets: Int): ByteArray {
        val dataSize = data?.size ?: 0
        // The header is 2 + 1 + 1 + 4 + 4 = 12 bytes. Null data gives a header-only packet with
        // length 0.
        val byteBuffer = ByteBuffer.allocate(HEADER_LENGTH + dataSize)
        byteBuffer.order(ByteOrder.BIG_ENDIAN)
        // The length field holds 16 bits, so data sizes above 65535 keep only their low 16 bits.
        byteBuffer.putShort(dataSize.toShort())
        byteBuffer.put(cmdType.toByte())
        byteBuffer.put(contentType.toByte())
        byteBuffer.putInt(packetSeq)
        byteBuffer.putInt(totalPackets)
        data?.let { byteBuffer.put(it) }
        return byteBuffer.array()
    }

    fun parseHeader(bytes: ByteArray): PacketHeader {
        // Bytes past the 12-byte header are not read here.
        if (bytes.size < HEADER_LENGTH) {
            throw IllegalArgumentException("数据包长度不足")
        }
        val byteBuffer = ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN)
        // Masking keeps lengths from 32768 to 65535 positive. For example, 0x8000 reads as 32768,
        // not -32768.
        val packetLength = byteBuffer.short.toInt().and(0xFFFF)
        val cmdType = byteBuffer.get().toInt().and(0xFF)
        val contentType = byteBuffer.get().toInt().and(0xFF)
        val packetSeq = byteBuffer.int
        val totalPackets = byteBuffer.int
        return PacketHeader(packetLength, cmdType, contentType, packetSeq, totalPackets)
    }
    
    data class PacketHeader(
        val packetLength: Int,
        val cmdType: Int,
        val contentType: Int,
        val packetSeq: Int,
        val totalPackets: Int
    )
}
