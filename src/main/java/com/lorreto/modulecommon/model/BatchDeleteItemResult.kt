package com.lorreto.modulecommon.model

// 批量删除模型
data class BatchDeleteItemResult(
    val index: Int,
    val statusCode: Int,
    val message: String
)
