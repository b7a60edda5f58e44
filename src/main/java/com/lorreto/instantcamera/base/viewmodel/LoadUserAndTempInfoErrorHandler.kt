/*
 * Handles a failure to load user and temporary info by logging the throwable through LogUtils; no
 * state changes.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp

internal object LoadUserAndTempInfoErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogUtils.e(error)
        MineApp.instance().getString(R.string.unknown_error)
    }
}
