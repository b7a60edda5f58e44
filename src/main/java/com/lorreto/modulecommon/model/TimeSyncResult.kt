package com.lorreto.modulecommon.model

/**
 * 时间同步结果
 * @param success 是否成功
 * @param statusCode 状态码
 * @param message 错误信息
 * @param timestamp 时间戳
 */
data class TimeSyncResult(
    val success: Boolean,
    val statusCode: Int,
    val message: String?,
    val timestamp: Long = System.currentTimeMillis()
)
