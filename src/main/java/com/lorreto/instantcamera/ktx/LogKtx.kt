/*
 * Level-gated logging helpers. Each accepted message goes both to LogUtils and to
 * LogRecordManager, and the recorded text is prefixed with a level letter and the tag.
 */
package com.lorreto.instantcamera.ktx

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.recordlog.manager.LogRecordManager

/**
 * 日志等级，仅输出不低于 level 的日志
 */
private const val VERBOSE = 0x01
private const val DEBUG = 0x02
private const val INFO = 0x03
private const val WARN = 0x04
private const val ERROR = 0x05
/**
 * Fixed at WARN, so logV, logD and logI output nothing, and only warnings and errors are logged
 * and recorded.
 */
private val level = WARN

fun logV(tag: String, msg: String?) {
    if (level <= VERBOSE) {
        // A null message is logged and recorded as an empty string.
        val result = if (msg == null) "" else msg
        LogUtils.v(tag, result)
        LogRecordManager.instance
            .writeLog("[V][$tag] $result")
    }
}

fun logD(tag: String, msg: String?) {
    if (level <= DEBUG) {
        val result = if (msg == null) "" else msg
        LogUtils.d(tag, result)
        LogRecordManager.instance
            .writeLog("[D][$tag] $result")
    }
}

fun logI(tag: String, msg: String?) {
    if (level <= INFO) {
        val result = if (msg == null) "" else msg
        LogUtils.i(tag, result)
        LogRecordManager.instance
            .writeLog("[I][$tag] $result")
    }
}

fun logW(tag: String, msg: String?, tr: Throwable? = null) {
    if (level <= WARN) {
        val content = if (msg == null) "" else msg
        if (tr == null) LogUtils.w(tag, content) else LogUtils.w(tag, content, tr)
        // The recorded entry always has a line break after the message, followed by the stack
        // trace when tr is given and nothing otherwise.
        LogRecordManager.instance
            .writeLog("[W][$tag] $content\n${tr?.stackTraceToString() ?: ""}")
    }
}

fun logE(tag: String, msg: String?, tr: Throwable? = null) {
    if (level <= ERROR) {
        val content = if (msg == null) "" else msg
        if (tr == null) LogUtils.e(tag, content) else LogUtils.e(
            tag,
            content,
            tr
        )
        LogRecordManager.instance
            .writeLog("[E][$tag] $content\n${tr?.stackTraceToString() ?: ""}")
    }
}
