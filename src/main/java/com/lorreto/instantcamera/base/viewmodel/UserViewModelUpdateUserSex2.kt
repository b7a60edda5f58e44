/*
 * Returns a handler that saves the sex code in preferences on a true status and always posts the
 * code with the response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.Prefs

/**
 * 描述：更新用户性别
 */
fun UserViewModel.updateUserSexResult(sex: Int): (BaseResponse<*>) -> Unit = {
    if (it.status) {
        Prefs.getInstance().saveInt("usersex", sex)
    }
    updateUserSexLiveData.postValue(Pair(sex, it))
}
