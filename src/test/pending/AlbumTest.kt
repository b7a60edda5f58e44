// Issue 10 tests, kept out of the test sources until the screen layer (build/sources/album.txt) is in the build:
// then move this file to src/test/kotlin/com/lorreto/instantcamera/.
package com.lorreto.instantcamera

import android.Manifest
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumActivity
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumAdapter
import com.lorreto.instantcamera.ui.print_preview.PreLookPrintPreviewActivity
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.P7Camera
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The camera album from Home against the P7 stand-in: browse, back up, delete; the remote shutter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AlbumTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var driver: ScreenDriver
    private lateinit var camera: P7Camera

    @Before
    fun start() {
        ApiServer.forApp()
        Devices.phone(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        camera = Devices.cameraOn(app)
        driver = ScreenDriver().launch().step("tap:id/tv_confirm").step("tap:id/cameraFirstConnectLayout").wait(3000)
    }

    @After
    fun stop() { Devices.step(app, "camera-off") }

    private fun openAlbum(): AlbumAdapter {
        driver.tap("id/layoutPhotoAlbum").wait(3000)
        val list = (driver.top as AlbumActivity).findViewById<RecyclerView>(R.id.pictureRecyclerView)
        val adapter = (list.adapter as ConcatAdapter).adapters.first() as AlbumAdapter
        waitFor { adapter.items.size == camera.photos.size && adapter.items.all { File(it.thumbPath).exists() } }
        return adapter
    }

    private fun waitFor(seconds: Int = 10, ok: () -> Boolean) {
        repeat(seconds * 4) { if (ok()) return; driver.wait(250) }
        assertTrue("timed out", ok())
    }

    /** Every photo on the camera is listed under its name, each with its thumbnail file on the phone. */
    @Test
    fun albumListsTheCamerasPhotosWithThumbnails() {
        val adapter = openAlbum()
        assertEquals(camera.photos.keys.toList(), adapter.items.map { it.displayName })
    }

    /** A selected photo backed up lands whole on the phone; deleting one takes it off the camera and the list. */
    @Test
    fun backUpThenDeleteOnePhoto() {
        val adapter = openAlbum()
        val name = adapter.items.first().displayName
        val before = camera.photos.size
        driver.tap("id/batchBt").wait(300)
        (driver.top as AlbumActivity).findViewById<RecyclerView>(R.id.pictureRecyclerView)
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        driver.tap("id/backupBt").wait(3000)
        assertArrayEquals(camera.photos[name], File(FileUtils.picFontPath, name).readBytes())

        driver.tap("id/deleteBt").wait(300).tap("id/btn_confirm").wait(3000)
        waitFor { adapter.items.size == before - 1 }
        assertFalse(camera.photos.containsKey(name))
        assertTrue(adapter.items.none { it.displayName == name })
    }

    /** The remote shutter takes a photo on the camera and opens its print preview with the received file. */
    @Test
    fun remoteShutterTakesAPhotoAndShowsIt() {
        val before = camera.photos.size
        camera.mode = 4
        driver.tap("id/layoutRemoteControl").wait(3000)
        driver.tap("id/shutterBtn").wait(3000)
        assertEquals(before + 1, camera.photos.size)
        assertTrue(driver.top is PreLookPrintPreviewActivity)
        val shown = LocalDataUtils._preparePicLs.value!!.first()
        assertArrayEquals(camera.photos.values.last(), File(shown.originalPicPath!!).readBytes())
    }
}
