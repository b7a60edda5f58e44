/*
 * Returns an error handler for password changes that only logs a debug message.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.ktx.logD

fun UserViewModel.changePwd3(): (Throwable) -> Unit {

    return {
        logD("User", "changePwd接口-出错了")
    }
}
