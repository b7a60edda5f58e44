/*
 * Drives the template jobs end to end: the home list, the detail page's like, collect and delete
 * actions, author and collection pages, login gating, and use of a template on a P7, P100 and
 * P300. It runs the app's screens through ScreenDriver and calls TemplateViewModel directly,
 * against the stubs' API server and devices. Each test starts logged out from the devices set up
 * in server() and ends in off(). Asynchronous results are awaited with until(), which polls a
 * condition and fails with a dump of the screen. The device tests pick the "Green Field" template
 * and check where its filtered picture ends up.
 */
package com.lorreto.instantcamera.ui.beautify.template

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.print.appWithDevices
import com.lorreto.instantcamera.print.devicesOff
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity
import com.lorreto.instantcamera.ui.collection.MyCollectionActivity
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.template_detail.TemplateDetailActivity
import com.lorreto.instantcamera.ui.template_replace.CameraFilterAdapter
import com.lorreto.instantcamera.ui.template_replace.CameraReplaceActivity
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.model.ConnectType
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.devices.Devices
import com.lorreto.stubs.devices.camera.CameraWifi
import kotlin.math.abs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The template jobs through the app's screens and TemplateViewModel against the API and device stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class TemplateJobsTest {
    /**
     * Created anew before each test by appWithDevices() and passed to devicesOff() afterwards.
     */
    private lateinit var d: ScreenDriver

    @Before
    fun server() {
        d = appWithDevices()
        // Each test starts logged out, so only tests that call login() see the user's own
        // templates, likes and collections.
        UserInfoUtil.exitLogin()
    }

    @After
    fun off() = devicesOff(d)

    /** Gives the app [seconds] of real time (five times that of its clock) for [done]. */
    private fun until(what: String, seconds: Int = 10, done: () -> Boolean) {
        // Polls ten times per requested second, advancing the driver 500 ms between polls; with
        // the default of 10 that is up to 100 checks.
        repeat(seconds * 10) { if (done()) return; d.wait(500) }
        // The condition is checked once more after the loop so a late success still passes, and a
        // failure shows the screen dump.
        assertTrue("$what\n${d.dump()}", done())
    }

    /** Logs in as the stand-in's "Lorreto Studio" (owner of templates 101, 102, 105, 106) as the login page does. */
    private fun login() {
        UserViewModel().normalLogin(false, "studio@example.com", 0, "studio123")
        until("login") { UserInfoUtil.getIsLogin() }
    }

    /** The home grid's first page, as HomeFragment loads it. */
    private fun homeTemplates(): List<BeautifyTemplate> {
        val vm = TemplateViewModel()
        var ok: Boolean? = null
        // The true argument asks for the first page, and the callback stores whether the load
        // succeeded; ok stays null until it answers.
        vm.loadTemplates(true, { ok = it })
        until("home templates") { ok != null }
        assertTrue(ok!!)
        return vm.templateList
    }

    /** Home's grid tapped on [name]: its detail page. */
    private fun openDetail(name: String): TemplateDetailActivity {
        val template = homeTemplates().first { it.templateName == name }
        // The detail page is opened with the template object from the home list under the
        // "template" extra, as the grid would pass it.
        d.launch(Intent(d.app, TemplateDetailActivity::class.java).putExtra("template", template)).wait(2000)
        return d.top as TemplateDetailActivity
    }

    private fun text(id: String) = (d.find(id) as TextView).text.toString()

    /**
     * Counts the rows the list's adapter holds, not the rows on screen, so rows scrolled out of
     * view still count.
     */
    private fun rows(id: String) = (d.find(id) as RecyclerView).adapter!!.itemCount

    @Test
    fun homeTemplateDetailIsLikedAndCollected() {
        login()
        openDetail("Blue Hour")
        assertEquals("Blue Hour", text("id/templateNameTv"))
        // The counts are read before tapping, so the test only checks that each one rose by one
        // and does not depend on the starting numbers.
        val likes = text("id/likeCount").toInt()
        val collects = text("id/collectCount").toInt()
        d.step("tap:id/likeLayout").wait(1000)
        Thread.sleep(600) // the screen takes one tap per half second
        d.step("tap:id/collectLayout").wait(1000)
        // Both checks run after both taps, so a second tap dropped by the half-second guard would
        // show here as an unchanged count.
        assertEquals(likes + 1, text("id/likeCount").toInt())
        assertEquals(collects + 1, text("id/collectCount").toInt())
    }

    @Test
    fun ownTemplateIsDeletedFromItsDetail() {
        login()
        openDetail("Label Frame")
        // rightTv opens the delete confirmation on the user's own template, and btn_confirm
        // accepts it.
        d.step("tap:id/rightTv")
        d.step("tap:id/btn_confirm").wait(1000)
        // After deleting, the detail page closes, and a fresh home load no longer lists the
        // template.
        assertTrue(d.top !is TemplateDetailActivity)
        assertTrue(homeTemplates().none { it.templateName == "Label Frame" })
    }

    @Test
    fun authorPageListsTheAuthorsTemplates() {
        d.launch(Intent(d.app, AuthorDetailActivity::class.java).putExtra("authorInfo", Owner(2, "Mia", false, ""))).wait(2000)
        assertEquals("Mia", text("id/userNameTv"))
        // Two rows are expected for this author's templates in the API server's data; no login is
        // needed for the author page.
        assertEquals(2, rows("id/templateRecyclerView"))
    }

    @Test
    fun collectedTemplateIsListedInMyCollection() {
        login()
        openDetail("Green Field")
        d.step("tap:id/collectLayout").wait(1000)
        d.launch(Intent(d.app, MyCollectionActivity::class.java)).wait(2000)
        // At least one row, not exactly one, because the check is only that the collected template
        // appears.
        assertTrue(rows("id/myCollectionRecyclerView") >= 1)
        // The screenshot text is the assertion message, so a failure shows what the collection
        // page held.
        d.shot("collection").let { assertTrue(it, it.contains("Green Field")) }
    }

    @Test
    fun homeTemplatesArePagedFromTheStandIn() {
        val vm = TemplateViewModel()
        var ok: Boolean? = null
        vm.loadTemplates(true, { ok = it })
        until("first page") { ok != null }
        assertTrue(vm.templateList.isNotEmpty())
        assertTrue(vm.totalPages >= 1)
    }

    @Test
    fun myCollectionWithoutLoginAsksToLogIn() {
        val vm = TemplateViewModel()
        var asked: String? = null
        // observeForever needs no lifecycle owner, so the prompt is seen without any screen open.
        vm.onLoginOutLiveData.observeForever { asked = it }
        // Without a login the callback must not be called; the prompt arrives through
        // onLoginOutLiveData instead.
        vm.loadTemplatesFromMy { fail("answered without a login: $it") }
        until("login prompt") { asked != null }
        assertEquals("Please log in", asked)
        // The page counter stays at 1, since no page was loaded.
        assertEquals(1, vm.currentPage)
    }

    /** On [device] (connected as the last one): the detail's use button, tapped once its loading dialog is gone. */
    private fun useGreenField(device: MyDevice): TemplateDetailActivity {
        // Saved as the last camera so that connectDevice() on the detail page reconnects to this
        // device.
        LocalDataUtils.saveLastCamera(device)
        val detail = openDetail("Green Field") // the stand-in's LUT "Warm" and a sticker
        detail.connectDevice()
        // The sync button is tapped only after the device connection reports true.
        until("${device.model} connects") { deviceVM.isConnected.value == true }
        d.step("tap:id/syncButton") // as a user, it waits out the dialog that covers the photo while it is filtered
        return detail
    }

    /** The picture handed on is the detail's picture area with the filtered photo, not the original. */
    private fun assertComposed(detail: TemplateDetailActivity) {
        // The prepared list must hold exactly one picture, and its file is decoded to check what
        // was handed on.
        val composed = BitmapFactory.decodeFile(LocalDataUtils.preparePicLs.value!!.single().originalPicPath)
        // The handed-on picture has exactly the size of the detail's picture area, which shows it
        // was composed from that area.
        assertEquals(detail.vBinding.picLayout.width to detail.vBinding.picLayout.height, composed.width to composed.height)
        val px = composed.getPixel(4, 4)
        // Pixel (4, 4) must match the filtered bitmap and differ from the original, which tells a
        // filtered composition apart from the raw photo.
        assertTrue(near(px, detail.filterBitmap!!.getPixel(4, 4)) && !near(px, detail.originalBitmap!!.getPixel(4, 4)))
    }

    /**
     * Two colours are near when red, green and blue each differ by less than 12, e.g. 100 and 111
     * are near but 100 and 112 are not; alpha is ignored.
     */
    private fun near(a: Int, b: Int) = listOf(Color::red, Color::green, Color::blue).all { abs(it(a) - it(b)) < 12 }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun templateFilterAndPictureReplaceAFilterAndAFrameOnTheP7() {
        // The camera device is kept to inspect the filters and frames it receives.
        val camera = Devices.cameraOn(d.app)
        useGreenField(MyDevice(model = "P7", wifiName = CameraWifi.SSID, connectType = ConnectType.WIFI))
        // Waits up to 30 seconds until the frame list holds the camera's two frames, which also
        // shows its data has been read.
        until("the camera's filters and frames", 30) { (d.find("id/cameraBgPicsRecyclerView") as? RecyclerView)?.adapter?.itemCount == 2 }
        val filters = d.find("id/cameraFiltersRecyclerView") as RecyclerView
        // RecyclerView only creates view holders for visible rows, so the third filter is scrolled
        // in before it is clicked.
        filters.scrollToPosition(2)
        until("the camera's filter Warm_01 shown") { filters.findViewHolderForAdapterPosition(2) != null }
        filters.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // The camera's first frame is copied before the sync, so it can be compared with the frame
        // the template's picture replaces.
        val frame = camera.frames.values.first()
        (d.find("id/cameraBgPicsRecyclerView") as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        d.step("tap:id/syncCameraBtn")
        until("the replace page done", 60) { d.top !is CameraReplaceActivity }
        // After the sync the camera holds its two built-in filters followed by the uploaded LUT
        // under the name lut-1.cube, in that order.
        assertEquals(listOf("Lorreto_default_filter_none", "Lorreto_default_filter_gray", "lut-1.cube"), camera.filters.keys.toList())
        assertTrue("the template's picture as the camera's first frame", !camera.frames.values.first().contentEquals(frame))
        // The adapter's third item is read back from the camera, so it must now carry the uploaded
        // LUT's name.
        assertEquals("read back from the camera", "lut-1.cube", (filters.adapter as CameraFilterAdapter).items[2].filterName)
        assertEquals(d.app.getString(R.string.send_success), d.toast())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun templateIsComposedForTheP100sPrintPreview() {
        // Starts the P100 device so the SPP connection in useGreenField can succeed.
        Devices.step(d.app, "p100")
        val detail = useGreenField(MyDevice(model = "P100", mac = Devices.p100!!.address, connectType = ConnectType.SPP))
        until("the print preview") { d.top is PrintPreviewActivity }
        assertComposed(detail)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun templateIsComposedForTheP300sContentEdit() {
        Devices.step(d.app, "p300")
        val detail = useGreenField(MyDevice(model = "P300", mac = Devices.p300!!.mac, connectType = ConnectType.BLE))
        until("content edit") { d.top is ContentEditActivity }
        assertComposed(detail)
    }
}
