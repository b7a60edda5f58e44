/*
 * Builds a JSON login body from an account and password and posts it through the shared Retrofit
 * service, returning the server's user info response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

internal suspend fun normalLoginRequest(
    isPhoneLogin: Boolean,
    userAccount: String,
    countryCode: Int,
    password: String
): BaseResponse<UserInfo> {
    val dataCreate = JsonObject().apply {
        if (!isPhoneLogin) {
            addProperty("email", userAccount)
        } else {
            // Phone accounts are sent with the country code prefixed and a hyphen, so 44 and
            // 7700900123 become 44-7700900123.
            addProperty("phone", "$countryCode-$userAccount")
        }
        addProperty("password", password)
    }

    return RetrofitManager.service.normalLogin(dataCreate)
}
