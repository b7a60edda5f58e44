/*
 * Shows a CommonOptionHintDialog configured through its chained setters and checks three things:
 * its content text, that the hidden left button is GONE, and that a right-button click calls
 * onRightIcon once and closes the dialog. The main looper is idled after show and again after the
 * click, because the fragment's show and dismiss run through posted work.
 */
package com.lorreto.modulecommon.ui.dialog

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorreto.modulecommon.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonOptionHintDialogTest {

    /**
     * Sets the app theme before setup, so the theme attributes the layouts use resolve when the
     * activity is created.
     */
    private fun activity(): FragmentActivity {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        controller.get().setTheme(com.lorreto.instantcamera.R.style.Theme_LorretoCamApp_Blue)
        return controller.setup().get()
    }

    @Test
    fun rightButtonClosesTheHintAndCallsTheListener() {
        val calls = mutableListOf<String>()
        val hint = CommonOptionHintDialog(activity().supportFragmentManager)
            .setTitle("Delete?")
            .setContent("It cannot be undone")
            .setRightIconText("Delete")
            .setHideLeftIcon(true)
            .setActionListener(object : CommonOptionHintDialog.OnActionListener {
                override fun onRightIcon() { calls += "right" }
            })
            .show()
        shadowOf(Looper.getMainLooper()).idle()
        // The dialog exists only once the fragment has actually been shown, hence the idle just
        // before.
        val dialog = hint.dialog!!

        assertEquals("It cannot be undone", dialog.findViewById<TextView>(R.id.tv_detail_tip).text.toString())
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.tv_left_icon).visibility)
        dialog.findViewById<TextView>(R.id.tv_right_icon).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one call: a single click must not reach the listener twice.
        assertEquals(listOf("right"), calls)
        assertFalse(dialog.isShowing)
    }
}
