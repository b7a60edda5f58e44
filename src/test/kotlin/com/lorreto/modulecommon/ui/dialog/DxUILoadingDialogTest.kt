/*
 * Checks DxUILoadingDialog's static show and dismiss calls, with Robolectric's main looper
 * advanced by hand. The back key must post an event with code 594211 on EventBus while leaving the
 * dialog up. dismissGlobal must hide the dialog only after a delay. A show with a timeout must
 * hide the dialog and show a toast once that time has passed. DxUIToast is initialised on each
 * activity so that toast can appear.
 */
package com.lorreto.modulecommon.ui.dialog

import android.os.Looper
import android.view.KeyEvent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.ui.toast.DxUIToast
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DxUILoadingDialogTest {

    /**
     * Registered on the default EventBus, it records the code of every Event posted there, in
     * arrival order.
     */
    class Codes {
        val codes = mutableListOf<Int>()
        @Subscribe fun on(event: Event<*>) { codes += event.code }
    }

    private fun activity(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(com.lorreto.instantcamera.R.style.Theme_LorretoCamApp_Blue)
        return controller.setup().get().also { DxUIToast.init(it) }
    }

    /**
     * Runs main-looper tasks due within ms of fake time; with 0 it runs only the tasks already
     * due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun backKeySendsTheCancelEventAndDismissWaitsAMoment() {
        val codes = Codes().also { EventBus.getDefault().register(it) }
        DxUILoadingDialog.show(activity(), "Saving")
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Saving", dialog.findViewById<TextView>(R.id.tvLoading).text.toString())

        // Releasing the back key must post the cancel code but must not close the dialog.
        dialog.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(listOf(594211), codes.codes)
        assertTrue(dialog.isShowing)

        DxUILoadingDialog.dismissGlobal()
        // Still showing after 100 ms and gone by 400 ms in all, so the dismiss delay lies between
        // those.
        idle(100)
        assertTrue(dialog.isShowing)
        idle(300)
        assertFalse(dialog.isShowing)
        EventBus.getDefault().unregister(codes)
    }

    @Test
    fun timeoutHidesTheDialogWithAToast() {
        // null text and a third argument of 1000, matching the 1000 ms idled next, is enough for
        // the timeout to fire.
        DxUILoadingDialog.show(activity(), null, 1000)
        val dialog = ShadowDialog.getLatestDialog()
        idle(1000)
        assertFalse(dialog.isShowing)
        // shownToastCount counts every toast shown in the test, so any toast passes.
        assertTrue(ShadowToast.shownToastCount() > 0)
    }
}
