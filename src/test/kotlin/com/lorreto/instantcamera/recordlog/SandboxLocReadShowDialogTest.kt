package com.lorreto.instantcamera.recordlog

import android.os.Looper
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
        File(dir, "old.log").apply { writeText("a") }.setLastModified(1_000_000L)
        File(dir, "new.log").apply { writeText("b") }.setLastModified(2_000_000L)
        SandboxLocReadShowDialog.Builder(activity, activity.findViewById<ViewGroup>(android.R.id.content)).show()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.window.decorView.findViewById<RecyclerView>(R.id.rv_log_list)
        val names = (0 until list.adapter!!.itemCount).map { (list.adapter as SandboxLocReadShowDialog.LogListAdapter).items[it].name }
        assertEquals(listOf("new.log", "old.log"), names.filter { it.endsWith(".log") })
    }
}
