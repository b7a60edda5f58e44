/*
 * Error handler for the nickname update that discards every throwable.
 */
package com.lorreto.instantcamera.base.viewmodel

/**
 * 描述：更新用户昵称
 */
object UserViewModelUpdateUserNickName3 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

    }

}
