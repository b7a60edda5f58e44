/*
 * One end-to-end job on the ID photo screens, driven by ScreenDriver steps on a phone whose newest
 * album photo is a portrait. It picks that photo from the grid, waits for the adjust screen's
 * image, taps a background colour, then taps the top-right action through to the print preview,
 * saving shots along the way. The result is checked by decoding the single prepared print file and
 * searching its colours for a strongly blue pixel and a skin-like one.
 */
package com.lorreto.instantcamera.ui.id_photo

import android.Manifest
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** ID photo: size, photo from the phone's album, portrait cut out onto a colour, print layout in the preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class IDPhotoJobTest {

    @Test
    fun pickedPortraitIsCutOutOntoBlueAndLaidOutForPrint() {
        // When the screens system property is set, the driver gets that directory; otherwise it
        // gets null.
        val d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        com.blankj.utilcode.util.Utils.init(d.app) // ActivityUtils' activity list would still be an earlier test's
        Devices.phone(d.app)
        d.step("device:photos") // the newest is a portrait
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        d.launch(Intent(d.app, IDPhotoActivity::class.java))
        d.step("tap:id/btnConfirm") // the hint of the day
        d.step("tap:id/btnUploadPhoto").wait(2000)
        (d.find("id/photoGrid") as RecyclerView).findViewHolderForAdapterPosition(photoIndex(d))!!.itemView.performClick()
        // Polls for up to 60 seconds; a missing view, or one that is not an ImageView, counts as
        // not ready yet.
        repeat(60) { if ((d.find("id/photoView") as? android.widget.ImageView)?.drawable == null) d.wait(1000) } // the portrait is prepared
        d.shot("adjust")
        d.step("tap:POLICE_BLUE").wait(500)
        d.step("tap:id/rightTvPri").wait(2000)
        d.step("tap:id/rightTvPri")
        repeat(60) { if (d.top !is PrintPreviewActivity) d.wait(1000) }
        d.shot("print layout")

        assertTrue(d.top is PrintPreviewActivity)
        // single() fails the test unless exactly one picture is prepared; its original path is the
        // laid-out print file.
        val layout = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        // Collecting into a set drops repeated colours, so each distinct colour is tested once by
        // the searches below.
        val colours = IntArray(layout.width * layout.height).also { layout.getPixels(it, 0, layout.width, 0, 0, layout.width, layout.height) }.toSet()
        assertTrue("the chosen background shows in the layout", colours.any { Color.blue(it) > Color.red(it) + 80 })
        assertTrue("the face is kept", colours.any { Color.red(it) > 215 && Color.green(it) in 170..210 && Color.blue(it) in 140..180 })
    }

    /** The grid may start with the camera tile: the first photo's position. */
    private fun photoIndex(d: ScreenDriver): Int {
        val grid = d.find("id/photoGrid") as RecyclerView
        // More than one item means the first is the camera tile: a tile plus one photo gives a
        // count of 2 and picks position 1, while a single item is taken as the photo itself.
        return if (grid.adapter!!.itemCount > 1) 1 else 0
    }
}
