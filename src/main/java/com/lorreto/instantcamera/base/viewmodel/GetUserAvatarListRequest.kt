/*
 * Fetches the list of user avatar URLs from the server in one call, without parameters.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager

/**
 * 获取用户头像url列表
 */
suspend fun UserViewModel.getUserAvatarListRequest(): BaseResponse<List<String>> {
    return RetrofitManager.service.getUserAvatarList()
}
