/*
 * Requests a captcha from the server, passing the caller's prepared RequestCaptcha unchanged, and
 * returns the server's CaptchaInfo response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.data.bean.RequestCaptcha
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager

/**
 * 获取验证码
 */
suspend fun UserViewModel.getCaptchaRequest(request: RequestCaptcha): BaseResponse<CaptchaInfo> {
    return RetrofitManager.service.getCaptcha(request)
}
