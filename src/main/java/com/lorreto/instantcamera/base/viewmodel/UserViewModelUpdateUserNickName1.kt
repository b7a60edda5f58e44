/*
 * Sends the nickname as the only field of a user-info update and returns the server's response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：更新用户昵称
 */

suspend fun updateUserNickNameRequest(nickName: String): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("nickName", nickName)
    return RetrofitManager.service.updateUserInfo(jsonObject)
}
