/*
 * Request body naming where a captcha is sent; receiver defaults to empty.
 */
package com.lorreto.instantcamera.data.bean

class RequestCaptcha {
    /**
     * 邮箱或者手机
     */
    var receiver: String = ""
}
