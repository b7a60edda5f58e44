/*
 * Returns a response handler for an unbind request. On success it clears the stored bound flag for
 * QQ or WeChat, leaving other platforms untouched. It then posts the platform with the response in
 * every case.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.Prefs

/**
 * 描述：解绑
 */
fun UserViewModel.unbindOAuthUserResult(authPlatform: UserViewModel.AuthPlatform): (BaseResponse<*>) -> Unit = {
    if (it.status) {
        when (authPlatform) {
            UserViewModel.AuthPlatform.QQ -> Prefs.getInstance().saveBoolean("isbindqq", false)
            UserViewModel.AuthPlatform.WeChat -> Prefs.getInstance().saveBoolean("isbindwechat", false)
            else -> {

            }
        }
    }
    unbindOAuthUserLiveData.postValue(Pair(authPlatform, it))
}
