package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse

/**
 * A thrown error is posted to bindReceiveModeLiveData as a failed response carrying its message,
 * so the screen shows it as it shows the server's failures.
 */
fun UserViewModel.bindReceiveMode3(): (Throwable) -> Unit {
    return {
        val msg = it.message ?: MineApp.instance().getString(R.string.unknown_error)
        bindReceiveModeLiveData.postValue(BaseResponse(-1, false, msg, System.currentTimeMillis(), UserInfo()))
    }
}
