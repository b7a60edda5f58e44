/*
 * Error callback for captcha verification; its body takes no action.
 */
package com.lorreto.instantcamera.base.viewmodel

internal object CheckCaptchaErrorHandler : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
    }
}
