/*
 * Builds a registration body from an email or phone account, verification code, password and
 * captcha key, and posts it through the shared Retrofit service, returning user info.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

internal suspend fun registerRequest(
    isPhoneLogin: Boolean,
    userAccount: String,
    countryCode: Int,
    code: String,
    password: String,
    captchaKey: String
): BaseResponse<UserInfo> {
    val dataCreate = JsonObject().apply {
        if (!isPhoneLogin) {
            addProperty("email", userAccount)
        } else {
            // Phone accounts get the country code and a hyphen in front, e.g. 1 and 5550100 become
            // 1-5550100.
            addProperty("phone", "$countryCode-$userAccount")
        }
        addProperty("code", code)
        addProperty("password", password)
        addProperty("captchaKey", captchaKey)
    }

    return RetrofitManager.service.register(dataCreate)
}
