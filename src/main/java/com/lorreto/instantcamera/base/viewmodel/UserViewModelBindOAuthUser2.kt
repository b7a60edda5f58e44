package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.Prefs

/**
 * Handles the bind result for [authPlatform]: on success stores the bound flag in the prefs,
 * then always posts the result to [bindOAuthUserLiveData].
 */
fun UserViewModel.bindOAuthUser2(
    authPlatform: UserViewModel.AuthPlatform
): (BaseResponse<*>) -> Unit {
    return {
        if (it.status) {
            // Only QQ and WeChat save a flag; other platforms change no prefs.
            when (authPlatform) {
                UserViewModel.AuthPlatform.QQ -> Prefs.getInstance().saveBoolean("isbindqq", true)
                UserViewModel.AuthPlatform.WeChat -> Prefs.getInstance().saveBoolean("isbindwechat", true)
                else -> Unit
            }
        }
        // Failed responses are posted too, so observers must check status.
        bindOAuthUserLiveData.postValue(Pair(authPlatform, it))
    }
}
