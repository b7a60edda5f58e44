package com.lorreto.modulecommon.model

/**
 * 连接方式
 */
enum class ConnectType(
    val value: Int                        // 连接方式对应的值
) {
    /**
     * 无连接
     */
    NONE(0),
    /**
     * WiFi连接
     */
    WIFI(1),
    /**
     * 蓝牙低功耗连接
     */
    BLE(2),
    /**
     * 经典蓝牙连接（SPP）
     */
    SPP(3);

    companion object {
        /**
         * 根据数字值获取连接方式枚举
         * @param value 枚举对应的值
         * @return 对应的ConnectType枚举，无匹配时返回NONE
         */
        fun fromInt(value: Int): ConnectType {
            // Unknown values, including negatives, fall back to NONE instead of throwing, so
            // invalid input looks the same as 0.
            return values().find { it.value == value } ?: ConnectType.NONE
        }
    }
}
