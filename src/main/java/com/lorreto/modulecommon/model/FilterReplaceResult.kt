/*
 * Outcome of a filter replacement: flag, numeric status code and message, each set independently.
 */
package com.lorreto.modulecommon.model

data class FilterReplaceResult(
    val success: Boolean,
    val statusCode: Int,
    val message: String
)
