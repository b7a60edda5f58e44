/*
 * Wraps LogUtils calls so each one runs only while HPRTHelper.isDebug is true; with it false,
 * nothing is logged or written.
 */
package com.evbelor.cp2100lib.ext

import com.blankj.utilcode.util.LogUtils
import com.evbelor.cp2100lib.HPRTHelper

fun log(str: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.d(str)
    }
}

fun logFile(type: Int, content: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.file(type, content)
    }
}

fun log(tag: String, str: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.d(tag, str)
    }
}

/**
 * Sends the same value both to the log file and to the debug console.
 */
fun logFile(str: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.file(str)
        LogUtils.d(str)
    }
}

fun logE(str: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.e(str)
    }
}

fun logI(str: Any) {
    if (HPRTHelper.isDebug) {
        LogUtils.i(str)
    }
}
