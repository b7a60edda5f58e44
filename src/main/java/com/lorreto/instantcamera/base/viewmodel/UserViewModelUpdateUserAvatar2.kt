/*
 * Returns a handler that caches the avatar URL locally only when the status is true, then sets the
 * response on updateUserAvatarLiveData.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

/**
 * 描述：更新用户头像
 */
fun UserViewModel.updateUserAvatarResult(avatarUrl: String): (BaseResponse<*>) -> Unit = {
    if (it.status) {
        UserInfoUtil.setUserAvatarUrl(avatarUrl)
    }
    updateUserAvatarLiveData.value = it;
}
