/*
 * Logs an exception from a network check at error level through LogUtils.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.blankj.utilcode.util.LogUtils

internal fun Exception.logNetworkCheckException() {
    LogUtils.e("网络检查异常", this)
}
