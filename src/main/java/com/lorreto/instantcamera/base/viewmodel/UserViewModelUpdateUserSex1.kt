/*
 * Sends the sex code as a numeric field in a user-info update and returns the response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：更新用户性别
 */

suspend fun updateUserSexRequest(sex: Int): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("sex", sex)
    return RetrofitManager.service.updateUserInfo(jsonObject)
}
