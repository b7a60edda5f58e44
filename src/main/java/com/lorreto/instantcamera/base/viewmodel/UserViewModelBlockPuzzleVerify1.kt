package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.google.gson.JsonObject

/**
 * Sends a phone number and a captcha verification string to the server's verify endpoint, and
 * returns its captcha response unchanged.
 */
suspend fun UserViewModel.Companion.blockPuzzleVerify1(
    phone: String,
    captchaVerification: String
): BaseResponse<CaptchaInfo> {
    val params = JsonObject()
    // The phone is sent as given; unlike bindReceiveMode1, no country code is added.
    params.addProperty("phone", phone)
    params.addProperty("captchaVerification", captchaVerification)
    return RetrofitManager.service.blockPuzzleVerify(params)
}
