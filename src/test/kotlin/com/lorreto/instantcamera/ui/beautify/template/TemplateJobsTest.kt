package com.lorreto.instantcamera.ui.beautify.template

import android.os.Looper
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.utils.Prefs
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Pending until the screen layer lands: the template jobs through TemplateViewModel against the API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class TemplateJobsTest {

    @Before
    fun server() {
        ApiServer.forApp()
        Devices.phone(MineApp.instance())
        Prefs.getInstance().saveString("token", "")
    }

    private fun awaitCall(start: ((Boolean) -> Unit) -> Unit): Boolean {
        var got: Boolean? = null
        start { got = it }
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            got?.let { return it }
            Thread.sleep(25)
        }
        fail("no answer"); throw IllegalStateException()
    }

    @Test
    fun homeTemplatesArePagedFromTheStandIn() {
        val vm = TemplateViewModel()
        assertTrue(awaitCall { vm.loadTemplates(true, it) })
        assertTrue(vm.templateList.isNotEmpty())
        assertTrue(vm.totalPages >= 1)
        assertTrue(vm.shouldShowEmpty || vm.templateList.isNotEmpty())
    }

    @Test
    fun myCollectionWithoutLoginIsRefused() {
        val vm = TemplateViewModel()
        assertFalse(awaitCall { vm.loadTemplatesFromMy(it) })
        assertEquals(1, vm.currentPage)
    }
}
