/*
 * Feeds hand-built camera packets to CameraPacketParser and checks the events it posts on the
 * event bus. For the basic-info reply it also checks the camera stored through LocalDataUtils. The
 * test object registers as a subscriber before each test and unregisters after, queueing every
 * Event it receives. next() reads that queue with a five-second wait. Payloads are wrapped into
 * packets by ProtocolPackets.buildPacket from a command pair.
 */
package com.lorreto.modulecommon.protocol.camera

import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.protocol.camera.receive.CameraPacketParser
import com.lorreto.modulecommon.protocol.camera.receive.ProtocolPackets
import com.lorreto.modulecommon.utils.ByteUtils
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraPacketTest {
    /**
     * Filled on whichever thread posts the event and drained by the test thread, hence a blocking
     * queue.
     */
    private val events = LinkedBlockingQueue<Event<*>>()

    @Subscribe
    fun onEvent(event: Event<*>) {
        events.add(event)
    }

    @Before
    fun register() = DxEventBusUtil.register(this)

    @After
    fun unregister() = DxEventBusUtil.unregister(this)

    /**
     * Returns null when nothing arrives within five seconds.
     */
    private fun next(): Event<*>? = events.poll(5, TimeUnit.SECONDS)

    /**
     * Lays out a name-list payload: a two-byte count, nine bytes per name from photoNameTo9Bytes,
     * then the three bytes END. Two names give 2 + 18 + 3 = 23 bytes. The count is written as
     * given, so it can disagree with the names.
     */
    private fun nameList(count: Int, names: List<String>): ByteArray {
        val buf = ByteBuffer.allocate(2 + 9 * names.size + 3).putShort(count.toShort())
        names.forEach { buf.put(ByteUtils.photoNameTo9Bytes(it)) }
        return buf.put("END".toByteArray()).array()
    }

    @Test
    fun basicInfoReplyIsSavedAsTheCamera() {
        // 84 bytes in all: six MAC bytes, three single bytes, a 60-byte padded name, a length byte
        // (5, the length of 1.0.3), a 12-byte version field and two more single bytes, 6 + 3 + 60
        // + 1 + 12 + 2.
        val payload = ByteBuffer.allocate(84)
            .put(byteArrayOf(0x3C, 0x5A, 0x12, 0x7E, 0x01, 0x07)).put(0).put(3).put(0)
            .put(ByteUtils.createPaddedUtf8String("My P7", 60))
            .put(5).put("1.0.3".toByteArray().copyOf(12)).put(7).put(0).array()
        CameraPacketParser.parse(ProtocolPackets.buildPacket(0x01, 0x00, payload, 1, 1))
        assertEquals(10002, next()?.code)
        val camera = LocalDataUtils.getLastCamera()!!
        assertEquals("My P7", camera.nickName)
        assertEquals("P7", camera.model)
        assertEquals("3C:5A:12:7E:01:07", camera.mac)
        assertEquals(40, camera.battery) // power level 3
        assertEquals("1.0.3", camera.firmwareVersion)
        assertEquals(7, camera.printMaxNum)
    }

    @Test
    fun photoNameListIsReadBackByTheParser() {
        val names = listOf("20250101120000123.jpg", "20250101120500456.mp4")
        CameraPacketParser.parse(ProtocolPackets.buildPacket(0x01, 0x04, nameList(2, names), 1, 1))
        val event = next()!!
        assertEquals(14001, event.code)
        val list = (event.data as MediaListResponse).mediaList
        assertEquals(names, list.map { it.fullName })
        // Only the .mp4 name is flagged as video.
        assertEquals(listOf(false, true), list.map { it.isVideo })
    }

    @Test
    fun listWhoseCountDisagreesWithItsEntriesIsAnError() {
        // The payload declares three entries but carries one, so the parser posts 14002 instead of
        // the list event 14001.
        CameraPacketParser.parse(ProtocolPackets.buildPacket(0x01, 0x04, nameList(3, listOf("20250101120000123.jpg")), 1, 1))
        assertEquals(14002, next()?.code)
    }

    @Test
    fun packetShorterThanItsHeaderIsDropped() {
        // Five bytes fall short of the header, so nothing is posted; the 300 ms poll only confirms
        // that no event came.
        CameraPacketParser.parse(byteArrayOf(0, 0, 1, 0, 0))
        assertNull(events.poll(300, TimeUnit.MILLISECONDS))
    }
}
