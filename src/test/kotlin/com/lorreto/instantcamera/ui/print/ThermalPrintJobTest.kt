package com.lorreto.instantcamera.ui.print

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.GrayScaleUtils
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.imgcodecs.Imgcodecs
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import com.lorreto.instantcamera.base.MineApp

/** The thermal print screen sending a dithered photo to the P300 stand-in, as the preview opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)   // real pixels: the gray render reads the picture
class ThermalPrintJobTest : DeviceTestBase() {
    private val printer = P300Printer()

    /** BleHelper and the dispatcher are process-wide: a write or handshake left by an earlier test is dropped. */
    @org.junit.Before fun reset() {
        BleHelper.cancelContinuousWrite()
        com.lorreto.modulecommon.protocol.ble.receive.BlePacketDispatcher.setAwaitingPrintCompleteHandshake(false)
    }

    private var screens: ScreenDriver? = null

    @After fun off() { screens?.close(); BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    /** A photo rendered at 16 levels (the preview's HD level) into the payload the preview hands over. */
    private fun payload(): Pair<ThermalPrintPayload, Int> {
        val bmp = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply { drawColor(Color.WHITE); drawCircle(100f, 150f, 80f, Paint().apply { color = Color.GRAY }) }
        val photo = File(context.cacheDir, "photo.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        val gray = runBlocking { ThermalGrayScaleToolSelector.run16Level(photo.path) }
        val packed = GrayScaleUtils.savePackedDataTxt(gray.data, File(context.cacheDir, "rows.txt").path)
        val task = ThermalPrintTask(gray.imgPath, gray.imgPath, packed, photo.path)
        return ThermalPrintPayload(listOf(task), grayLevel = 2) to gray.data.size
    }

    private fun printScreen(): ScreenDriver {
        BleHelper.init(context)
        BlePeripherals.switchOn(printer)
        BleHelper.connect(MyDevice(mac = printer.mac, model = "P300"))
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
        val (p, rows) = payload()
        expectedRows = rows
        return ScreenDriver().also { screens = it }.launch(
            Intent(context, ThermalPrinterPrintActivity::class.java).putExtra(ThermalPrinterPrintActivity.EXTRA_PRINT_PAYLOAD, p)
        )
    }

    private var expectedRows = 0

    /** Lets the print run until the screen shows [text]. */
    private fun ScreenDriver.shows(label: String, text: String) = assertNotNull(until(label, 30) { wait(20).find(text) })

    /** Lets the print run to its end: the screen completes and the printer has every row. */
    private fun ScreenDriver.completes() {
        until("print complete", 60) { wait(20).find("id/completeContainer")?.takeIf { it.visibility == View.VISIBLE } }
        assertEquals(expectedRows, printer.linesReceived)
    }

    /** A 16-bit PNG renders to printable rows as an 8-bit one does. */
    @Test fun sixteenBitPngRendersRows() {
        val photo = File(context.cacheDir, "photo16.png").path
        Imgcodecs.imwrite(photo, Mat(300, 200, CvType.CV_16UC3, Scalar(20000.0, 30000.0, 40000.0)))
        val gray = runBlocking { ThermalGrayScaleToolSelector.run16Level(photo) }
        assertTrue(gray.data.isNotEmpty())
    }

    @Test fun photoEndsOnThePrinterAndTheScreenCompletes() {
        printScreen().completes()
    }

    /** The printer overheats on the first batch: the app shows its pause, waits for the recovery report and prints on. */
    @Test fun overheatWaitsAndResumes() {
        printer.printResult = 2
        val driver = printScreen()
        driver.shows("overheat pause", context.getString(R.string.printer_overheat_pause))
        driver.completes()
    }

    @Test fun noPaperShowsTheAppsMessage() {
        printer.printResult = 1
        printScreen().shows("paper message", context.getString(R.string.tip_replace_pager))
    }

    @Test fun wrongPaperTypeShowsTheAppsMessage() {
        printer.printResult = 4
        printScreen().shows("paper type message", context.getString(R.string.thermal_print_paper_type_error))
    }
}
