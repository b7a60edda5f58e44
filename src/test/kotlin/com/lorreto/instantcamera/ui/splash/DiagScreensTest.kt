/*
 * Opens each diagnostic activity with Robolectric, feeds it input through its own buttons, and
 * checks the text, bitmaps or started activities it produces. Image input is a generated grey ramp
 * written as a PNG and delivered by answering the activity's pending result request. Work that
 * finishes later is awaited with until, which advances the main looper and sleeps in real time
 * until a condition holds or a wall-clock deadline passes. The consumable test also needs
 * ApiServer, a phone and a p100 printer from Devices. The guide tests initialise utilcode's Utils
 * and destroy their activities at the end.
 */
package com.lorreto.instantcamera.ui.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import androidx.viewpager2.widget.ViewPager2
import com.lorreto.instantcamera.ui.content_edit.split.ImageSplitDemoActivity
import com.lorreto.instantcamera.ui.guide.GuideActivity
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.test.ConsumableTestActivity
import com.lorreto.modulecommon.protocol.spp.BtPrinterHelper
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The diagnostic screens, each started by explicit intent, do their one thing on the input given. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiagScreensTest {
    private val context = ApplicationProvider.getApplicationContext<MineApp>()

    /** A left-to-right grey ramp as a PNG file. */
    private fun ramp(w: Int, h: Int) = File(context.cacheDir, "ramp.png").apply {
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // Each pixel's grey is x*255/(w-1); for w=96, x=0 gives 0 and x=95 gives 255, so the ramp
        // spans black to white. w must be at least 2, or the division is by zero.
        for (x in 0 until w) for (y in 0 until h) (x * 255 / (w - 1)).let { bmp.setPixel(x, y, Color.rgb(it, it, it)) }
        outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /**
     * Uses an explicit intent and setup(), returning the activity already resumed.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, Intent(context, cls)).setup().get()

    /** Answers the activity's pending "pick an image" request with [file]. */
    private fun pick(activity: Activity, file: File) {
        // Takes the most recent startActivityForResult request, so the pick button must be clicked
        // first; with no request pending, asked is null and .intent fails.
        val asked = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Shorthand for a fixed message and a 30 000 ms deadline.
     */
    private fun until(what: String, cond: () -> Boolean) = until({ what }, 30_000, cond)

    /**
     * The message is a lambda so that a failure reports the text as it stands at the deadline, not
     * when waiting began.
     */
    private fun until(what: () -> String, ms: Long, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond() && System.currentTimeMillis() < end) {
            // Each round gives posted and delayed main-looper work 50 ms of looper time. The 20 ms
            // real sleep gives other threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // cond is checked once more, so a condition that turned true just at the deadline still
        // passes.
        assertTrue(what(), cond())
    }

    @Test
    fun grayscaleToolMakesFourLevelsOfThePickedImage() {
        val a = open(Test3Activity::class.java)
        a.findViewById<Button>(R.id.btnPickImage).performClick()
        pick(a, ramp(96, 32))
        // Four levels are chosen before processing; the result text must then name four levels and
        // report a positive row count.
        a.findViewById<RadioGroup>(R.id.rgGrayLevel).check(R.id.rb4)
        a.findViewById<Button>(R.id.btnProcess).performClick()
        val info = a.findViewById<TextView>(R.id.tvResultInfo)
        // The wait ends once the result text carries the row-count label.
        until(info.text.toString()) { "数据行数" in info.text }
        assertTrue(info.text.toString(), "灰度: 4阶" in info.text)
        // Reads the digits after the row-count label; if they are absent, `!!` fails the test.
        assertTrue(info.text.toString(), Regex("数据行数: (\\d+)").find(info.text)!!.groupValues[1].toInt() > 0)
        assertTrue(a.findViewById<ImageView>(R.id.ivResult).drawable is BitmapDrawable)
    }

    @Test
    fun localFilterBenchAppliesTheNextFilter() {
        val a = open(TestCameraLocalFilterActivity::class.java)
        val button = a.findViewById<Button>(R.id.btnNextFilter)
        // The bitmap is captured before the click. Afterwards the shown bitmap must be a different
        // object of the same width, and the button must name EmbeddedFilterType at index 1.
        val original = (a.findViewById<ImageView>(R.id.imgPreview).drawable as BitmapDrawable).bitmap
        button.performClick()
        val shown = (a.findViewById<ImageView>(R.id.imgPreview).drawable as BitmapDrawable).bitmap
        assertNotSame(original, shown)
        assertEquals(original.width, shown.width)
        assertEquals("当前滤镜: " + com.lorreto.modulecommon.model.EmbeddedFilterType.values()[1].name, button.text)
    }

    @Test
    fun splitDemoCutsThePickedImageIntoGrayPieces() {
        val a = open(ImageSplitDemoActivity::class.java)
        a.findViewById<Button>(R.id.btnPickImage).performClick()
        pick(a, ramp(240, 360))
        // The split count is entered as text before the run, and the log must report the same
        // count of 2.
        a.findViewById<TextView>(R.id.etSplitCount).text = "2"
        a.findViewById<Button>(R.id.btnSplitAndProcess).performClick()
        val log = a.findViewById<TextView>(R.id.tvLog)
        // Stops waiting on either the completion text or the exception text, so a failure ends the
        // wait early instead of running the full 30 s.
        until(log.text.toString()) { "全部完成" in log.text || "异常" in log.text }
        assertTrue(log.text.toString(), "拆图+灰阶处理全部完成，共 2 份" in log.text)
    }

    @Test
    fun consumableBenchMatchesThePrintersConsumable() {
        ApiServer.forApp()
        Devices.phone(context)
        // Grants the Bluetooth scan and connect permissions and the location permissions before
        // BtPrinterHelper starts.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        BtPrinterHelper.init(context)
        // The p100 device is stepped into existence only if no earlier test created it, so it can
        // be shared across tests.
        if (Devices.p100 == null) Devices.step(context, "p100")
        val printer = Devices.p100!!
        val a = open(ConsumableTestActivity::class.java)
        val banner = a.findViewById<TextView>(R.id.tv_status_banner)
        // A link left open by an earlier test skips the connect dialog; then only the version read
        // is triggered.
        if (!BtPrinterHelper.isConnected()) {
            a.findViewById<Button>(R.id.btn_connect).performClick()
            // Walks the latest dialog's view tree one level at a time; generateSequence stops at
            // the first level with no children. The first ListView found is the device list.
            val list = generateSequence(listOf(ShadowDialog.getLatestDialog().window!!.decorView)) { level ->
                level.flatMap { v -> (v as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() }
            }.flatten().filterIsInstance<ListView>().first()
            // The row lookup is re-run on every call because the list fills as scan results
            // arrive.
            val row = { (0 until list.adapter.count).firstOrNull { printer.address in list.adapter.getItem(it).toString() } }
            until("the printer is listed") { row() != null }
            list.performItemClick(null, row()!!, 0)
            until("connected") { BtPrinterHelper.isConnected() }
        } else a.findViewById<Button>(R.id.btn_read_version).performClick() // a new link reads the versions by itself
        // The banner must show the version mismatch before matching starts.
        until(banner.text.toString()) { banner.text == "版本不一致" }
        // suppliesVersions is restored in finally, so the printer state changed by matching does
        // not carry into later tests even when an assertion fails.
        val versions = printer.suppliesVersions
        try {
            a.findViewById<Button>(R.id.btn_match).performClick()
            val sub = a.findViewById<TextView>(R.id.tv_status_sub)
            // Allows up to 90 s; the failure message combines banner and sub-status text.
            until({ "${banner.text} ${sub.text}" }, 90_000) { banner.text == "匹配成功" || banner.text == "匹配失败" }
            assertEquals(sub.text.toString(), "匹配成功", banner.text)
            // A successful match must also have sent colour files to the printer.
            assertTrue(printer.colourFiles.isNotEmpty())
        } finally {
            printer.suppliesVersions = versions
        }
    }

    @Test
    fun guideTurnsItsPagesAndSkipOpensTheApp() {
        // what utilcode's UtilsFileProvider does at process start (Robolectric starts no manifest providers)
        com.blankj.utilcode.util.Utils.init(context)
        val guide = Robolectric.buildActivity(GuideActivity::class.java, Intent(context, GuideActivity::class.java)).setup()
        val a = guide.get()
        val pager = a.findViewById<ViewPager2>(R.id.viewPager)
        // 3100 ms of main-looper time moves the pager from page 0 to page 1 without any touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100))
        assertEquals(1, pager.currentItem)
        a.findViewById<android.view.View>(R.id.tv_skip).performClick()
        // The launch may be recorded on the activity or on the application context, so both are
        // checked.
        val started = shadowOf(a).nextStartedActivity ?: shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        // Skip also records that the guide has been seen.
        assertTrue(LocalDataUtils.getHasSeenGuide())
        guide.pause().stop().destroy() // leaves Utils' activity list as it found it
    }

    @Test
    fun guideOverTheAppClosesItselfWhenConfirmOpensTheAppAgain() {
        com.blankj.utilcode.util.Utils.init(context)
        // A MainActivity is already running beneath the guide.
        val home = Robolectric.buildActivity(MainActivity::class.java, Intent(context, MainActivity::class.java)).setup()
        val guide = Robolectric.buildActivity(GuideActivity::class.java, Intent(context, GuideActivity::class.java)).setup()
        val a = guide.get()
        // Confirm is pressed from the last page of guideList.
        a.findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(a.guideList.size - 1, false)
        a.findViewById<android.view.View>(R.id.tv_confirm).performClick()
        val started = shadowOf(a).nextStartedActivity ?: shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue("the guide stays open under the app", a.isFinishing)
        // The intent the guide started creates a second MainActivity, which must not finish itself
        // even though one already exists.
        val again = Robolectric.buildActivity(MainActivity::class.java, started).setup()
        assertFalse(again.get().isFinishing)
        // Activities are torn down in reverse order of creation.
        again.pause().stop().destroy()
        guide.pause().stop().destroy()
        home.pause().stop().destroy()
    }
}
