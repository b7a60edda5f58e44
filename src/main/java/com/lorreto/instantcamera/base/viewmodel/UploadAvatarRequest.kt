/*
 * Wraps one avatar file in a multipart form body and sends its parts through the shared Retrofit
 * service, returning the server's user info; UserViewModel.uploadAvatar calls it.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.api.ApiService
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.UUID

internal suspend fun uploadAvatarRequest(avatarFile: File): BaseResponse<UserInfo> {
    // The whole file becomes the part body, declared with the multipart/form-data media type.
    val requestBody = RequestBody.create("multipart/form-data".toMediaTypeOrNull(), avatarFile)
    // A random UUID serves as the boundary; the single part is named "file" and carries the file's
    // own name as its filename.
    val multipartBody = MultipartBody.Builder(UUID.randomUUID().toString())
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", avatarFile.name, requestBody)
        .build()
    val service: ApiService = RetrofitManager.service
    return service.uploadAvatar(multipartBody.parts)
}
