/*
 * Holds a Wi-Fi password set outcome: success flag, status code and optional message.
 */
package com.lorreto.modulecommon.model

data class WifiPasswordSetResult(
    val success: Boolean,
    val statusCode: Int,
    val message: String?
)
