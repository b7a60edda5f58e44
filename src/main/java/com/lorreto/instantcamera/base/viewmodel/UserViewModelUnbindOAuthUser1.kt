/*
 * Sends a JSON body naming the platform to unbind, taken from the enum's platform value, and
 * returns the server's response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：解绑
 */


suspend fun unbindOAuthUserRequest(authPlatform: UserViewModel.AuthPlatform): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("authPlatform", authPlatform.platform)
    return RetrofitManager.service.unbindOAuthUser(jsonObject)
}
