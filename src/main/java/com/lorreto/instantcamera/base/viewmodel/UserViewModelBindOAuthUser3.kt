package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.net.BaseResponse

/**
 * A thrown error is posted to bindOAuthUserLiveData as a failed response carrying its message,
 * so observers show it as they show the server's failures.
 */
fun UserViewModel.bindOAuthUser3(authPlatform: UserViewModel.AuthPlatform): (Throwable) -> Unit {
    return {
        val msg = it.message ?: MineApp.instance().getString(R.string.unknown_error)
        bindOAuthUserLiveData.postValue(Pair(authPlatform, BaseResponse(-1, false, msg, System.currentTimeMillis(), null)))
    }
}
