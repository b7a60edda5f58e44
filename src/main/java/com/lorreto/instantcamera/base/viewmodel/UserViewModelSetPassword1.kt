/*
 * Builds a one-field JSON body holding the given password, sends it through the shared Retrofit
 * service and returns the server's response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * 描述：设置密码
 */

suspend fun setPasswordRequest(password: String): BaseResponse<*> {

    val jsonObject = JsonObject()
    jsonObject.addProperty("password", password)
    return RetrofitManager.service.setPassword(jsonObject)
}
