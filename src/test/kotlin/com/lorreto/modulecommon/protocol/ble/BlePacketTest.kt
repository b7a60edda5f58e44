/*
 * Round-trips a packet through BleCommandBuilder.buildPacket and BlePacketParser.parse. Also
 * checks that the parser returns null for input that is too short, that is longer than its
 * declared length, or whose last byte has been altered, and that it records lastParseError.
 */
package com.lorreto.modulecommon.protocol.ble

import com.lorreto.modulecommon.protocol.ble.receive.BlePacketParser
import com.lorreto.modulecommon.protocol.ble.send.BleCommandBuilder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlePacketTest {

    @Test
    fun builtPacketIsReadBackByTheParser() {
        val raw = BleCommandBuilder.buildPacket(0x02, 0x05, byteArrayOf(1, 2, 3))
        // Three payload bytes give an eight-byte packet, so the framing adds five bytes around the
        // payload.
        assertEquals(8, raw.size)
        val packet = BlePacketParser.parse(raw)!!
        assertEquals(0x02, packet.cmdType)
        assertEquals(0x05, packet.cmdId)
        assertEquals(3, packet.dataLength)
        assertArrayEquals(byteArrayOf(1, 2, 3), packet.payload)
    }

    @Test
    fun parserRefusesShortWrongLengthAndBadCrc() {
        assertNull(BlePacketParser.parse(byteArrayOf(1, 2, 0)))
        val raw = BleCommandBuilder.buildPacket(0x01, 0x01, byteArrayOf(9, 9))
        // copyOf appends one zero byte, so the size no longer matches the length the packet
        // declares.
        assertNull(BlePacketParser.parse(raw.copyOf(raw.size + 1)))
        // Changing only the last byte keeps the length valid, so only the CRC check can reject
        // this packet.
        raw[raw.size - 1] = (raw.last() + 1).toByte()
        assertNull(BlePacketParser.parse(raw))
        assertNotNull(BlePacketParser.lastParseError)
    }
}
