/*
 * Feeds hand-built printer reply frames into a BluetoothOperator's receive queue and checks what
 * reaches its battery and status listeners. Both listeners put their results on one blocking
 * queue. Each test polls that queue with a timeout, so a missing callback shows up as null after
 * the wait instead of hanging the test.
 */
package com.evbelor.cp2100lib

import androidx.test.core.app.ApplicationProvider
import com.evbelor.cp2100lib.config.Constant
import com.evbelor.cp2100lib.config.ErrorCode
import com.evbelor.cp2100lib.data.Status
import com.evbelor.cp2100lib.listener.BatteryListener
import com.evbelor.cp2100lib.listener.StatusListener
import com.evbelor.cp2100lib.operator.bluetooth.BluetoothOperator
import com.evbelor.cp2100lib.utils.ProtocolUtil
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Cp2100FrameTest {
    private val operator = BluetoothOperator(ApplicationProvider.getApplicationContext())
    private val replies = LinkedBlockingQueue<Any>()

    init {
        operator.mBatteryListener = object : BatteryListener {
            override fun onBattery(battery: String) { replies.add(battery) }
        }
        operator.mStatusListener = object : StatusListener {
            override fun onStatus(status: Status) { replies.add(status) }
        }
    }

    /** A printer reply: command, status 00 00, then its data, framed like the app's own commands. */
    private fun reply(cmd: ByteArray, vararg raw: Byte) = ProtocolUtil.getCmdByteArray(data = cmd + byteArrayOf(0, 0) + raw)

    private fun receive(frame: ByteArray) {
        // Bytes are queued one at a time, then stateDistribute is asked to parse whatever the
        // queue holds.
        frame.forEach { operator.recvQueue.add(it) }
        operator.stateDistribute(operator.recvQueue)
    }

    @Test
    fun batteryReplyWithItsCrcReachesTheListener() {
        receive(reply(Constant.CMD_BATTERY, 80))
        assertEquals("80", replies.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun frameWithWrongCrcIsDroppedAndTheNextOneIsRead() {
        val bad = reply(Constant.CMD_BATTERY, 80)
        // Raising the second-to-last byte by one changes the frame after it was built, so it no
        // longer passes the CRC check.
        bad[bad.size - 2] = (bad[bad.size - 2] + 1).toByte()
        receive(bad)
        // Nothing may arrive within 500 ms. The good frame that follows then shows the reader
        // moved past the dropped one.
        assertNull(replies.poll(500, TimeUnit.MILLISECONDS))
        receive(reply(Constant.CMD_BATTERY, 55))
        assertEquals("55", replies.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun stateBitsBecomeErrorCodesAndOverheatIsSeen() {
        // The three status bytes must produce status code 1 and exactly these two error codes in
        // this order, and isOverheatStatus must recognise the result.
        receive(reply(Constant.CMD_STATE, 0x02, 0x02, 0x00))
        val status = replies.poll(5, TimeUnit.SECONDS) as Status
        assertEquals(1, status.code)
        assertEquals(listOf(ErrorCode.MISSPAPER, ErrorCode.TPH_HIGH_TEMPERATURE), status.list)
        assertTrue(BtPrinterHelper.isOverheatStatus(status))
    }
}
