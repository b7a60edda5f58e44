/*
 * Builds the request that binds a phone number or an email to the account. It sends the
 * verification code and the captcha key held by the given view model.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

suspend fun UserViewModel.Companion.bindReceiveMode1(
    isPhoneLogin: Boolean,
    countryCode: Int,
    userAccount: String,
    code: String,
    viewModel: UserViewModel
): BaseResponse<UserInfo> {
    val params = JsonObject()
    if (isPhoneLogin) {
        // A phone number is sent as the country code, a hyphen, then the number, so 86 and
        // 13800000000 give 86-13800000000.
        params.addProperty("phone", "$countryCode-$userAccount")
    } else {
        params.addProperty("email", userAccount)
    }
    params.addProperty("code", code)
    // The key is read from the passed view model when this request is built.
    params.addProperty("captchaKey", viewModel.captchaKey)
    return RetrofitManager.service.bindReceiveMode(params)
}
