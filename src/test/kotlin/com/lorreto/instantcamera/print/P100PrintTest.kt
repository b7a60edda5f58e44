package com.lorreto.instantcamera.print

import android.graphics.Bitmap
import android.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.evbelor.cp2100lib.config.ErrorCode
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.protocol.spp.BtStatus
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.spp.P100Printer
import java.io.File
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** A photo printed on the P100 stand-in through BtPrinterHelper and cp2100lib. */
@RunWith(RobolectricTestRunner::class)
class P100PrintTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var printer: P100Printer

    /** One printer and one link for the class (cp2100lib keeps one operator per process). */
    @Before
    fun connect() {
        Devices.phone(context)
        BtPrinterHelper.init(context)
        if (Devices.p100 == null) Devices.step(context, "p100")
        printer = Devices.p100!!
        // Connects only when no link exists yet, so a link left by an earlier test is reused.
        if (!BtPrinterHelper.isConnected()) BtPrinterHelper.connect(context, MyDevice(model = "P100", mac = printer.address))
        waitFor { BtPrinterHelper.isConnected() }
    }

    @After
    fun ready() {
        // Puts the state bytes back to zeros, the value the print test runs with, after
        // noPaperAndOverheatReachTheStatus changes them.
        printer.state = byteArrayOf(0, 0, 0)
        // A LiveData post left queued at a test's end would hold back every later post of the shared helper.
        ShadowLooper.idleMainLooper()
    }

    /**
     * Same wait with an empty failure message.
     */
    private fun waitFor(cond: () -> Boolean) = waitFor({ "" }, cond)

    private fun waitFor(what: () -> Any?, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!cond() && System.currentTimeMillis() < end) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        // cond is checked once more after the loop, so a timeout fails with the text of what
        // evaluated at that moment.
        assertTrue(what().toString(), cond())
    }

    private fun photo(): MediaRawData {
        // A solid-colour 64×48 bitmap saved as JPEG in cacheDir; its path is given both as the
        // media path and as originalPicPath.
        val bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(200, 60, 30)) }
        val file = File(context.cacheDir, "p100.jpg").apply { outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 90, it) } }
        return MediaRawData(1, "p100.jpg", 0, file.path, true, originalPicPath = file.path)
    }

    @Test
    fun photoIsConvertedCompressedAndPrintedWithProgress() {
        LocalDataUtils.finalPrintLs = listOf(photo())
        val steps = LinkedBlockingQueue<Pair<BtStatus, Int>>()
        // Each callback stores its status with its third argument. The queue hands them from the
        // callback to the polling loop below.
        BtPrinterHelper.print(0, 1) { status, _, a, _ -> steps.add(status to a) }
        val seen = mutableListOf<Pair<BtStatus, Int>>()
        val end = System.currentTimeMillis() + 20_000 // steps arrive on the main looper
        // Loops until the last step is SUCCESS or ERROR or 20 s pass; with no steps yet,
        // lastOrNull is null and the loop continues.
        while (seen.lastOrNull()?.first !in setOf(BtStatus.SUCCESS, BtStatus.ERROR) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            steps.poll(20, TimeUnit.MILLISECONDS)?.let { seen += it }
        }
        // The message lists every step seen, so a failure shows the whole sequence.
        assertEquals(seen.toString(), BtStatus.SUCCESS, seen.last().first)
        assertTrue(seen.toString(), seen.any { it.first == BtStatus.PRINT })
        assertTrue("Y, M, C and overcoat planes reach the printer", printer.printedPlanes > 0)
    }

    @Test
    fun noPaperAndOverheatReachTheStatus() {
        printer.state = byteArrayOf(0x02, 0x02, 0x00)
        // The version is read before checkState, so the wait accepts only a status produced after
        // this request and not an older one.
        val version = BtPrinterHelper.printerStatusVersion
        BtPrinterHelper.checkState()
        waitFor { BtPrinterHelper.printerStatusVersion > version }
        // On timeout the message shows the status value current at that point.
        waitFor({ BtPrinterHelper.printerStatus.value }) {
            val status = BtPrinterHelper.printerStatus.value
            status?.list?.contains(ErrorCode.MISSPAPER) == true && BtPrinterHelper.isOverheatStatus(status)
        }
    }
}
