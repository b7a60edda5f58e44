package com.lorreto.instantcamera.ui.beautify

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The photo editor (issue 13, jobs 1 and 2) reached from the print preview's "beautify" button, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class EditorJobsTest {
    private lateinit var d: ScreenDriver

    @Before
    fun start() {
        ApiServer.forApp()
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        Devices.phone(d.app)
    }

    /** A grey photo picked for printing, the print preview open on it. */
    private fun preview(): MediaRawData {
        val file = File(d.app.cacheDir, "edit.jpg").apply {
            outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(128, 128, 128)) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
        val pic = MediaRawData(7, "edit.jpg", 0, file.path, true, originalPicPath = file.path)
        LocalDataUtils._preparePicLs.value = listOf(pic)
        d.launch(Intent(d.app, PrintPreviewActivity::class.java))
        return pic
    }

    /** Gives the app up to 60 s of clock (12 s real time) for [done]. */
    private fun waitFor(done: () -> Boolean) {
        repeat(60) { if (!done()) d.wait(1000) }
    }

    /** Scrolls the list [list] to item [index] and taps it. */
    private fun tapItem(list: String, index: Int) {
        val rv = d.find(list) as RecyclerView
        rv.scrollToPosition(index)
        d.wait(300)
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        d.wait(1500)
    }

    @Test
    fun filterFrameStickerAndCropAreSavedAndGoBackToThePrintPreview() {
        val pic = preview()
        d.step("tap:id/btnBeauty").wait(2000)
        d.step("tap:id/btnFilter")
        tapItem("id/filterRecyclerView", 1) // "Warm" from the server
        d.step("tap:id/sureBt")
        d.step("tap:id/btnFrame")
        tapItem("id/photoFrameRecyclerView", 1)
        d.step("tap:id/sureBt")
        d.step("tap:id/btnSticker")
        tapItem("id/stickerRecyclerView", 0)
        d.step("tap:id/sureBt")
        d.step("tap:id/btnCrop")
        tapItem("id/aspectRatioRecyclerView", 1)
        d.step("tap:id/sureBt").wait(2000)
        d.shot("edited")
        d.step("tap:id/btnComplete")
        waitFor { d.top is PrintPreviewActivity }

        val saved = BitmapFactory.decodeFile((d.top as PrintPreviewActivity).picQualityPathMap[pic.id]!!)
        val photo = saved.getPixel(saved.width / 2, saved.height / 4)
        assertTrue("the grey photo is warmed", Color.red(photo) > Color.blue(photo) + 20)
        assertNotEquals("frame over the edge", photo, saved.getPixel(2, 2))
        assertNotEquals("sticker in the middle", photo, saved.getPixel(saved.width / 2, saved.height / 2 + 20))
        assertNotEquals("the cropped photo leaves the canvas' foot free", photo, saved.getPixel(saved.width / 2, saved.height - 60))
    }

    @Test
    fun templateFromTheServerIsAppliedInTheEditor() {
        val pic = preview()
        d.step("tap:id/btnBeauty").wait(2000)
        d.step("tap:id/btnTemplate").wait(1000)
        val list = d.find("id/filterRecyclerView") as RecyclerView
        val index = (list.adapter as com.lorreto.instantcamera.ui.beautify.template.TemplateAdapter).items
            .indexOfFirst { it.templateName == "Warm Morning" } // the stand-in's LUT "Warm" and frame "White border"
        tapItem("id/filterRecyclerView", index)
        d.step("tap:id/sureBt").wait(2000)
        d.shot("template")
        d.step("tap:id/btnComplete")
        waitFor { d.top is PrintPreviewActivity }

        val saved = BitmapFactory.decodeFile((d.top as PrintPreviewActivity).picQualityPathMap[pic.id]!!)
        val photo = saved.getPixel(saved.width / 2, saved.height / 2)
        assertTrue("the template's filter warms the photo", Color.red(photo) > Color.blue(photo) + 20)
        assertNotEquals("the template's frame", photo, saved.getPixel(2, 2))
    }
}
