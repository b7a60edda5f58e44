package com.lorreto.instantcamera

import android.Manifest
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.blankj.utilcode.util.Utils
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumActivity
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumAdapter
import com.lorreto.instantcamera.ui.phone_pic_check.PhotoSelectHomeActivity
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.PhotoAdapter
import com.lorreto.instantcamera.ui.play.PlayActivity
import com.lorreto.instantcamera.ui.print_preview.PreLookPrintPreviewActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.remote.RemoteActivity
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.ProtocolConstants
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.P7Camera
import com.lorreto.stubs.devices.phone.PhoneMediaStore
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
import org.robolectric.annotation.LooperMode

/** From Home against the P7 stand-in: the album (browse, back up, view, delete, print, play), the remote shutter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST) // the crash guard loops the main looper after consent
class AlbumTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var driver: ScreenDriver
    private lateinit var camera: P7Camera
    private lateinit var store: PhoneMediaStore

    @Before
    fun start() {
        ApiServer.forApp()
        Utils.init(app) // utilcode's init provider (from its own manifest) is not run here
        LocalDataUtils.clearLastCamera() // a new user: no device bound yet (the app's prefs object outlives one test)
        Devices.phone(app)
        store = PhoneMediaStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.NEARBY_WIFI_DEVICES)
        shadowOf(app.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        camera = Devices.cameraOn(app)
        driver = ScreenDriver().launch()
        // the consent is kept in the app's prefs object, which outlives one test
        if (driver.find("id/tv_confirm") != null) driver.step("tap:id/tv_confirm")
        driver.step("device:tag:wifi") // the camera's NFC tag held to the phone connects it
        waitFor { deviceVM.isConnected.value == true }
        // the link then fetches the camera's current photo (event 10009): the album's requests wait until that transfer
        // has ended, as a user's would; the app's file receiver takes one transfer at a time (README, known gaps)
        val current = File(FileUtils.picFontPath, camera.photos.keys.last())
        waitFor { current.exists() && !ProtocolConstants.isTransferring.get() }
    }

    @After
    fun stop() {
        // the app's link and activity tracker outlive the test: disconnect and close so the next start begins clean
        main { deviceVM.disconnectPLDCamera(); driver.activities.forEach { it.finish() } }
        driver.wait(500)
        Devices.step(app, "camera-off")
        // each test stands for a new process: the next application must not find this one's network singleton
        NetworkManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Runs [block] on the app's main thread (the looper has its own thread here). */
    private fun <T> main(block: () -> T): T {
        var r: Result<T>? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync { r = runCatching(block) }
        return r!!.getOrThrow()
    }

    private fun list() = main { (driver.top as AlbumActivity).findViewById<RecyclerView>(R.id.pictureRecyclerView) }
    private fun items(adapter: AlbumAdapter) = main { adapter.items.toList() }
    private fun tapItem(position: Int) = main { list().findViewHolderForAdapterPosition(position)!!.itemView.performClick() }

    /** Enters the album's batch mode and selects the item at [position]. */
    private fun select(position: Int) {
        driver.step("tap:id/batchBt")
        tapItem(position)
    }

    /** Opens the album from Home; its list's adapter. */
    private fun albumAdapter(): AlbumAdapter {
        driver.step("tap:id/layoutPhotoAlbum")
        waitFor { driver.top is AlbumActivity }
        return main { (list().adapter as ConcatAdapter).adapters.first() as AlbumAdapter }
    }

    /** Opens the album from Home and waits until [names] are listed, each with its thumbnail file. */
    private fun openAlbum(names: Collection<String> = camera.photos.keys): AlbumAdapter {
        val adapter = albumAdapter()
        waitFor { items(adapter).let { i -> i.map { it.displayName } == names.toList() && i.all { File(it.thumbPath).exists() } } }
        return adapter
    }

    /**
     * Lets the app run until [ok], for at most [seconds] of real time. The app's clock goes no faster than real time here:
     * the camera link runs on its own threads, and the app's own transfer timeouts must not run out before its replies.
     */
    private fun waitFor(seconds: Int = 45, ok: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) { if (ok()) return; driver.wait(100); Thread.sleep(100) }
        assertTrue("timed out; on screen:\n" + driver.dump(), ok())
    }

    /** The camera's photos, then its videos, are listed under their names, each with its thumbnail. */
    @Test
    fun albumListsTheCamerasPhotosAndVideosWithThumbnails() {
        val adapter = openAlbum()
        driver.step("tap:${app.getString(R.string.video)}")
        waitFor { items(adapter).let { i -> i.map { it.displayName } == camera.videos.keys.toList() && i.all { File(it.thumbPath).exists() } } }
    }

    /** A selected photo backed up lands whole in the phone's store, the backup tab lists it, and it opens full screen. */
    @Test
    fun backUpAPhotoThenViewItFromThePhone() {
        val adapter = openAlbum()
        val name = items(adapter).first().displayName
        select(0)
        driver.step("tap:id/backupBt")
        waitFor { store.files(video = false).isNotEmpty() }
        assertArrayEquals(camera.photos[name], store.files(video = false).single { it.name == name }.readBytes())

        driver.step("tap:id/closeImg").step("tap:${app.getString(R.string.backed_up)}")
        waitFor { items(adapter).map { it.displayName } == listOf(name) }
        tapItem(0)
        driver.wait(500)
        assertEquals("1/1", main { (driver.find("id/pageIndicator") as TextView).text.toString() })
    }

    /** A selected photo deleted goes off the camera and the list. */
    @Test
    fun deleteOnePhoto() {
        val adapter = openAlbum()
        val name = items(adapter).first().displayName
        select(0)
        driver.step("tap:id/deleteBt").step("tap:id/btn_confirm")
        waitFor { items(adapter).size == 2 }
        assertFalse(camera.photos.containsKey(name))
        assertTrue(items(adapter).none { it.displayName == name })
    }

    /** With all selected, the camera is told to delete all its photos and the list empties. */
    @Test
    fun deleteAllPhotos() {
        val adapter = openAlbum()
        driver.step("tap:id/batchBt").step("tap:id/allBt")
        driver.step("tap:id/deleteBt").step("tap:id/btn_confirm")
        waitFor { items(adapter).isEmpty() }
        assertTrue(camera.photos.isEmpty())
    }

    /** A selected photo is fetched whole and handed on to the print preview. */
    @Test
    fun printAPhotoHandsItToThePrintPreview() {
        val adapter = openAlbum()
        val name = items(adapter)[1].displayName
        select(1)
        driver.step("tap:id/batchPrint")
        waitFor { driver.top is PrintPreviewActivity }
        val handed = LocalDataUtils._preparePicLs.value!!.single()
        assertEquals(name, handed.displayName)
        assertArrayEquals(camera.photos[name], File(handed.originalPicPath!!).readBytes())
    }

    /** With two: both photos batch-printed on the P7 go to it, one each (not one of them twice). */
    @Test
    fun twoPhotosBatchPrintedBothReachTheP7() {
        val adapter = openAlbum()
        val names = items(adapter).take(2).map { it.displayName }
        select(0)
        tapItem(1)
        driver.step("tap:id/batchPrint")
        waitFor { driver.top is PrintPreviewActivity }
        driver.step("tap:id/btnPrint").step("tap:id/btnPrintNow")
        waitFor(60) { camera.printed.size == 2 }
        // the files the P7's print page made each print from
        assertEquals(names.map { camera.photos[it]!!.contentHashCode() }.toSet(),
            LocalDataUtils.finalPrintLs.map { File(it.originalPicPath!!).readBytes().contentHashCode() }.toSet())
    }

    /** Tapping a camera video downloads it whole and plays it. */
    @Test
    fun playACameraVideo() {
        val adapter = openAlbum()
        driver.step("tap:${app.getString(R.string.video)}")
        waitFor { items(adapter).size == camera.videos.size && items(adapter).all { File(it.thumbPath).exists() } }
        tapItem(0)
        waitFor(60) { driver.top is PlayActivity && store.files(video = true).isNotEmpty() } // the whole video comes first
        val play = driver.top as PlayActivity
        assertEquals(camera.videos.keys.first(), (play.intent.getSerializableExtra("") as MediaRawData).displayName)
        val saved = store.files(video = true).single()
        assertArrayEquals(camera.videos.values.first(), saved.readBytes())
        val playing = main { play.findViewById<PlayerView>(R.id.playerView).player!!.currentMediaItem!!.localConfiguration!!.uri }
        assertEquals(saved.path, playing.path)
        // the player shows the video's 10 s and moves on while it plays
        waitFor { main { play.findViewById<TextView>(R.id.tvTime).text.matches(Regex("00:0[1-9]/00:10")) } }
    }

    /** Asking first: without the photo permission, the tapped camera video opens once the user allows it. */
    @Test
    fun aCameraVideoOpensOnceThePhotoPermissionIsAllowed() {
        val adapter = openAlbum()
        driver.step("tap:${app.getString(R.string.video)}")
        waitFor { items(adapter).size == camera.videos.size && items(adapter).all { File(it.thumbPath).exists() } }
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)
        tapItem(0)
        driver.step("wait:2000")
        driver.step("allow")
        waitFor(60) { driver.top is PlayActivity }
        assertEquals(camera.videos.keys.first(), ((driver.top as PlayActivity).intent.getSerializableExtra("") as MediaRawData).displayName)
    }

    /** Live view opens, the shutter takes a photo on the camera, its preview shows and goes on to print. */
    @Test
    fun remoteShutterTakesAPhotoAndShowsIt() {
        val before = camera.photos.size
        driver.step("device:camera-remote")
        driver.step("tap:id/layoutRemoteControl")
        waitFor { driver.top is RemoteActivity && camera.rtspOn }
        // 90 frames of the live view lift its mask
        waitFor { main { ((driver.top as RemoteActivity).findViewById<View>(R.id.filteredImageView).background as ColorDrawable).color == Color.TRANSPARENT } }
        driver.step("tap:id/shutterBtn")
        waitFor { driver.top is PreLookPrintPreviewActivity }
        assertEquals(before + 1, camera.photos.size)
        val shown = LocalDataUtils._preparePicLs.value!!.first()
        assertArrayEquals(camera.photos.values.last(), File(shown.originalPicPath!!).readBytes())
        driver.step("tap:id/rightTvPri")
        waitFor { driver.top is PrintPreviewActivity }
    }

    /** Backing up a photo the phone already holds keeps a single copy in the phone's store. */
    @Test
    fun aSecondBackupOfTheSamePhotoKeepsOneCopy() {
        val adapter = openAlbum()
        val name = items(adapter).first().displayName
        repeat(2) {
            select(0)
            driver.step("tap:id/backupBt")
            waitFor { store.files(video = false).isNotEmpty() }
            driver.wait(1000).step("tap:id/closeImg")
        }
        assertEquals(listOf(name), store.files(video = false).map { it.name })
    }

    /** A thumbnail the camera cannot read is asked for three times (two retries), then skipped: the rest still load. */
    @Test
    fun aFailingThumbnailIsRetriedTwiceThenSkipped() {
        val broken = camera.photos.keys.elementAt(1)
        camera.brokenThumbnails += broken
        val adapter = albumAdapter()
        waitFor { items(adapter).count { File(it.thumbPath).exists() } == camera.photos.size - 1 }
        assertEquals(3, camera.thumbnailRequests[broken])
        assertTrue(items(adapter).single { it.displayName == broken }.thumbPath.isEmpty())
    }

    /** The print picker's camera tab (its own loader) retries a failing thumbnail twice too, then loads the rest. */
    @Test
    fun thePrintPickersCameraTabSkipsAFailingThumbnail() {
        val broken = camera.photos.keys.elementAt(1)
        camera.brokenThumbnails += broken
        driver.step("tap:id/layoutPrint")
        waitFor { driver.top is PhotoSelectHomeActivity }
        // as a user, Camera is tapped once the phone tab has settled (its album row filled): the album list arriving
        // later reloads the current tab, and on Camera asks the camera's names again mid-load (the app's own race)
        waitFor { main { (driver.top as PhotoSelectHomeActivity).findViewById<RecyclerView>(R.id.classificationRecyclerView).adapter!!.itemCount } > 0 }
        driver.step("tap:${app.getString(R.string.camera_pic)}")
        val adapter = main { (driver.top as PhotoSelectHomeActivity).findViewById<RecyclerView>(R.id.pictureRecyclerView).adapter as PhotoAdapter }
        waitFor { main { adapter.items.count { File(it.thumbPath).exists() } } == camera.photos.size - 1 }
        assertEquals(3, camera.thumbnailRequests[broken])
    }
}
