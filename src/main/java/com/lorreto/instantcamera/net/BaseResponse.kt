/*
 * Generic envelope pairing a typed payload with code, status, message and timestamp.
 */
package com.lorreto.instantcamera.net

data class BaseResponse<T>(
    val code: Int,
    val status: Boolean,
    val msg: String,
    val timestamp: Long,
    var data: T
)
