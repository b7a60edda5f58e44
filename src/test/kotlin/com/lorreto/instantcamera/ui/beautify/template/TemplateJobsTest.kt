package com.lorreto.instantcamera.ui.beautify.template

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity
import com.lorreto.instantcamera.ui.collection.MyCollectionActivity
import com.lorreto.instantcamera.ui.template_detail.TemplateDetailActivity
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The template jobs (issue 14) through the app's screens and TemplateViewModel against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class TemplateJobsTest {
    private lateinit var d: ScreenDriver

    @Before
    fun server() {
        ApiServer.forApp()
        d = ScreenDriver()
        Devices.phone(d.app)
        UserInfoUtil.exitLogin()
    }

    private fun until(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(25)
        }
        fail(what)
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
        vm.loadTemplates(true, { ok = it })
        until("home templates") { ok != null }
        assertTrue(ok!!)
        return vm.templateList
    }

    private fun text(id: String) = (d.find(id) as TextView).text.toString()

    private fun rows(id: String) = (d.find(id) as RecyclerView).adapter!!.itemCount

    @Test
    fun homeTemplateDetailIsLikedAndCollected() {
        login()
        val template = homeTemplates().first { it.templateName == "Blue Hour" }
        d.launch(Intent(d.app, TemplateDetailActivity::class.java).putExtra("template", template)).wait(2000)
        assertEquals("Blue Hour", text("id/templateNameTv"))
        val likes = text("id/likeCount").toInt()
        val collects = text("id/collectCount").toInt()
        d.step("tap:id/likeLayout").wait(1000)
        Thread.sleep(600) // the screen takes one tap per half second
        d.step("tap:id/collectLayout").wait(1000)
        assertEquals(likes + 1, text("id/likeCount").toInt())
        assertEquals(collects + 1, text("id/collectCount").toInt())
    }

    @Test
    fun authorPageListsTheAuthorsTemplates() {
        d.launch(Intent(d.app, AuthorDetailActivity::class.java).putExtra("authorInfo", Owner(2, "Mia", false, ""))).wait(2000)
        assertEquals("Mia", text("id/userNameTv"))
        assertEquals(2, rows("id/templateRecyclerView"))
    }

    @Test
    fun collectedTemplateIsListedInMyCollection() {
        login()
        val template = homeTemplates().first { it.templateName == "Green Field" }
        d.launch(Intent(d.app, TemplateDetailActivity::class.java).putExtra("template", template)).wait(2000)
        d.step("tap:id/collectLayout").wait(1000)
        d.launch(Intent(d.app, MyCollectionActivity::class.java)).wait(2000)
        assertTrue(rows("id/myCollectionRecyclerView") >= 1)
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
        vm.onLoginOutLiveData.observeForever { asked = it }
        vm.loadTemplatesFromMy { fail("answered without a login: $it") }
        until("login prompt") { asked != null }
        assertEquals("Please log in", asked)
        assertEquals(1, vm.currentPage)
    }
}
