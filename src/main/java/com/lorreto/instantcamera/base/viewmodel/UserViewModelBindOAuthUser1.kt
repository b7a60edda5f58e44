/*
 * Asks the server to bind a third-party login account to the current user. It sends the platform,
 * plus the user id and token from the SDK's platform record, and returns the raw response.
 */
package com.lorreto.instantcamera.base.viewmodel

import cn.sharesdk.framework.PlatformDb
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

suspend fun UserViewModel.Companion.bindOAuthUser1(
    platform: UserViewModel.AuthPlatform,
    db: PlatformDb
): BaseResponse<*> {
    val params = JsonObject()
    // The enum's platform property, not its name, is the value sent under authPlatform.
    params.addProperty("authPlatform", platform.platform)
    params.addProperty("uid", db.userId)
    params.addProperty("authToken", db.token)
    return RetrofitManager.service.bindOAuthUser(params)
}
