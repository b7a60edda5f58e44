/*
 * Describes why a frame was rejected, with its hex dump and size.
 */
package com.lorreto.modulecommon.protocol.ble.receive

data class BleParseError(
    val reason: String,
    val rawHex: String,
    val rawSize: Int
)
