package com.lorreto.instantcamera.data.bean

/**
 * 耗材版本响应数据类
 */
data class ConsumableVersionResponse(
    val version: String,
    val files: List<ConsumableFile>,
)
