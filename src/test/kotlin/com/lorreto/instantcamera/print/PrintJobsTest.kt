package com.lorreto.instantcamera.print

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.Utils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.phone_pic_check.PhotoSelectHomeActivity
import com.lorreto.instantcamera.ui.print.DyeSublimationPrinterPrintActivity
import com.lorreto.instantcamera.ui.print.PLDCameraPrintActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.stubs.devices.camera.CameraWifi
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import kotlin.math.abs
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The print jobs as a user taps them, from the photo picker that Home's print tiles open, with the phone's gallery, the
 * API and the device stand-ins (the start command runs the same from Home, see the README).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the gallery's photos are drawn on a canvas
class PrintJobsTest {
    private lateinit var d: ScreenDriver

    @Before
    fun phone() {
        d = appWithDevices()
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_SCAN)
        Devices.step(d.app, "photos") // newest first: the portrait, the lake, the hills, the screenshot (yellow hill)
    }

    private fun waitFor(what: String, seconds: Int = 15, ok: () -> Boolean) {
        repeat(seconds * 5) { if (ok()) return; d.wait(200) }
        assertTrue("$what\n${d.dump()}", ok())
    }

    private fun picker(): PhotoSelectHomeActivity {
        d.launch(Intent(d.app, PhotoSelectHomeActivity::class.java))
        val photos = (d.top!!.findViewById<RecyclerView>(R.id.pictureRecyclerView)).adapter!!
        waitFor("the gallery's photos") { photos.itemCount == 4 }
        return d.top as PhotoSelectHomeActivity
    }

    private fun tapItem(list: Int, position: Int) {
        val rv = d.top!!.findViewById<RecyclerView>(list)
        rv.scrollToPosition(position) // a swipe along the list
        waitFor("item $position of the list") { rv.findViewHolderForAdapterPosition(position) != null }
        rv.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        d.wait(500)
    }

    /** [pixel] within a JPEG's noise of [colour]. */
    private fun near(colour: Int, pixel: Int) = listOf(16, 8, 0).all { abs((colour shr it and 255) - (pixel shr it and 255)) < 12 }

    private fun shown(list: Int) = d.top!!.findViewById<RecyclerView>(list).adapter!!.itemCount

    /** Albums from the gallery, one album's photos, a batch of two on to the print preview as local copies. */
    @Test
    fun phonePhotosByAlbumAndBatch() {
        LocalDataUtils.saveLastCamera(MyDevice(model = "P100", mac = "DC:0D:30:10:00:01", connectType = ConnectType.SPP))
        Devices.step(d.app, "p100")
        picker().connectDevice()
        waitFor("the P100 connects") { deviceVM.isConnected.value == true }
        waitFor("albums: all, Camera, Screenshots") { shown(R.id.classificationRecyclerView) == 3 }
        d.tap("Screenshots")
        waitFor("the Screenshots album") { shown(R.id.pictureRecyclerView) == 1 }
        tapItem(R.id.classificationRecyclerView, 0)
        waitFor("all photos") { shown(R.id.pictureRecyclerView) == 4 }
        d.tap("id/batchBt").wait(300)
        tapItem(R.id.pictureRecyclerView, 0)
        tapItem(R.id.pictureRecyclerView, 3)
        d.tap("id/batchPrint")
        waitFor("the print preview") { d.top is PrintPreviewActivity }
        val picked = LocalDataUtils.preparePicLs.value.orEmpty().map { BitmapFactory.decodeFile(it.originalPicPath).getPixel(5, 5) }
        assertTrue("the portrait's wall, the screenshot's sky", picked.size == 2 && near(Color.rgb(200, 215, 230), picked[0]) && near(Color.WHITE, picked[1]))
    }

    /** After the picker's own permission request: the phone's photos come back after the camera tab. */
    @Test
    fun phonePhotosReloadAfterTheCameraTab() {
        shadowOf(d.app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        d.launch(Intent(d.app, PhotoSelectHomeActivity::class.java)).step("allow")
        waitFor("the gallery's photos") { shown(R.id.pictureRecyclerView) == 4 }
        d.tap(d.app.getString(R.string.camera_pic)).tap(d.app.getString(R.string.phone_pic))
        waitFor("the gallery's photos again") { shown(R.id.pictureRecyclerView) == 4 }
    }

    private fun p100Picker(): PhotoSelectHomeActivity {
        LocalDataUtils.saveLastCamera(MyDevice(model = "P100", mac = "DC:0D:30:10:00:01", connectType = ConnectType.SPP))
        Devices.step(d.app, "p100")
        Devices.p100!!.colourFiles.clear() // the stand-in outlives one test
        val picker = picker()
        picker.connectDevice()
        waitFor("the P100 connects") { deviceVM.isConnected.value == true }
        return picker
    }

    /** Opens photo [position] full screen and prints [copies] of it: on to the print preview, then its print button. */
    private fun printFromFullScreen(position: Int, copies: Int = 1) {
        tapItem(R.id.pictureRecyclerView, position)
        d.tap("id/printButton")
        waitFor("the print preview") { d.top is PrintPreviewActivity }
        if (copies > 1) d.step("type:id/editPrintNumber=$copies")
        d.tap("id/btnPrint")
    }

    /**
     * The screenshot printed on the P100. The print page first brings the printer's colour profile up to
     * the server's (checked in ConsumableUpdateTest), then the printer gets the photo's three ink planes.
     */
    @Test
    fun photoPrintsOnTheP100() {
        p100Picker()
        Devices.p100!!.suppliesVersions = "2023062600000003" to "2023062600000002" // a ribbon newer than the profile
        printFromFullScreen(3)
        waitFor("the P100 print page") { d.top is DyeSublimationPrinterPrintActivity }
        waitFor("print completed", 40) { d.find(d.app.getString(R.string.print_success_format, 1, 1)) != null }
        val printer = Devices.p100!!
        assertTrue("the server's colour file on the printer", printer.colourFiles.isNotEmpty())
        assertEquals("height and width of the photo", 780 to 360, printer.pageSize)
        val hill = (1..3).map { n -> printer.plane(n).also { assertEquals(360 * 780, it.size) }.takeLast(360 * 20).map { it.toInt() and 0xFF }.average() }
        // the yellow hill (250, 200, 60) along the page's foot as the printer's colour profile sends it
        listOf(250.0, 200.0, 0.0).zip(hill).forEach { (want, sent) -> assertEquals("planes 1-3 at the foot", want, sent, 10.0) }
    }

    /** With two photos: once both are printed, the tip to keep the printer on while printing goes. */
    @Test
    fun twoPhotosOnTheP100EndWithoutThePrintingTip() {
        p100Picker()
        d.tap("id/batchBt").wait(300)
        tapItem(R.id.pictureRecyclerView, 0)
        tapItem(R.id.pictureRecyclerView, 3)
        d.tap("id/batchPrint")
        waitFor("the print preview") { d.top is PrintPreviewActivity }
        d.tap("id/btnPrint")
        waitFor("both printed", 90) { d.find("id/imgPrintComplete") != null && d.find(d.app.getString(R.string.print_success_format, 2, 2)) != null }
        assertTrue(d.dump(), d.find(d.app.getString(R.string.print_tip2)) == null)
    }

    /** Device errors: a print head overheating while the battery charges stops the job with both messages. */
    @Test
    fun overheatWhileChargingStopsTheP100JobWithTheAppsMessage() {
        p100Picker()
        printFromFullScreen(0)
        waitFor("the photo reaches the printer", 40) { Devices.p100!!.printedPlanes >= 1 }
        Devices.p100!!.state = byteArrayOf(0, 0x02, 0x01) // print head hot, batteries charging
        val message = d.app.getString(R.string.err_tph_high_temp) + " " + d.app.getString(R.string.err_charging_batteries)
        waitFor("the app's message", 20) { d.find(message) != null }
        assertEquals(d.app.getString(R.string.resume_print), d.top!!.findViewById<TextView>(R.id.btnPrintState).text)
    }

    /** A P100 job paused while the photo is on its way: the page the printer finishes meanwhile counts, so resuming ends the job. */
    @Test
    fun pausedP100JobEndsOnResume() {
        p100Picker()
        Devices.p100!!.printedPlanes = 0 // the stand-in outlives one test
        printFromFullScreen(0)
        waitFor("the P100 print page") { d.top is DyeSublimationPrinterPrintActivity }
        waitFor("the photo reaches the printer", 40) { Devices.p100!!.printedPlanes >= 1 }
        d.tap("id/btnPrintState")
        waitFor("paused") { d.find(d.app.getString(R.string.resume_print)) != null }
        waitFor("the page printed meanwhile counts", 40) { d.find(d.app.getString(R.string.print_paused_tip, "1", "0")) != null }
        d.tap("id/btnPrintState")
        waitFor("print completed", 20) { d.find("id/imgPrintComplete") != null }
    }

    @After
    fun off() = devicesOff(d)

    /** Two copies of the portrait printed on the P7: the file reaches the camera stand-in twice, printed. */
    @Test
    fun photoPrintsOnTheP7() {
        val camera = Devices.cameraOn(d.app)
        LocalDataUtils.saveLastCamera(MyDevice(model = "P7", wifiName = CameraWifi.SSID, connectType = ConnectType.WIFI))
        picker().connectDevice()
        waitFor("the P7 connects") { deviceVM.isConnected.value == true }
        printFromFullScreen(0, copies = 2)
        waitFor("the print-ready dialog") { d.find("id/btnPrintNow") != null }
        d.tap("id/btnPrintNow")
        waitFor("the P7 print page") { d.top is PLDCameraPrintActivity }
        waitFor("print completed", 40) { d.find(d.app.getString(R.string.print_completed_tip, 2)) != null }
        assertEquals(2, camera.printed.size)
        val printed = BitmapFactory.decodeByteArray(camera.printed.last(), 0, camera.printed.last().size)
        assertTrue("the portrait's dark top, upside down in the print file", near(Color.rgb(40, 50, 90), printed.getPixel(printed.width / 2, printed.height / 5)))
    }
}

