package com.lorreto.instantcamera.ui.content_edit

import android.content.Intent
import android.graphics.Bitmap
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.phone_camera.CameraActivity
import com.lorreto.instantcamera.ui.print_preview.ThermalPrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.DeviceTestBase
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.phonecamera.PhoneCamera
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class ThermalScreensTest : DeviceTestBase() {
    @Before fun api() { ApiServer.forApp(); Devices.phone(context) }

    private fun photo(): File = File(context.cacheDir, "shot.jpg").apply {
        outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    @Test fun phoneCameraPictureGoesToContentEdit() {
        PhoneCamera.picture = photo()
        val driver = ScreenDriver().launch(Intent(context, CameraActivity::class.java)).step("tap:id/shutterBtn")
        until("content edit", 30) { driver.wait(200).top as? ContentEditActivity }
        assertEquals(1, LocalDataUtils.preparePicLs.value?.size)
    }

    @Test fun labelPapersComeFromTheServerAndPrintOpensThePreview() {
        LocalDataUtils._preparePicLs.value = emptyList()
        val driver = ScreenDriver().launch(Intent(context, ContentEditActivity::class.java).putExtra("label_only_mode", true))
        val edit = driver.top as ContentEditActivity
        // first label paper (paperType 1)
        assertEquals("Label 40x30", until("label paper", 30) { driver.wait(200); edit.currentPaperConfig?.paperNameStr })
        driver.step("tap:id/btnPrint")
        until("thermal preview", 30) { driver.wait(200).top as? ThermalPrintPreviewActivity }
    }
}
