/*
 * Sends the current password and the new one to the server's password update endpoint, and returns
 * its response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

suspend fun UserViewModel.Companion.changePwd1(oldPassword: String, newPassword: String): BaseResponse<Any> {
    val params = JsonObject()
    // The current password goes under the key orgPassword.
    params.addProperty("orgPassword", oldPassword)
    params.addProperty("newPassword", newPassword)
    val response = RetrofitManager.service.updatePassword(params)
    return response
}
