package com.lorreto.instantcamera.data.bean

/**
 * 验证码校验通过信息
 */
data class CheckCaptchaInfo(
    val provisionalToken: String? = null
)
