/*
 * Checks that SmartWifiHelper can join the camera's Wi-Fi network and that NetworkManager then
 * reports the camera Wi-Fi as connected. NetworkManager is rebuilt and set monitoring before the
 * network comes into range. The join result travels from the callback through a queue. The After
 * step leaves the network so the next test starts off it.
 */
package com.lorreto.modulecommon.device

import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.camera.CameraWifi
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Joining the P7 camera's Wi-Fi through the app's SmartWifiHelper, as NetworkManager then sees it. */
@RunWith(RobolectricTestRunner::class)
class SmartWifiHelperTest : DeviceTestBase() {
    @After fun leave() = CameraWifi.leave(context)

    @Test fun connectToWifiJoinsTheCameraNetwork() {
        // Clears the private static instance field by reflection, so the getInstance call that
        // follows does not hand back a NetworkManager left over from an earlier test.
        NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        NetworkManager.getInstance(context).startMonitoring()
        CameraWifi.inRange(context)
        val results = LinkedBlockingQueue<Boolean>()
        SmartWifiHelper(context).connectToWifi(CameraWifi.SSID, "12345678") { results.add(it) }
        // poll gives null until the callback has run, so the block has no value before the join
        // outcome is known; that outcome must be true.
        assertTrue(until("join result") { results.poll() })
        assertTrue(NetworkManager.getInstance(context).isCameraWifiConnected())
    }
}
