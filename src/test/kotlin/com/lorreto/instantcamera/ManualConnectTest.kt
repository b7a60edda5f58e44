package com.lorreto.instantcamera

import android.content.Intent
import com.lorreto.instantcamera.base.DeviceViewModel
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.scan.ManualConnectionBluetoothActivity
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.utils.DeviceType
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
    fun start() { driver = newUserAtHome(app) } // as ConnectTest: a new user of a phone with every permission given

    @After
    fun stop() = devicesOffAfter(app, driver)

    private fun until(seconds: Int = 30, ok: () -> Boolean) = driver.until(seconds, ok)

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
