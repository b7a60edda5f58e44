/*
 * Error handler for the birthday update that discards every throwable.
 */
package com.lorreto.instantcamera.base.viewmodel

/**
 * 描述：更新用户生日
 */
object UserViewModelUpdateUserBirthday3 : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {

    }

}
