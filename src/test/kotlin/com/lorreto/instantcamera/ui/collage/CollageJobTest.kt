package com.lorreto.instantcamera.ui.collage

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Issue 13 job 4: two photos from the phone's album, a layout and a pattern, the collage handed to the print preview. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class CollageJobTest {

    /** The phone's media store with a red and a blue photo. */
    class Album : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.BUCKET_DISPLAY_NAME)).apply {
                photos.forEachIndexed { i, f -> addRow(arrayOf<Any>(i + 1L, f.path, f.name, 10L - i, "Camera")) }
            }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(photos[ContentUris.parseId(uri).toInt() - 1], ParcelFileDescriptor.MODE_READ_ONLY)
        override fun getType(uri: Uri) = "image/png"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
        companion object { var photos = listOf<File>() }
    }

    @Test
    fun twoPickedPhotosAreComposedAndGoToThePrintPreview() {
        val d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        ApiServer.forApp()
        Devices.phone(d.app)
        Album.photos = listOf(Color.RED, Color.BLUE).mapIndexed { i, c ->
            File(d.app.cacheDir, "p$i.png").apply {
                outputStream().use { Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).apply { eraseColor(c) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
        Robolectric.setupContentProvider(Album::class.java, MediaStore.AUTHORITY)
        shadowOf(d.app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE)

        d.launch(Intent(d.app, CollagePhotoPickerActivity::class.java))
        val grid = d.find("id/photoGrid") as RecyclerView
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        d.step("tap:id/btnSelect").wait(3000)
        d.shot("editor")
        d.step("tap:id/tabBackground")
        d.step("tap:id/tabPattern")
        (d.find("id/patternList") as RecyclerView).apply { scrollToPosition(1); d.wait(300) }
            .findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        d.wait(1000)
        d.shot("pattern")
        d.step("tap:id/rightTvPri")
        repeat(20) { if (d.top !is PrintPreviewActivity) d.wait(1000) }

        assertTrue(d.dump(), d.top is PrintPreviewActivity)
        val out = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        val px = IntArray(out.width * out.height).also { out.getPixels(it, 0, out.width, 0, 0, out.width, out.height) }
        assertTrue("the red photo is in a cell", px.any { Color.red(it) > 200 && Color.blue(it) < 60 })
        assertTrue("the blue photo is in a cell", px.any { Color.blue(it) > 200 && Color.red(it) < 60 })
    }
}
