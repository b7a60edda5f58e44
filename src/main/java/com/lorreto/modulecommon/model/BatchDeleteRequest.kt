/*
 * Carries the list of file names to delete in one batch request.
 */
package com.lorreto.modulecommon.model

data class BatchDeleteRequest(
    val fileNames: List<String> // 文件名列表
)
