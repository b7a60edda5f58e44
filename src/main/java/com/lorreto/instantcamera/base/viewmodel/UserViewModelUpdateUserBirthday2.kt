/*
 * Returns a handler that stores the birthday locally on a true status, then publishes the birthday
 * paired with the response whatever the outcome.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

/**
 * 描述：更新用户生日
 */
fun UserViewModel.updateUserBirthdayResult(birthDay: Long): (BaseResponse<*>) -> Unit = {
    if (it.status) {
        UserInfoUtil.setBirthDay(birthDay)
    }
    updateUserBirthdayLiveData.value = Pair(birthDay, it)
}
