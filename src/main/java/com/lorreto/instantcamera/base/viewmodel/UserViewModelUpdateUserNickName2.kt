/*
 * Returns a handler that caches the nickname only on a true status and always posts the nickname
 * with its response, so observers see failures too.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

/**
 * 描述：更新用户昵称
 */
fun UserViewModel.updateUserNickNameResult(nickName: String): (BaseResponse<*>) -> Unit = {
    if (it.status) {
        UserInfoUtil.setNickName(nickName)
    }
    updateUserNickNameLiveData.postValue(Pair(nickName, it))
}
