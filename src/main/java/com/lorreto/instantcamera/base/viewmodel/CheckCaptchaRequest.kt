/*
 * Asks the server to verify a captcha code for an email or phone account and returns the check
 * result.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.CheckCaptchaInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 校验验证码
 */
suspend fun UserViewModel.checkCaptchaRequest(
    isPhoneLogin: Boolean,
    userAccount: String,
    countryCode: Int,
    code: String
): BaseResponse<CheckCaptchaInfo> {
    return RetrofitManager.service.checkCaptcha(JsonObject().apply {
        if (!isPhoneLogin) {
            //邮箱
            addProperty("email", userAccount)
        } else {
            // Uses the same hyphen format as the receive-mode change, e.g. 44 and 7700900 give
            // "44-7700900".
            addProperty("phone", "$countryCode-$userAccount")
        }
        addProperty("code", code)
        // Only captchaKey is sent from the view model; no provisional token is included.
        addProperty("captchaKey", captchaKey)
    })
}
