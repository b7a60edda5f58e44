/*
 * Runs TestBleActivity against a P300Printer peripheral and reads results from the activity's log
 * text and the printer's counters. Before each test, a phone is set up, the printer is switched
 * on, the activity opens, BleHelper connects, and the test waits until the printer has
 * notifications subscribed. Afterwards, the link is closed and the printer switched off. Print
 * tests press buttons and then poll until the log shows the handshake confirmation or an error.
 * Each poll round advances the main looper, since the handshake is timed on it. Setting
 * printResult changes the printer's answer, as the overheat test shows by resuming from batch 2.
 */
package com.lorreto.instantcamera.ui.splash

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.databinding.ActivityTestBleBinding
import com.lorreto.modulecommon.device.BleHelper
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.ble.BlePeripherals
import com.lorreto.stubs.devices.ble.P300Printer
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast

/** The BLE bench (started by explicit intent) against the P300 stand-in: a picked image printed, an OTA run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TestBleActivityTest : DeviceTestBase() {
    private val printer = P300Printer()
    private lateinit var activity: TestBleActivity
    /**
     * Binds again on every access from the content view's first child, so it always reflects the
     * current activity.
     */
    private val vb get() = ActivityTestBleBinding.bind(activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0))
    /**
     * Read fresh on every access, so polling sees new log lines.
     */
    private val log get() = vb.tvLog.text.toString()

    @Before fun open() {
        Devices.phone(context)
        BlePeripherals.switchOn(printer)
        activity = Robolectric.buildActivity(TestBleActivity::class.java, Intent(context, TestBleActivity::class.java)).setup().get()
        BleHelper.connect(MyDevice(mac = printer.mac))
        // Commands are sent only after the subscription is in place, so the printer's replies
        // reach the app.
        until("notifications on") { BlePeripherals.subscribed(printer).takeIf { it } }
    }

    @After fun off() { BleHelper.disconnect(); BlePeripherals.switchOff(printer) }

    @Test fun pickedImageIsPrinted() {
        val png = File(context.cacheDir, "pick.png").apply {
            // A 120×80 all-black image, compressed to PNG bytes in memory and then written to the
            // file.
            val bmp = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
            writeBytes(java.io.ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        }
        vb.btnPickImage.performClick()
        // Answers the pick request the button just started, with the PNG's file URI.
        val pick = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        vb.btnTestPrint.performClick()
        // the handshake goes out 200 ms (main-looper clock) after the last batch
        until("print end", 30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); log.takeIf { "打印完成握手确认" in it || "错误" in it } }
        assertTrue(log, "打印完成握手确认: 设备已收到" in log && printer.linesReceived > 0)
    }

    @Test fun rawTxtIsPrintedAndShared() {
        vb.btnLoadRawTxt.performClick()
        vb.btnTestPrint.performClick()
        // The second press, made while the first run is still in progress, must log the busy
        // message instead of starting another print.
        vb.btnTestPrint.performClick()
        assertTrue(log, "正在打印中，请稍候..." in log)
        until("print end", 30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); log.takeIf { "打印完成握手确认" in it || "错误" in it } }
        // The loaded raw text has 16 rows, the log reports send progress from 1, and the printer
        // must have received rows.
        assertTrue(log, "总行数: 16" in log && "发送进度: 1 / " in log && "打印完成握手确认: 设备已收到" in log && printer.linesReceived > 0)
        assertTrue(ShadowToast.showedToast("最后一组已发送，准备握手"))
        vb.btnSharePackedTxt.performClick()
        // The share starts a chooser; the actual send intent sits in its EXTRA_INTENT, carrying
        // the stream URI.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val uri = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        // The file is shared through the app's own fileprovider authority, under the name
        // ble_raw_test.txt.
        assertEquals("${context.packageName}.fileprovider", uri.authority)
        assertEquals("ble_raw_test.txt", uri.lastPathSegment)
    }

    @Test fun overheatedPrintResumesAndEnds() {
        printer.printResult = 2
        vb.btnLoadRawTxt.performClick()
        vb.btnTestPrint.performClick()
        // The stop condition also accepts an interruption line, so a broken run ends the wait
        // instead of timing out.
        until("print end", 30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); log.takeIf { "打印完成握手" in it || "错误" in it || "中断" in it } }
        // Resuming from batch 2 and the 200 ms pause before the handshake must both appear,
        // followed by the confirmation.
        assertTrue(log, "从批次 2 继续发送" in log && "等待 200ms 后发送握手" in log && "打印完成握手确认: 设备已收到" in log)
    }

    @Test fun rawTxtRowsOfAnotherGrayLevelAreRefused() {
        vb.btnLoadRawTxt.performClick()
        // Choosing 4 levels after loading makes the rows mismatch: the first row has 288 bytes,
        // while 4 levels expect 144.
        vb.rb4.performClick()
        vb.btnTestPrint.performClick()
        until("parse end") { log.takeIf { "TXT解析" in it } }
        assertTrue(log, "TXT第1行字节数=288，当前4阶期望=144" in log)
        // The refused parse sends nothing to the printer.
        assertEquals(0, printer.linesReceived)
    }

    @Test fun otaPushesTheServersFirmware() {
        ApiServer.forApp()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Marks the active network as Wi-Fi with internet, so the OTA path sees a usable
        // connection to ApiServer.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        vb.btnOtaTest.performClick()
        until("ota end", 40) { log.takeIf { "OTA 测试成功" in it || "OTA 测试失败" in it } }
        assertTrue(log, "OTA 测试成功" in log)
        // Success must come with firmware blocks actually received by the printer.
        assertTrue(printer.otaBlocks.isNotEmpty())
    }
}
