/*
 * Drives SocketHelper and CameraProtocolAPI against a camera over TCP. It covers connecting,
 * fetching a photo and printing. It also covers how the connection state reacts to a missing
 * camera, a dropped link and heartbeat timeouts. Each test starts from a fresh NetworkManager
 * singleton and a running camera, and ends by disconnecting before switching the camera off. State
 * waits pass the value held before the action as the starting point. Heartbeat timeouts are
 * triggered by firing a reader-idle event straight into the Netty pipeline.
 */
package com.lorreto.modulecommon.protocol.camera

import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.PrinterStatusReport
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.SocketHelper.ConnectionState
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.P7Camera
import io.netty.channel.Channel
import io.netty.handler.timeout.IdleStateEvent
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The P7 camera through the app's SocketHelper / CameraProtocolAPI, against the camera stand-in. */
@RunWith(RobolectricTestRunner::class)
class SocketHelperTest : DeviceTestBase() {
    private lateinit var camera: P7Camera

    @Before fun cameraOn() {
        NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        camera = Devices.cameraOn(context)
        NetworkManager.getInstance(context).startMonitoring()
    }

    @After fun cameraOff() {
        SocketHelper.disconnect()
        Devices.step(context, "camera-off")
    }

    private fun connect() {
        val before = SocketHelper.connectionState.value
        SocketHelper.connect(context)
        next<ConnectionState.Connected>(SocketHelper.connectionState, before)
    }

    @Test fun connectReadsBasicInfoAfterTimeSync() {
        connect()
        // Expects the time-sync event 20001 first, then basic info 10002.
        event(20001)
        event(10002)
    }

    @Test fun photoFileArrivesWhole() {
        connect()
        val name = camera.photos.keys.first()
        CameraProtocolAPI.getSinglePhoto(name)
        val media = event(90005).data as MediaRawData
        // The saved file must match the camera's bytes exactly, so a partial transfer fails.
        assertArrayEquals(camera.photos[name], File(media.originalPicPath!!).readBytes())
    }

    @Test fun printedPhotoIsReportedDone() {
        connect()
        val photo = File(context.cacheDir, "print.jpg").apply { writeBytes(camera.photos.values.first()) }
        CameraProtocolAPI.printPhoto(photo)
        // The print request must first be acknowledged with true in event 12003.
        assertEquals(true, event(12003).data)
        // Progress reports can come more than once; only a 12004 report at 100 ends the wait.
        until("print done") { events.firstOrNull { it.code == 12004 && (it.data as PrinterStatusReport).progress == 100 } }
        assertEquals(1, camera.printed.size)
    }

    @Test fun cameraNotFoundSchedulesReconnect() {
        // Closing the camera first leaves nothing to connect to, and the state must then move to
        // Reconnecting.
        camera.close()
        val before = SocketHelper.connectionState.value
        SocketHelper.connect(context)
        next<ConnectionState.Reconnecting>(SocketHelper.connectionState, before)
    }

    @Test fun connectionLostEndsDisconnected() {
        connect()
        camera.dropConnections()
        next<ConnectionState.Disconnected>(SocketHelper.connectionState, SocketHelper.connectionState.value)
        assertTrue(!SocketHelper.isConnected())
    }

    private fun readerIdle() {
        // Reads SocketHelper's private channel by reflection and fires the reader-idle event that
        // a Netty IdleStateHandler would raise, without waiting out a real timeout.
        val channel = SocketHelper::class.java.getDeclaredField("channel").apply { isAccessible = true }.get(SocketHelper) as Channel
        channel.pipeline().fireUserEventTriggered(IdleStateEvent.READER_IDLE_STATE_EVENT)
    }

    @Test fun heartbeatTimeoutClosesTheLink() {
        connect()
        // With heartbeats unanswered, the idle event must bring the state to Disconnected.
        camera.answerHeartbeat = false
        readerIdle()
        next<ConnectionState.Disconnected>(SocketHelper.connectionState, SocketHelper.connectionState.value)
    }

    @Test fun heartbeatTimeoutWhilePrintingKeepsTheLink() {
        connect()
        // With the printing flag set, the same idle event must leave the link open. A status
        // request answered by 12001 then shows the link still works.
        SocketHelper.setPrinting(true)
        readerIdle()
        CameraProtocolAPI.getPrinterStatus()
        event(12001)
        assertTrue(SocketHelper.isConnected())
        // Clears the flag so it does not carry into later tests.
        SocketHelper.setPrinting(false)
    }
}
