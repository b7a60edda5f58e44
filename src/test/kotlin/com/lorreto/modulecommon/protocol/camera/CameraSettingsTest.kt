package com.lorreto.modulecommon.protocol.camera

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.P7Camera
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The calls behind the rename, Wi-Fi password and firmware screens, against the P7 stand-in over TCP. */
@RunWith(RobolectricTestRunner::class)
class CameraSettingsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private val events = LinkedBlockingQueue<Event<*>>()
    private val collector = object { @Subscribe fun on(e: Event<*>) { events.add(e) } }
    private lateinit var camera: P7Camera

    @Before fun connect() {
        EventBus.getDefault().register(collector)
        NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        camera = Devices.cameraOn(context)
        NetworkManager.getInstance(context).startMonitoring()
        SocketHelper.connect(context)
        until("connected") { SocketHelper.connectionState.value as? SocketHelper.ConnectionState.Connected }
        event(10002)
    }

    @After fun off() {
        SocketHelper.disconnect()
        Devices.step(context, "camera-off")
        EventBus.getDefault().unregister(collector)
    }

    private fun <T> until(what: String, value: () -> T?): T {
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        fail("timed out waiting for $what"); throw IllegalStateException()
    }

    private fun event(code: Int) = until("event $code") { events.firstOrNull { it.code == code } }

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
        event(19003)
        assertEquals("12345678", camera.wifiPassword)
    }

    @Test fun firmwareUpdateRunsToTheCamerasAnswer() {
        val firmware = File.createTempFile("fw-", ".bin").apply { writeBytes(ByteArray(40_000) { (it * 7).toByte() }) }
        CameraProtocolAPI.upgradeFirmware(firmware)
        event(13108)
        assertArrayEquals(firmware.readBytes(), camera.firmwareReceived)
    }
}
