/*
 * Holds totals of deleted and failed files, plus each file's per-item result.
 */
package com.lorreto.modulecommon.model

data class BatchDeleteResult(
    val successCount: Int,
    val failedCount: Int,
    val itemResults: List<BatchDeleteItemResult>
)
