/*
 * Error handler for the password request that discards every throwable it receives.
 */
package com.lorreto.instantcamera.base.viewmodel

/**
 * 描述：设置密码
 */
object UserViewModelSetPassword3 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

    }

}
