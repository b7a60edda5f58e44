/*
 * Builds a printer status from raw bytes through fromBytes. isPrinting and isPowerOn are true only
 * when their byte is exactly 1, and hasError is true for any nonzero statusInfo.
 */
package com.lorreto.modulecommon.model

/**
 * 打印机状态
 */
data class PrinterStatus(
    val battery: Int,              // 电池电量
    val powerState: Int,           // 电源状态 (1=开机)
    val printState: Int,           // 打印状态 (1=打印中)
    val statusInfo: Int,           // 状态信息 (非0表示有错误)
    val remainingPaper: Int        // 剩余相纸数量
) {
    companion object {
        /**
         * 从字节数组解析打印机状态
         */
        fun fromBytes(bytes: ByteArray): PrinterStatus {
            // Reads only the first five bytes, in field order, and ignores any extra bytes.
            if (bytes.size < 5) {
                throw IllegalArgumentException("数据长度不足")
            }
            // Masking with 0xFF reads each byte as unsigned, from 0 to 255, so a byte of -1
            // becomes 255.
            return PrinterStatus(
                battery = bytes[0].toInt() and 0xFF,
                powerState = bytes[1].toInt() and 0xFF,
                printState = bytes[2].toInt() and 0xFF,
                statusInfo = bytes[3].toInt() and 0xFF,
                remainingPaper = bytes[4].toInt() and 0xFF
            )
        }
    }

    /**
     * 是否正在打印
     */
    fun isPrinting(): Boolean = printState == 1

    /**
     * 是否开机
     */
    fun isPowerOn(): Boolean = powerState == 1

    /**
     * 是否有错误
     */
    val hasError: Boolean
        get() = statusInfo != 0
}
