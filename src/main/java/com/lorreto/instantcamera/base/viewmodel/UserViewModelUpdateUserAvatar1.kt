/*
 * Sends the new avatar URL as the only field of a user-info update and returns the response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：更新用户头像
 */

suspend fun updateUserAvatarRequest(avatarUrl: String): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("avatar", avatarUrl)
    return RetrofitManager.service.updateUserInfo(jsonObject)
}
