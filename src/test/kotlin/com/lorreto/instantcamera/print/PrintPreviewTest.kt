/*
 * Drives PrintPreviewActivity against Devices' P100Printer, linked through BtPrinterHelper, with
 * one JPEG set as the picked photo before each test. setUp links the printer only when there is no
 * link yet, because the printer object and the helper's connection carry over between tests. ready
 * clears the printer's state bytes so the next test starts from the same state. One test follows a
 * good print into DyeSublimationPrinterPrintActivity and LocalDataUtils.finalPrintLs. The other
 * sets state bytes that keep the user on the preview and show a toast instead.
 */
package com.lorreto.instantcamera.print

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print.DyeSublimationPrinterPrintActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.spp.P100Printer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** The print preview hands the picked photo, with its copies, on to the chosen P100 after its status check. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class PrintPreviewTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var printer: P100Printer
    private lateinit var photo: MediaRawData

    @Before
    fun setUp() {
        Devices.phone(context)
        // Devices.p100 keeps its P100Printer across tests, so it is made only on first use; its
        // address is what the link below connects to.
        if (Devices.p100 == null) Devices.step(context, "p100")
        printer = Devices.p100!!
        BtPrinterHelper.init(context)
        // Connects only when the helper has no link yet, then polls until it reports connected,
        // failing the setup after 10 s.
        if (!BtPrinterHelper.isConnected()) BtPrinterHelper.connect(context, MyDevice(model = "P100", mac = printer.address))
        waitFor { BtPrinterHelper.isConnected() }
        val file = File(context.cacheDir, "picked.jpg")
        // A 40×30 solid blue JPEG in the cache dir is the only picked photo; its path serves as
        // both the display path and originalPicPath, which the first test compares.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
            .compress(Bitmap.CompressFormat.JPEG, 90, file.outputStream())
        photo = MediaRawData(7, "picked.jpg", 0, file.path, true, originalPicPath = file.path)
        LocalDataUtils._preparePicLs.value = listOf(photo)
    }

    @After
    fun ready() {
        printer.state = byteArrayOf(0, 0, 0)
        // Runs the main looper's pending messages so work posted during this test finishes before
        // the next one starts.
        ShadowLooper.idleMainLooper()
    }

    private fun waitFor(cond: () -> Boolean) {
        // Checks once, then idles the main looper and re-checks every 20 ms until the condition
        // holds or 10 s of wall time pass; the final assertTrue fails the test on timeout.
        val end = System.currentTimeMillis() + 10_000
        var ok = cond()
        while (!ok && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20); ok = cond() }
        assertTrue(ok)
    }

    /** DxUIToast shows its text in its own view. */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun copiesAndPhotoGoOnToTheDyeSublimationPrintPage() {
        val activity = Robolectric.buildActivity(PrintPreviewActivity::class.java).setup().get()
        // setup() has already run create, start and resume; the copy count goes in as text, so the
        // preview reads 3 from the field when print is clicked.
        activity.vBinding.editPrintNumber.setText("3")
        activity.vBinding.btnPrint.performClick()
        var next: android.content.Intent? = null
        // nextStartedActivity hands each started intent out only once, so the first non-null one
        // is kept in next.
        waitFor { next = shadowOf(context).nextStartedActivity; next != null }
        assertEquals(DyeSublimationPrinterPrintActivity::class.java.name, next!!.component!!.className)
        // single() also checks that exactly one print entry was made for the one picked photo,
        // carrying the 3 copies.
        val printed = LocalDataUtils.finalPrintLs.single()
        assertEquals(photo.originalPicPath to 3, printed.originalPicPath to printed.printNumber)
    }

    @Test
    fun noPaperShowsTheAppsMessageAndStaysOnThePreview() {
        // Set before the activity exists, so the preview's status check on the print click already
        // sees these state bytes.
        printer.state = byteArrayOf(0x02, 0, 0)
        val activity = Robolectric.buildActivity(PrintPreviewActivity::class.java).setup().get()
        activity.vBinding.btnPrint.performClick()
        waitFor { ShadowToast.getLatestToast() != null }
        assertEquals(activity.getString(R.string.err_misspaper), texts(ShadowToast.getLatestToast().view!!).single())
        // Null means no activity was started, so the preview stayed in front.
        assertEquals(null, shadowOf(context).nextStartedActivity)
    }
}
