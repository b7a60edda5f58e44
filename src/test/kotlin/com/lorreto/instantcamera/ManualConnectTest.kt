package com.lorreto.instantcamera

import android.Manifest
import android.content.Intent
import android.location.LocationManager
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.lorreto.instantcamera.base.DeviceViewModel
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.scan.ManualConnectionBluetoothActivity
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The manual connection screens: the camera's Wi-Fi joined in the phone's settings, the P100 and P300 picked from a list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST) // as ConnectTest
class ManualConnectTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var driver: ScreenDriver

    @Before
    fun start() { // as ConnectTest: a new user of a phone with every permission given, a new NetworkManager
        ApiServer.forApp()
        Devices.phone(app)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.NEARBY_WIFI_DEVICES)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        SPUtils.getInstance().clear()
        Utils.init(app)
        driver = ScreenDriver().launch().step("tap:id/tv_confirm")
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
            NetworkManager.getInstance(app).startMonitoring()
        }
    }

    @After
    fun stop() {
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            deviceVM.disconnectDevice(app)
            driver.activities.forEach { it.finish() }
        }
        driver.wait(2000)
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            listOf("camera-off", "p300-off", "p100-off").forEach { Devices.step(app, it) }
        }
        Devices.p300 = null; Devices.p100 = null
        driver.wait(500)
    }

    private fun until(seconds: Int = 30, ok: () -> Boolean): ScreenDriver {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!ok()) {
            check(System.currentTimeMillis() < end) { "timed out; on screen:\n" + driver.dump() }
            driver.wait(250)
        }
        return driver
    }

    private val connected get() = deviceVM.isConnected.value == true

    /** Connected, back on Home with the device's name and its tiles. */
    private fun home(name: String, tile: String, type: DeviceType) {
        until { connected && driver.top is MainActivity && driver.find(tile) != null }
        assertTrue(driver.dump(), driver.find(name) != null)
        assertEquals(type, deviceVM.currentDeviceType.value)
    }

    /** Home's connect card, the scan's manual list row P100, its Bluetooth list. */
    private fun p100List() {
        driver.step("device:p100").step("tap:id/cameraFirstConnectLayout").step("tap:P100")
        until { driver.top is ManualConnectionBluetoothActivity && driver.find("Lorreto-P100") != null }
    }

    @Test
    fun theCameraConnectsOnceItsWifiIsJoinedInThePhonesSettings() {
        driver.step("open:.ui.scan.ManualConnectionPLDActivity").step("tap:id/btnGoConnect")
        driver.step("device:camera").wait(2000) // the user joins the camera's Wi-Fi in the settings
        assertFalse(connected)
        driver.step("back")
        home("Lorreto P7", "id/layoutRemoteControl", DeviceType.PLD_01_WIFI_CAMERA)
    }

    @Test
    fun theP100IsPickedFromTheManualList() {
        p100List()
        driver.step("tap:id/btnConnect")
        home("P100", "id/printerIdPhotoLayout", DeviceType.DYE_SUBLIMATION_PRINTER)
    }

    /** The scan's manual list shows only the P100; the BLE screen is the one its connect_type opens. */
    @Test
    fun theP300IsPickedFromTheBleList() {
        driver.step("device:p300")
        driver.launch(Intent(app, ManualConnectionBluetoothActivity::class.java).putExtra("connect_type", ConnectType.BLE))
        until { driver.find("Lorreto-P300") != null }.step("tap:id/btnConnect")
        home("P300", "id/layoutThermalPrint", DeviceType.DYE_THERMAL_PRINTER)
    }

    /** The P100 switched off after it was listed: the connecting dialog closes and the list stays. */
    @Test
    fun aP100SwitchedOffAfterListingIsNotConnected() {
        p100List()
        driver.step("device:p100-off").step("tap:id/btnConnect")
        until { deviceVM.connectionState.value is DeviceViewModel.ConnectionState.Error }.wait(1000)
        assertTrue(driver.top is ManualConnectionBluetoothActivity)
        assertEquals(1, driver.windows().size)
        assertFalse(connected)
    }
}
