/*
 * Opens SandboxLocReadShowDialog over a bare AppCompatActivity and checks it against files written
 * straight into LogUtilsFileHelper's log directory. The first test fixes two modification times
 * and expects the dialog's LogListAdapter to list the later file first. The second taps one file,
 * waits for its text in R.id.log_show and follows the share button to the chooser intent. Both
 * idle the main looper after show(), so the dialog's list is bound before it is read.
 */
package com.lorreto.instantcamera.recordlog

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.recordlog.ui.SandboxLocReadShowDialog
import com.lorreto.modulecommon.utils.LogUtilsFileHelper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The log viewer lists the log files, newest first. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class SandboxLocReadShowDialogTest {
    @Test fun listsTheLogFilesNewestFirst() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dir = LogUtilsFileHelper.getLogDirFile().apply { mkdirs() }
        // 1_000_000 and 2_000_000 ms give new.log the later time, so newest-first puts it ahead of
        // old.log.
        File(dir, "old.log").apply { writeText("a") }.setLastModified(1_000_000L)
        File(dir, "new.log").apply { writeText("b") }.setLastModified(2_000_000L)
        SandboxLocReadShowDialog.Builder(activity, activity.findViewById<ViewGroup>(android.R.id.content)).show()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.window.decorView.findViewById<RecyclerView>(R.id.rv_log_list)
        val names = (0 until list.adapter!!.itemCount).map { (list.adapter as SandboxLocReadShowDialog.LogListAdapter).items[it].name }
        // Only names ending in .log are compared, so any other file in the directory does not
        // enter the check.
        assertEquals(listOf("new.log", "old.log"), names.filter { it.endsWith(".log") })
    }

    @Test fun aTappedLogFileIsShownAndShared() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        File(LogUtilsFileHelper.getLogDirFile().apply { mkdirs() }, "today.log").apply { writeText("hello log") }
        SandboxLocReadShowDialog.Builder(activity, activity.findViewById<ViewGroup>(android.R.id.content)).show()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val list = root.findViewById<RecyclerView>(R.id.rv_log_list)
        // The row is found by name rather than by a fixed position, since its position depends on
        // what else is in the directory.
        val at = (list.adapter as SandboxLocReadShowDialog.LogListAdapter).items.indexOfFirst { it.name == "today.log" }
        list.scrollToPosition(at)
        // Idling after the scroll lets the RecyclerView lay out the row, so the view holder lookup
        // below is not null.
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        val text = root.findViewById<TextView>(R.id.log_show)
        // The file's text can arrive after the click, so this polls up to 200 times, idling the
        // looper and sleeping 10 ms each round.
        repeat(200) { if (text.text.toString() != "hello log") { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals("hello log", text.text.toString())
        root.findViewById<View>(R.id.tv_share).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser carries the wrapped intent in EXTRA_INTENT; that intent's stream Uri has to
        // end in the tapped file's name.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("today.log", send.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java)!!.lastPathSegment)
    }
}