/**
 * The app on [Devices.phone] with the API stand-in and what the app starts once the privacy notice is agreed to (after
 * consent its crash guard needs the start command's looper mode; these tests run on the paused looper), on a network
 * manager made for this test's application (the singleton outlives one test). For the tests that link devices (print
 * and template jobs); [devicesOff] after each.
 */
fun appWithDevices(): ScreenDriver {
    val d = ScreenDriver()
    ApiServer.forApp()
    Devices.phone(d.app)
    networkManagerReset()
    MineApp.instance().networkManager.startMonitoring()
    MineApp.instance().initDeviceState()
    // utilcodex's provider hands it the application at process start; Robolectric makes providers only on first use
    Utils.init(d.app)
    LocalDataUtils.setBatchCheckMode(false) // process-wide: a fresh app process starts without it
    if (BtPrinterHelper.isConnected()) BtPrinterHelper.disconnect(d.app) // nor with a printer link
    return d
}

/** Links closed and their last posts run: a LiveData post dropped at a test's end would hold back its later ones. */
fun devicesOff(d: ScreenDriver) {
    d.close()
    Devices.camera?.let { Devices.step(d.app, "camera-off") }
    Devices.p300?.let { Devices.step(d.app, "p300-off") }
    Devices.p100?.state = byteArrayOf(0, 0, 0)
    if (BtPrinterHelper.isConnected()) BtPrinterHelper.disconnect(d.app)
    repeat(20) { d.wait(50); Thread.sleep(50) }
    MineApp.instance().networkManager.stopMonitoring()
    networkManagerReset() // a later test's application makes its own
}

private fun networkManagerReset() =
    NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
