package com.lorreto.instantcamera.data.bean

/**
 * 验证码信息类
 * 用于存储后端返回的滑块验证码相关数据
 */
data class CaptchaInfo(
    /**
     * 验证码值
     */
    val captcha: String = "",
    /**
     * 验证码校验令牌
     */
    val token: String = "",

    /**
     * 验证码唯一标识
     */
    val captchaKey: String = "",

    /**
     * 密钥
     */
    val secretKey: String = "",

    /**
     * 原始图片base64编码
     */
    val originalImageBase64: String = "",

    /**
     * 滑动图片base64编码
     */
    val jigsawImageBase64: String = ""
)
