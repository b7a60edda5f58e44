package com.lorreto.instantcamera.base.bugly

import android.content.Context
import com.tencent.bugly.crashreport.CrashReport

/** Crash reporting, started by MineApp once the user has agreed to the privacy notice. */
object BuglyManager {

    @JvmStatic
    fun init(context: Context) {
        CrashReport.initCrashReport(context.applicationContext)
    }
}
