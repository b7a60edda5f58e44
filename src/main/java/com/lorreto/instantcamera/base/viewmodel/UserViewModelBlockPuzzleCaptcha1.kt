/*
 * Fetches a new block-puzzle captcha from the server and returns the response unchanged, without
 * sending any parameters.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager

suspend fun UserViewModel.Companion.blockPuzzleCaptcha1(): BaseResponse<CaptchaInfo> {
    return RetrofitManager.service.blockPuzzleCaptcha()
}
