package com.lorreto.modulecommon.protocol.ble.receive

/**
 * OTA 响应。
 */
data class BleOtaResponse(
    val phase: Int,
    val blockSeq: Int,
    val statusCode: Int
)
