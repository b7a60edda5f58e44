/*
 * Error handler for the unbind request that discards every throwable.
 */
package com.lorreto.instantcamera.base.viewmodel

/**
 * 描述：解绑
 */
object UserViewModelUnbindOAuthUser3 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

    }

}
