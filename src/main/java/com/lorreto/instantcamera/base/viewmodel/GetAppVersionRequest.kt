/*
 * Fetches the app's version information from the server through the shared Retrofit service, with
 * no request body.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.AppVersion

/**
 * 获取APP版本信息
 */
suspend fun UserViewModel.getAppVersionRequest(): BaseResponse<AppVersion> {
    return RetrofitManager.service.getAppVersion()
}
