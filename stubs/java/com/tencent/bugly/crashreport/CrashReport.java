/*
 * Plain stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport, crash reporting), the entry
 * BuglyManager calls once the privacy notice is accepted. Nothing is reported: it only remembers that it was
 * started (the app id would come from the manifest's BUGLY_APPID meta-data).
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static Context context;

    private CrashReport() {}

    public static void initCrashReport(Context appContext) {
        context = appContext;
    }
}
