/*
 * Outcome of a frame replacement, with the same three fields as the filter result.
 */
package com.lorreto.modulecommon.model

data class FrameReplaceResult(
    val success: Boolean,
    val statusCode: Int,
    val message: String
)
