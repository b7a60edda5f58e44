/*
 * Error handler for the avatar update that discards every throwable.
 */
package com.lorreto.instantcamera.base.viewmodel

/**
 * 描述：更新用户头像
 */
object UserViewModelUpdateUserAvatar3 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

    }

}
