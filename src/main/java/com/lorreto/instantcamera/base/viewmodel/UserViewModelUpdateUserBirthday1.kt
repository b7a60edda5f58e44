/*
 * Sends the birthday as a numeric field in a user-info update, passing the Long through unchanged,
 * and returns the response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：更新用户生日
 */

suspend fun updateUserBirthdayRequest(birthDay: Long): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("birthday", birthDay)
    return RetrofitManager.service.updateUserInfo(jsonObject)
}
