/*
 * One decoded frame, as returned by BlePacketParser.parse and routed by BlePacketDispatcher.
 */
package com.lorreto.modulecommon.protocol.ble

data class BlePacket(
    val cmdType: Int,
    val cmdId: Int,
    val dataLength: Int,
    val payload: ByteArray,
    val crc: Int
)
