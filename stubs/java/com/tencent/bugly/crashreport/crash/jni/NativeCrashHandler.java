/*
 * Plain stand-in for Tencent Bugly's NativeCrashHandler (com.tencent.bugly, crash reporting): the served Bugly
 * AAR has other obfuscated fields than those the app reads, so this holds just those: a (context), d (report
 * config), h (the record handler) and the static record directory k. Nothing here reports anything.
 */
package com.tencent.bugly.crashreport.crash.jni;

import android.content.Context;

public class NativeCrashHandler {
    /** Takes a native crash record read back from disk. */
    public interface RecordHandler {
        void process(Object record, boolean fromCurrentProcess);
    }

    public static String k;
    public Context a;
    public Object d;
    public RecordHandler h;
}
