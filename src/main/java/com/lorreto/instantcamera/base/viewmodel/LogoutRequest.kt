/*
 * Suspends on the shared Retrofit service's logout call and returns its response with an unchecked
 * payload type.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager

internal suspend fun logoutRequest(): BaseResponse<*> = RetrofitManager.service.logout()
