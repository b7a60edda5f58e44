// Issue 12 tests kept out of the test sources until content edit and the cameras are in the build (they need the
// editor's ui/beautify and print's PrintPreviewActivity; see build/sources/thermal.txt). Move to
// src/test/kotlin/com/lorreto/instantcamera/ui/content_edit/ then; not run yet.
package com.lorreto.instantcamera.ui.content_edit

import android.content.Intent
import android.graphics.Bitmap
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.phone_camera.CameraActivity
import com.lorreto.instantcamera.ui.print_preview.ThermalPrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.phonecamera.PhoneCamera
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class ThermalScreensTest {
    private val app get() = MineApp.instance()

    @Before fun api() = ApiServer.forApp()

    private fun photo(): File = File(app.cacheDir, "shot.jpg").apply {
        outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test fun phoneCameraPictureGoesToContentEdit() {
        PhoneCamera.picture = photo()
        val driver = ScreenDriver().launch(Intent(app, CameraActivity::class.java)).step("tap:id/shutterBtn").wait(2000)
        assertTrue(driver.top is ContentEditActivity)
        assertEquals(1, LocalDataUtils.preparePicLs.value?.size)
    }

    @Test fun labelPapersComeFromTheServerAndPrintOpensThePreview() {
        LocalDataUtils._preparePicLs.value = emptyList()
        val driver = ScreenDriver().launch(Intent(app, ContentEditActivity::class.java).putExtra("label_only_mode", true)).wait(2000)
        val edit = driver.top as ContentEditActivity
        assertEquals("Label 40x30", edit.currentPaperConfig?.paperNameStr)   // first label paper (paperType 1)
        driver.step("tap:id/btnPrint").wait(3000)
        assertTrue(driver.top is ThermalPrintPreviewActivity)
    }
}
