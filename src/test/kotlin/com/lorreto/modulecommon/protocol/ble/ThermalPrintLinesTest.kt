/*
 * Runs a generated photo through the thermal grayscale dithering, packs the rows with
 * BleProtocolAPI.buildPacketsForLines and sends them over BLE with BleHelper. The test then waits
 * until the printer has counted every row. Rows go out in batches of ten, each batch a list of
 * packets handed to startContinuousWrite. OpenCV and BleHelper are set up before every test, but
 * only the sending test connects. The other two tests count block ends for two-level rows and
 * compare split limits, with no link.
 */
package com.lorreto.modulecommon.protocol.ble

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.ble.send.BleProtocolAPI
import com.lorreto.modulecommon.utils.ImageSplitLimitUtils
import com.lorreto.modulecommon.utils.ThermalGrayScaleToolSelector
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A photo dithered for the P300 and sent as the print screen sends it (batches, next one on each ACK). */
@RunWith(RobolectricTestRunner::class)
class ThermalPrintLinesTest : DeviceTestBase() {
    private val printer = P300Printer()

    // MineApp loads OpenCV at start; the app base is not in this build yet, so the test does it
    @Before fun init() { org.opencv.android.OpenCVLoader.initLocal(); BleHelper.init(context) }
    @After fun off() { BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    /**
     * Draws a dark-grey circle on white and saves it as a PNG in the cache directory, returning
     * its path. This gives the dithering both light and dark areas to work on.
     */
    private fun photo(w: Int, h: Int): String {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        Canvas(bmp).apply {
            drawColor(Color.WHITE)
            drawCircle(w / 2f, h / 2f, w / 3f, Paint().apply { color = Color.DKGRAY })
        }
        return File(context.cacheDir, "photo.png").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    private fun connect() {
        BlePeripherals.switchOn(printer)
        BleHelper.connect(MyDevice(mac = printer.mac))
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
    }

    @Test fun photoAt16LevelsEndsOnThePrinterLineByLine() {
        val rows = runBlocking { ThermalGrayScaleToolSelector.run16Level(photo(300, 400)) }.data
        // A 300 x 400 photo scaled to 576 dots wide keeps its aspect ratio, giving 400 * 576 / 300
        // = 768 rows.
        assertEquals(400 * 576 / 300, rows.size)        // scaled to the 576-dot head
        connect()
        // chunked(10) makes 77 batches for 768 rows, and the last batch holds eight rows.
        val batches = rows.toList().chunked(10).map { BleProtocolAPI.buildPacketsForLines(it, 2, 0) }
        BleHelper.startContinuousWrite(batches, onAllSent = {}, onAllSuccess = {}, onFail = { throw it })
        // Only an exact match between the printer's line count and rows.size ends the wait; the
        // larger limit of 60 allows for the whole send.
        until("all lines on the printer", 60) { printer.linesReceived.takeIf { it == rows.size } }
    }

    @Test fun twoLevelRowsTravelInPairs() {
        val rows = runBlocking { ThermalGrayScaleToolSelector.run2Level(photo(288, 301)) }.data
        // Two-level output for a 288 x 301 photo has 602 rows, twice the photo's height.
        assertEquals(602, rows.size)
        // a block ends at the packet whose index (payload bytes 2-3) equals the total (bytes 0-1)
        val ends = BleProtocolAPI.buildPacketsForLines(rows.toList(), 0, 0).count { it[4] == it[6] && it[5] == it[7] }
        // 301 block ends for 602 rows means each block carries two rows.
        assertEquals(301, ends)
    }

    @Test fun splitLimitFollowsTheImageSize() {
        // A wide image must be allowed more splits than a tall image of the same area.
        assertTrue(ImageSplitLimitUtils.calcMaxSplitCount(4000, 1000) > ImageSplitLimitUtils.calcMaxSplitCount(1000, 4000))
        // For 1000 x 1000 the limit is 1000 / 48, which integer division makes 20.
        assertEquals(1000 / 48, ImageSplitLimitUtils.calcMaxSplitCount(1000, 1000))
    }
}
