/*
 * Exercises CameraProtocolAPI's rename, Wi-Fi password and firmware-upgrade calls over a live
 * SocketHelper connection and checks what the camera object received. Before each test the
 * NetworkManager singleton is cleared, the camera started, monitoring begun and SocketHelper
 * connected. The test then waits for Connected and event 10002, so every call runs on a ready
 * link. After each test the socket is closed before the camera is switched off.
 */
package com.lorreto.modulecommon.protocol.camera

import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.P7Camera
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The calls behind the rename, Wi-Fi password and firmware screens, against the P7 stand-in over TCP. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsTest : DeviceTestBase() {
    private lateinit var camera: P7Camera

    @Before fun connect() {
        NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        camera = Devices.cameraOn(context)
        NetworkManager.getInstance(context).startMonitoring()
        SocketHelper.connect(context)
        // as? yields null until the state is Connected, which keeps the wait going.
        until("connected") { SocketHelper.connectionState.value as? SocketHelper.ConnectionState.Connected }
        event(10002)
    }

    @After fun off() {
        SocketHelper.disconnect()
        Devices.step(context, "camera-off")
    }

    @Test fun renameAndWifiPasswordReachTheCamera() {
        CameraProtocolAPI.setNickName("Holiday")
        event(36865)
        assertEquals("Holiday", camera.nickname)
        CameraProtocolAPI.setWifiPassword("abcd1234")
        event(19001)
        assertEquals("abcd1234", camera.wifiPassword)
    }

    @Test fun aPasswordOutside8To16CharactersNeverReachesTheCamera() {
        CameraProtocolAPI.setWifiPassword("abc")
        // A three-character password gets event 19003, and the camera keeps its starting password
        // 12345678.
        event(19003)
        assertEquals("12345678", camera.wifiPassword)
    }

    @Test fun firmwareUpdateRunsToTheCamerasAnswer() {
        // 40,000 patterned bytes, so the bytes the camera received can be compared exactly with
        // the file.
        val firmware = File.createTempFile("fw-", ".bin").apply { writeBytes(ByteArray(40_000) { (it * 7).toByte() }) }
        CameraProtocolAPI.upgradeFirmware(firmware)
        event(13108)
        assertArrayEquals(firmware.readBytes(), camera.firmwareReceived)
    }
}
