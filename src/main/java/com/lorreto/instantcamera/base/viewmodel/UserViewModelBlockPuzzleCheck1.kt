/*
 * Submits the user's puzzle answer for checking. The point string is AES-encrypted with the given
 * secret key and sent along with the captcha token.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.crypto.AESUtil
import com.google.gson.JsonObject

suspend fun UserViewModel.Companion.blockPuzzleCheck1(
    token: String,
    pointStr: String,
    secretKey: String
): BaseResponse<Any> {
    val params = JsonObject()
    // The captcha type is fixed because only the block puzzle is checked here.
    params.addProperty("captchaType", "blockPuzzle")
    params.addProperty("token", token)
    params.addProperty("pointJson", AESUtil.encode(pointStr, secretKey))
    return RetrofitManager.service.blockPuzzleCheck(params)
}
