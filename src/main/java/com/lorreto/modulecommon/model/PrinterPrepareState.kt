/*
 * Lists printer prepare states, each paired with the integer code used to look it up.
 */
package com.lorreto.modulecommon.model

/**
 * 打印机准备状态
 */
enum class PrinterPrepareState(val code: Int) {
    READY(0x00),                    // 准备就绪
    LOW_BATTERY(0x01),              // 低电量
    CHARGING(0x02),                 // 充电中
    PHOTO_NOT_TAKEN_AWAY(0x03),     // 相纸未取走
    PRINTING(0x04),                 // 打印中
    NOT_POWER_ON(0x05),             // 设备未开机
    UNKNOWN_ERROR(0xFF);

    companion object {
        /**
         * Returns null for any unlisted code, e.g. 0x06; only 0xFF maps to UNKNOWN_ERROR.
         */
        fun fromCode(code: Int): PrinterPrepareState? {
            return values().find { it.code == code }
        }
    }
}
