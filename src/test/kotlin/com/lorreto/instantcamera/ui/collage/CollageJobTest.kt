/*
 * Runs the collage job as a user would: two photos are picked from the phone gallery, a background
 * pattern is chosen in the editor, and the result goes to print. It checks the single prepared
 * picture that PrintPreviewActivity receives. The gallery is filled with solid red and blue
 * images, so the output's pixels show whether both photos were placed. The mock media store and
 * permissions are set up before the picker opens, because the picker reads the gallery when it
 * starts.
 */
package com.lorreto.instantcamera.ui.collage

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.phone.PhoneGallery
import com.lorreto.stubs.devices.phone.PhoneMediaStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Collage: two photos from the phone's album, a layout and a pattern, the collage handed to the print preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class CollageJobTest {

    @Test
    fun twoPickedPhotosAreComposedAndGoToThePrintPreview() {
        // Screenshots are written to the directory named by the "screens" system property when it
        // is set.
        val d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        com.blankj.utilcode.util.Utils.init(d.app) // ActivityUtils' activity list would still be an earlier test's
        ApiServer.forApp()
        Devices.phone(d.app)
        // The media store is installed before photos are added, so PhoneGallery.add can register
        // them.
        PhoneMediaStore.install()
        PhoneGallery.add(d.app, "Camera", "red.jpg", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) })
        PhoneGallery.add(d.app, "Camera", "blue.jpg", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) })
        // Both the newer and the older media read permissions are granted, so the picker can read
        // the gallery on either permission model.
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        d.launch(Intent(d.app, CollagePhotoPickerActivity::class.java))
        val grid = d.find("id/photoGrid") as RecyclerView
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The first two grid positions are the two added photos, picked in order.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        d.step("tap:id/btnSelect")
        // Waits up to 60 seconds for the editor's layout list to appear.
        repeat(60) { if (d.find("id/layoutList") == null) d.wait(1000) }
        d.shot("editor")
        d.step("tap:id/tabBackground")
        d.step("tap:id/tabPattern")
        (d.find("id/patternList") as RecyclerView).apply { scrollToPosition(1); d.wait(300) }
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        d.wait(1000)
        d.shot("pattern")
        d.step("tap:id/rightTvPri")
        // Waits up to 60 seconds for the print preview; the assertion that follows reports the
        // screen dump if it never appears.
        repeat(60) { if (d.top !is PrintPreviewActivity) d.wait(1000) }

        assertTrue(d.dump(), d.top is PrintPreviewActivity)
        val out = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        // A width-to-height ratio of 2/3 within 0.01, e.g. 800 x 1200 gives 0.667.
        assertEquals("the print preview's 2:3 paper", 2f / 3f, out.width / out.height.toFloat(), 0.01f)
        val px = IntArray(out.width * out.height).also { out.getPixels(it, 0, out.width, 0, 0, out.width, out.height) }
        // Each colour test needs a strongly red or strongly blue pixel with little of the other
        // channel, so blended or tinted pixels do not count.
        assertTrue("the red photo is in a cell", px.any { Color.red(it) > 200 && Color.blue(it) < 60 })
        assertTrue("the blue photo is in a cell", px.any { Color.blue(it) > 200 && Color.red(it) < 60 })
    }
}
