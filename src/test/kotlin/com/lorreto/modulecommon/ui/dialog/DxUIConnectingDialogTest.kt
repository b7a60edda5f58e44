/*
 * Covers DxUIConnectingDialog, which is shown and dismissed through static calls. The close button
 * must run the cancel callback and hide the dialog, while dismissDialog hides it without calling
 * back. The second test leaves a dialog on an activity that is then destroyed. It checks that the
 * next showDialog still opens a new, visible dialog. ShadowDialog.getLatestDialog reaches each
 * dialog just after it is shown.
 */
package com.lorreto.modulecommon.ui.dialog

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lorreto.modulecommon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DxUIConnectingDialogTest {

    private fun activity(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(com.lorreto.instantcamera.R.style.Theme_LorretoCamApp_Blue)
        return controller.setup().get()
    }

    @Test
    fun closeButtonStopsTheConnectionButDismissDialogDoesNot() {
        var cancelled = 0
        DxUIConnectingDialog.showDialog(activity(), "P7") { cancelled++ }
        val first = ShadowDialog.getLatestDialog()
        first.findViewById<View>(R.id.closeBt).performClick()
        assertEquals(1, cancelled)
        // The click both ran the callback once and hid the dialog.
        assertFalse(first.isShowing)

        DxUIConnectingDialog.showDialog(activity(), "P7") { cancelled++ }
        val second = ShadowDialog.getLatestDialog()
        DxUIConnectingDialog.dismissDialog()
        assertFalse(second.isShowing)
        // Still 1: dismissDialog did not run the second dialog's callback.
        assertEquals(1, cancelled)
    }

    @Test
    fun aDialogLeftOnADestroyedActivityDoesNotBlockTheNextOne() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(com.lorreto.instantcamera.R.style.Theme_LorretoCamApp_Blue)
        DxUIConnectingDialog.showDialog(controller.setup().get(), "P7") {}
        val stale = ShadowDialog.getLatestDialog()
        // Destroys the activity while its dialog was never dismissed.
        controller.destroy()

        DxUIConnectingDialog.showDialog(activity(), "P7") {}
        // A different latest dialog shows that showDialog created a new one despite the leftover.
        assertNotSame(stale, ShadowDialog.getLatestDialog())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Dismisses so the dialog does not stay open into later tests.
        DxUIConnectingDialog.dismissDialog()
    }
}
