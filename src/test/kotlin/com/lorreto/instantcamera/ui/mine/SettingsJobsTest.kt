/*
 * Runs the Settings pages of the Mine container against the API server started in this JVM, with
 * utilcode's Utils initialised so that language switches can recreate the activities it tracks.
 * The language test switches to simplified Chinese and back. After each switch it checks the
 * recreated screen's title, the tick beside the chosen row and the language of a server error
 * fetched through a fresh UserViewModel. close sets the language back to following the system and
 * finishes every driver activity.
 */
package com.lorreto.instantcamera.ui.mine

import android.webkit.WebView
import android.widget.TextView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ScreenDriver
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.utils.DxLanguageUtils
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Settings (Mine -> Settings): language, about, the version check, against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class, qualifiers = "w360dp-h640dp-xhdpi")
class SettingsJobsTest {
    private lateinit var d: ScreenDriver
    private fun s(id: Int) = d.app.getString(id)

    @Before
    fun start() {
        ApiServer.forApp()
        d = ScreenDriver()
        // what utilcode's UtilsFileProvider does at process start (Robolectric starts no manifest providers):
        // Utils tracks the activities that the language switch recreates
        com.blankj.utilcode.util.Utils.init(d.app)
        Devices.phone(d.app)
        UserInfoUtil.exitLogin()
    }

    @After
    fun close() {
        // Without this reset, a later test would start in whatever language this one left.
        DxLanguageUtils.updateLanguage(DxLanguageUtils.LANGUAGE_FOLLOW_SYSTEM, d.app)
        d.activities.forEach { it.finish() } // destroyed, they leave Utils' activity list
        d.wait(100)
    }

    @Test
    fun switchingLanguageRedrawsTheScreensAndTheServerAnswersInIt() {
        d.launch(UserContainerActivity.getStartIntent(d.app))
        d.tapRow(s(R.string.app_login_word92)).wait(500)
        val before = d.top
        d.tap("中文简体").wait(500)
        // A language switch recreates the activity, so the top activity must be a new instance.
        assertNotSame("the screen is recreated", before, d.top)
        assertEquals("the app's own texts redraw in Chinese", "语言", title())
        assertTrue(MineApp.instance().isChineseLanguage())
        // The tick icon sits in the chosen row's parent, beside the label.
        assertTrue(d.find("中文简体")!!.let { (it.parent as android.view.View).findViewById<android.view.View>(R.id.iv_right_icon).isShown })
        assertEquals("账号或密码错误", wrongPassword())
        d.launch(UserContainerActivity.getStartIntent(d.app, R.id.LanguageFragment))
        d.tap("English").wait(500)
        assertFalse(MineApp.instance().isChineseLanguage())
        assertEquals("Language", title())
        assertEquals("Wrong account or password", wrongPassword())
    }

    private fun title() = (d.find("id/tv_title") as TextView).text.toString()

    private fun wrongPassword(): String {
        // A fresh view model, not the screen's; its failed login reply carries the server's
        // message in the current language.
        val vm = com.lorreto.instantcamera.base.viewmodel.UserViewModel()
        var msg: String? = null
        vm.loginLiveData.observeForever { msg = it.msg }
        vm.normalLogin(false, "studio@example.com", 86, "not-the-password")
        // Polls for up to 100 rounds of 50 ms, about five seconds; an empty string comes back if
        // no reply arrived.
        repeat(100) { if (msg == null) d.wait(50) }
        return msg ?: ""
    }

    @Test
    fun aboutOpensTheUserAgreementInTheWebPage() {
        d.launch(UserContainerActivity.getStartIntent(d.app))
        d.tapRow(s(R.string.app_login_word87)).wait(500)
        // the page first asks for mobile data; this phone has none, so it loads over Wi-Fi once that request times out
        d.tap(s(R.string.app_login_word74)).wait(6000)
        assertEquals(WebManagerActivity::class.java, d.top?.javaClass)
        // Walks the window's view tree level by level: each level holds the children of the one
        // before, and the sequence stops at the first level with no children; first() fails if no
        // WebView is found.
        val web = generateSequence(listOf(d.top!!.window.decorView)) { level ->
            level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }
                .takeIf { it.isNotEmpty() }
        }.flatten().filterIsInstance<WebView>().first()
        assertEquals("https://www.camera-vendor.example/cam-h5/agreement/agreement-en.html", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun theVersionCheckSaysThisIsTheLatest() {
        d.launch(UserContainerActivity.getStartIntent(d.app)).wait(1000)
        d.tapRow(s(R.string.app_login_word93)).wait(300)
        assertEquals(s(R.string.app_login_word120), d.toast())
    }
}
