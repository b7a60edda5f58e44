/*
 * Walks the photo editor through ScreenDriver, starting from a print preview opened on a 300×400
 * grey JPEG. It taps tools and list items by view id, then reads back the bitmap the preview keeps
 * for the photo once the edit is completed. The helpers build on each other: preview sets the
 * picked photo and opens the activity, and editor taps its beautify button. pick chooses an item
 * in one tool and confirms it, and saved completes the edit and decodes the file from
 * picQualityPathMap. The pixel checks compare the middle of the photo with its edges, where
 * frames, stickers and crops show.
 */
package com.lorreto.instantcamera.ui.beautify

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import org.robolectric.util.ReflectionHelpers
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The photo editor reached from the print preview's "beautify" button, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class EditorJobsTest {
    private lateinit var d: ScreenDriver

    @Before
    fun start() {
        ApiServer.forApp()
        // Setting the log system property sends Robolectric's log to standard output; the screens
        // property, when set, is passed to ScreenDriver as a File, and null otherwise.
        if (System.getProperty("log") != null) org.robolectric.shadows.ShadowLog.stream = System.out
        d = ScreenDriver(System.getProperty("screens")?.let { File(it) })
        com.blankj.utilcode.util.Utils.init(d.app) // ActivityUtils' activity list would still be an earlier test's
        Devices.phone(d.app)
    }

    @After
    fun close() = d.close()

    /** A grey photo picked for printing, the print preview open on it. */
    private fun preview(): MediaRawData {
        // 300×400 is 3:4, not the preview's 2:3 paper, so the 2:3 ratio checked after saving does
        // not come from the source photo; the grey has equal channels, so any colour cast shows
        // the edit.
        val file = File(d.app.cacheDir, "edit.jpg").apply {
            outputStream().use { Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(128, 128, 128)) }.compress(Bitmap.CompressFormat.JPEG, 95, it) }
        }
        val pic = MediaRawData(7, "edit.jpg", 0, file.path, true, originalPicPath = file.path)
        // Setting _preparePicLs before launch gives the preview this one photo; its id 7 is the
        // key saved() looks up.
        LocalDataUtils._preparePicLs.value = listOf(pic)
        d.launch(Intent(d.app, PrintPreviewActivity::class.java))
        return pic
    }

    /** The print preview's beautify button: the editor on a grey photo. */
    private fun editor(): MediaRawData = preview().also { d.step("tap:id/btnBeauty").wait(2000) }

    /** Item [index] of [list] picked in the editor's [tool] and confirmed. */
    private fun pick(tool: String, list: String, index: Int) {
        d.step("tap:id/$tool")
        tapItem(list, index)
        d.step("tap:id/sureBt")
    }

    /** The edit completed: back on the print preview, the picture it keeps for [pic]. */
    private fun saved(pic: MediaRawData): Bitmap {
        d.step("tap:id/btnComplete")
        waitFor { d.top is PrintPreviewActivity }
        // The !! fails the test if the preview holds no saved path for this photo's id.
        return BitmapFactory.decodeFile((d.top as PrintPreviewActivity).picQualityPathMap[pic.id]!!)
    }

    /** Taps [text] in a PopupWindow (the driver's windows are the activity's and its dialogs'). */
    private fun tapPopup(text: String) {
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        // Read by reflection, this list holds every window root the window manager tracks, popup
        // windows among them.
        val roots = ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews")
        // last takes the match from the root listed latest when several windows show the same
        // text.
        val label = roots.flatMap { all(it) }.filterIsInstance<TextView>().last { it.text.toString() == text }
        // Walks up from the label, itself included, to the first clickable view, since the label
        // need not handle clicks itself.
        generateSequence<View>(label) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /** Gives the app up to 60 s of clock (12 s real time) for [done]. */
    private fun waitFor(done: () -> Boolean) {
        // Stops waiting as soon as done() holds but never fails on its own; on timeout, the
        // assertion that follows reports the problem.
        repeat(60) { if (!done()) d.wait(1000) }
    }

    /** Scrolls the list [list] to item [index] and taps it. */
    private fun tapItem(list: String, index: Int) {
        val rv = d.find(list) as RecyclerView
        rv.scrollToPosition(index)
        // The waits let the scroll lay out the row before the view holder lookup, and let the
        // tap's work run before the next step.
        d.wait(300)
        rv.findViewHolderForAdapterPosition(index)!!.itemView.performClick()
        d.wait(1500)
    }

    @Test
    fun filterFrameStickerAndCropAreSavedAndGoBackToThePrintPreview() {
        val pic = editor()
        pick("btnFilter", "id/filterRecyclerView", 1) // "Warm" from the server
        pick("btnFrame", "id/photoFrameRecyclerView", 1)
        pick("btnSticker", "id/stickerRecyclerView", 0)
        pick("btnCrop", "id/aspectRatioRecyclerView", 1)
        d.wait(2000)
        d.shot("edited")
        val saved = saved(pic)
        // 2/3 ≈ 0.667 is expected within 0.01, against the source's 300/400 = 0.75.
        assertEquals("the print preview's 2:3 paper", 2f / 3f, saved.width / saved.height.toFloat(), 0.01f)
        val photo = saved.getPixel(saved.width / 2, saved.height / 4)
        // The source is grey with equal channels, so red exceeding blue by more than 20 shows the
        // filter's warming.
        assertTrue("the grey photo is warmed", Color.red(photo) > Color.blue(photo) + 20)
        assertNotEquals("frame over the edge", photo, saved.getPixel(2, 2))
        assertNotEquals("sticker in the middle", photo, saved.getPixel(saved.width / 2, saved.height / 2 + 20))
        // The pixel 60 px above the foot has to differ from the photo, which means the cropped
        // photo does not reach the bottom of the canvas.
        assertNotEquals("the cropped photo leaves the canvas' foot free", photo, saved.getPixel(saved.width / 2, saved.height - 60))
    }

    @Test
    fun templateFromTheServerIsAppliedInTheEditor() {
        val pic = editor()
        d.step("tap:id/btnTemplate").wait(1000)
        val list = d.find("id/filterRecyclerView") as RecyclerView
        // The template is found by name, so its position in the server's list does not matter.
        val index = (list.adapter as com.lorreto.instantcamera.ui.beautify.template.TemplateAdapter).items
            .indexOfFirst { it.templateName == "Warm Morning" } // the stand-in's LUT "Warm" and frame "White border"
        tapItem("id/filterRecyclerView", index)
        d.step("tap:id/sureBt").wait(2000)
        d.shot("template")
        val saved = saved(pic)
        val photo = saved.getPixel(saved.width / 2, saved.height / 2)
        assertTrue("the template's filter warms the photo", Color.red(photo) > Color.blue(photo) + 20)
        assertNotEquals("the template's frame", photo, saved.getPixel(2, 2))
    }

    /** The edit published as a template (pictures uploaded to the OSS stand-in) shows in my posts. */
    @Test
    fun editIsPublishedAsATemplateAndListedInMyPosts() {
        // Logging out first makes the login below a fresh one, whatever login state an earlier
        // test left behind.
        UserInfoUtil.exitLogin()
        UserViewModel().normalLogin(false, "studio@example.com", 0, "studio123")
        waitFor { UserInfoUtil.getIsLogin() }
        editor()
        d.step("tap:id/btnFilter")
        tapItem("id/filterRecyclerView", 2)
        d.step("tap:id/sureBt")
        d.step("tap:id/btnPopMenu")
        tapPopup(d.app.getString(R.string.share_template))
        d.wait(3000)
        d.shot("share")
        d.step("type:id/editName=Evening")
        d.step("tap:id/btnUpload")
        // Waits until no text on screen contains the uploading message any more.
        waitFor { !d.dump().contains(d.app.getString(R.string.uploading)) }
        d.shot("published")

        // Opens the logged-in user's own author page, built from the stored user id and nickname.
        d.launch(Intent(d.app, AuthorDetailActivity::class.java)
            .putExtra("authorInfo", Owner(UserInfoUtil.getUserId(), UserInfoUtil.getNickName(), true, ""))).wait(2000)
        val posts = (d.find("id/templateRecyclerView") as RecyclerView).adapter as com.lorreto.instantcamera.ui.author_detail.AuthorTemplateAdapter
        // The message lists every post name, so a failure shows what the page did list.
        assertTrue(posts.items.map { it.templateName }.toString(), posts.items.any { it.templateName == "Evening" })
    }
}
