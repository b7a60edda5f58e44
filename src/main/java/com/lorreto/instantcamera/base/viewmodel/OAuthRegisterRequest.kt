/*
 * Binds an OAuth uid to a phone number or email by posting the account, verification code, the
 * view model's captcha key and a provisional token, returning user info.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

internal suspend fun oAuthRegisterRequest(
    uid: String,
    isPhoneWay: Boolean,
    countryCode: Int,
    userAccount: String,
    code: String,
    viewModel: UserViewModel,
    provisionalToken: String,
): BaseResponse<UserInfo> {
    val dataCreate = JsonObject().apply {
        addProperty("uid", uid)
        if (isPhoneWay) {
            // Same country-code-hyphen format as the other requests, for example 44 and 7700900123
            // give 44-7700900123.
            addProperty("phone", "$countryCode-$userAccount")
        } else {
            addProperty("email", userAccount)
        }
        addProperty("code", code)
        // Read from the view model at call time, so the captcha step must have stored its key
        // first.
        addProperty("captchaKey", viewModel.captchaKey)
        addProperty("provisionalToken", provisionalToken)
    }

    return RetrofitManager.service.oAuthRegister(dataCreate)
}
