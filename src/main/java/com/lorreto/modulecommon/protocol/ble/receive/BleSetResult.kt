package com.lorreto.modulecommon.protocol.ble.receive

/**
 * 设置操作结果
 *
 * @param cmdId 命令 ID
 * @param success 是否成功
 * @param statusCode 状态码
 * @param extraData 额外数据
 */
data class BleSetResult(
    val cmdId: Int,
    val success: Boolean,
    val statusCode: Int,
    val extraData: Any? = null
)
