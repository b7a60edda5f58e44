/*
 * Drives the app from the manifest's launcher with ScreenDriver and checks both ways out of the
 * privacy notice. Confirming grants consent, opens MainActivity with Home showing, and a tap on
 * the tab labelled by app_word3 then shows MyFragment. Cancelling leaves no activity on top and
 * consent not granted.
 */
package com.lorreto.instantcamera

import com.lorreto.instantcamera.privacy.PrivacyConsentManager
import com.lorreto.modulecommon.utils.LocalDataUtils
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.ui.main.MyFragment
import com.lorreto.instantcamera.ui.main.home.HomeFragment
import com.lorreto.instantcamera.ui.splash.SplashActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/** The start from the manifest's launcher: privacy notice, then Home; refusing closes the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LooperMode(LooperMode.Mode.INSTRUMENTATION_TEST) // as StartApp: the crash guard loops the main looper after consent
class StartTest {

    /**
     * Sets the first-use flag back to true before every test, so each launch shows the notice
     * again.
     */
    @Before
    fun firstRun() = LocalDataUtils.saveFistUse(true) // the app's prefs object outlives one test

    @Test
    fun agreeingReachesHomeAndTheMineTabShowsMyFragment() {
        val driver = ScreenDriver().launch()
        assertTrue(driver.top is SplashActivity)
        driver.step("tap:id/tv_confirm")
        assertTrue(PrivacyConsentManager.isGranted())
        val main = driver.top as MainActivity
        assertTrue(visible(main).any { it is HomeFragment })
        // The step finds the tab by its text, read from the same resource, so it follows the
        // current locale.
        driver.step("tap:" + main.getString(R.string.app_word3))
        assertTrue(visible(main).any { it is MyFragment })
    }

    @Test
    fun refusingTheNoticeClosesTheApp() {
        val driver = ScreenDriver().launch()
        driver.step("tap:id/tv_cancel")
        // A null top means no activity is left in front after the refusal.
        assertNull(driver.top)
        assertFalse(PrivacyConsentManager.isGranted())
    }

    /**
     * Gathers fragments three levels deep: the activity's own fragments, their children and the
     * children's children. A child can appear twice, which does not affect any. Keeps only
     * resumed, visible and shown fragments, so a tab's fragment that exists but is hidden does not
     * count.
     */
    private fun visible(activity: MainActivity) =
        activity.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            .flatMap { listOf(it) + it.childFragmentManager.fragments }
            .filter { it.isResumed && it.isVisible && it.view?.isShown == true }
}
