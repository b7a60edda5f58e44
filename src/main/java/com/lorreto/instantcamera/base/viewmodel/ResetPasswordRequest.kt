/*
 * Posts a new password for an account, picking the email or phone field by the account's format
 * and attaching the view model's provisional token.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.ToolUtil
import com.google.gson.JsonObject

internal suspend fun resetPasswordRequest(
    userAccount: String,
    newPassword: String,
    viewModel: UserViewModel
): BaseResponse<*> {
    val dataCreate = JsonObject().apply {
        if (ToolUtil.isEmail(userAccount)) {
            addProperty("email", userAccount)
        } else {
            // Unlike the other requests, no country code is added here; the account string is sent
            // unchanged.
            addProperty("phone", userAccount)
        }
        addProperty("password", newPassword)
        addProperty("provisionalToken", viewModel.provisionalToken)
    }

    return RetrofitManager.service.resetPassword(dataCreate)
}
