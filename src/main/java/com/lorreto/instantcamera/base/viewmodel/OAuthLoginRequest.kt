/*
 * Copies a third-party platform's stored profile and token into a JSON body and posts it as an
 * OAuth login, returning the server's user info.
 */
package com.lorreto.instantcamera.base.viewmodel

import cn.sharesdk.framework.PlatformDb
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

internal suspend fun oAuthLoginRequest(
    platform: UserViewModel.AuthPlatform,
    db: PlatformDb
): BaseResponse<UserInfo> {
    val dataCreate = JsonObject().apply {
        addProperty("authPlatform", platform.platform)
        addProperty("nickName", db.userName)
        addProperty("uid", db.userId)
        // Only the exact value "m" maps to "0"; any other gender, including an empty or null one,
        // is sent as "1".
        addProperty("sex", if (db.userGender == "m") "0" else "1")
        addProperty("avatar", db.userIcon)
        addProperty("authToken", db.token)
    }
    return RetrofitManager.service.oAuthLogin(dataCreate)
}
