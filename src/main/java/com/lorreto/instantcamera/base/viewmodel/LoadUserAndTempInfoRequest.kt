/*
 * Loads the current user's info together with temporary info details from the server in one call,
 * returning UserInfo.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager

/**
 * 加载用户信息和临时信息详情
 */
suspend fun UserViewModel.loadUserAndTempInfoRequest(): BaseResponse<UserInfo> {
    return RetrofitManager.service.getUserTempInfo()
}
