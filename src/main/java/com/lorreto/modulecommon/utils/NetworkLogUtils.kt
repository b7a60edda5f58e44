/*
 * Thin wrappers that send messages at each LogUtils level under one shared tag, so network logs
 * can be filtered together.
 */
package com.lorreto.modulecommon.utils

import com.blankj.utilcode.util.LogUtils

object NetworkLogUtils {
    val TAG = "----网络服务日志----"
    fun d(msg: String) {
        LogUtils.d(TAG, msg)
    }
    fun e(msg: String) {
        LogUtils.e(TAG, msg)
    }
    fun i(msg: String) {
        LogUtils.i(TAG, msg)

    }
    fun v(msg: String) {
        LogUtils.v(TAG, msg)

    }
    fun w(msg: String) {
        LogUtils.w(TAG, msg)

    }
}
