package com.lorreto.instantcamera.ui.id_photo

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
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

/** Issue 13 job 3: size, photo from the phone's album, portrait cut out onto a colour, print layout in the preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi", shadows = [IDPhotoCutOutTest.OneFace::class])
class IDPhotoJobTest {

    @Test
    fun pickedPortraitIsCutOutOntoBlueAndLaidOutForPrint() {
        val d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        com.blankj.utilcode.util.Utils.init(d.app) // ActivityUtils' activity list would still be an earlier test's
        Devices.phone(d.app)
        IDPhotoCutOutTest.OneFace.present = true
        // one photo in the phone's album: a brown figure on white
        PhoneMediaStore.install()
        PhoneGallery.add(d.app, "Camera", "me.jpg", Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            setPixels(IntArray(200 * 580) { Color.rgb(90, 60, 40) }, 0, 200, 200, 220, 200, 580)
        })
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        d.launch(Intent(d.app, IDPhotoActivity::class.java))
        d.step("tap:id/btnConfirm") // the hint of the day
        d.step("tap:id/btnUploadPhoto").wait(2000)
        (d.find("id/photoGrid") as RecyclerView).findViewHolderForAdapterPosition(photoIndex(d))!!.itemView.performClick()
        repeat(60) { if ((d.find("id/photoView") as? android.widget.ImageView)?.drawable == null) d.wait(1000) } // the portrait is prepared
        d.shot("adjust")
        val blue = (d.find("id/bgColorView") as ViewGroup).getChildAt(2) // original, spacing, first colour
        blue.performClick()
        d.wait(500)
        d.step("tap:id/rightTvPri").wait(2000)
        d.step("tap:id/rightTvPri")
        repeat(60) { if (d.top !is PrintPreviewActivity) d.wait(1000) }
        d.shot("print layout")

        assertTrue(d.top is PrintPreviewActivity)
        val layout = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        val colours = IntArray(layout.width * layout.height).also { layout.getPixels(it, 0, layout.width, 0, 0, layout.width, layout.height) }.toSet()
        assertTrue("the chosen background shows in the layout", colours.any { Color.blue(it) > Color.red(it) + 80 })
        assertTrue("the portrait is kept", colours.any { Color.red(it) in 70..110 && Color.blue(it) in 25..60 })
    }

    /** The grid may start with the camera tile: the first photo's position. */
    private fun photoIndex(d: ScreenDriver): Int {
        val grid = d.find("id/photoGrid") as RecyclerView
        return if (grid.adapter!!.itemCount > 1) 1 else 0
    }
}
