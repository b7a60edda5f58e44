/*
 * Sends a receive-mode change to the server, binding either a new phone number or a new email, and
 * returns the server's response as UserInfo.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 更换收件方式（邮箱/手机号绑定）
 */
suspend fun UserViewModel.changeReceiveModeRequest(
    isPhoneLogin: Boolean,
    countryCode: Int,
    userAccount: String,
    code: String
): BaseResponse<UserInfo> {
    return RetrofitManager.service.changeReceiveMode(JsonObject().apply {
        if (isPhoneLogin) {
            // The phone number is sent as country code and account joined by a hyphen, e.g. 1 and
            // 5550100 give "1-5550100".
            addProperty("newPhone", "$countryCode-$userAccount")
        } else {
            addProperty("newEmail", userAccount)
        }
        addProperty("code", code)
        // The key and token come from the UserViewModel receiver's current state, not from the
        // arguments.
        addProperty("captchaKey", captchaKey)
        addProperty("provisionalToken", provisionalToken)
    })
}
