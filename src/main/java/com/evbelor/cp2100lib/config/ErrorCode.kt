/*
 * Lists device fault conditions, each tied to a fixed integer code.
 */
package com.evbelor.cp2100lib.config

/**
 * Codes run from 101 to 122 but skip 103, 105, 107 and 108, so a lookup by integer must handle
 * finding no entry.
 */
enum class ErrorCode(val code: Int) {
    /**
     * 未盖盖
     */
    UNCAP(101),

    /**
     * 缺纸
     */
    MISSPAPER(102),

    /**
     * 电池欠压
     */
    BATTERY_LOW(104),

    /**
     * 卡纸
     */
    PAPER_ERROR(106),

    /**
     * RFID错误
     */
    RFID(109),

    /**
     * 数据错误
     */
    DATA_ERROR(110),

    /**
     * 打印机内部错误
     */
    PRINT_ERROR(111),

    /**
     * 碳带错误
     */
    RIBBON_ERROR(112),

    /**
     * 码盘错误
     */
    CODE_WHEEL_ERROR(113),

    /**
     * 打印磁头温度过高
     */
    TPH_HIGH_TEMPERATURE(114),

    /**
     * 电池温度过高
     */
    BATTERY_HIGH_TEMPERATURE(115),

    /**
     * 碳带型号与纸条型号不匹配错误
     */
    RIBBON_MISMATCH(116),

    /**
     * 纸条未取走
     */
    PAPER_NO_TAKE(117),

    /**
     * 缺少碳带
     */
    MISS_RIBBON(118),

    /**
     * FPGA过热清洗
     */
    FPGA_CLEAN(119),

    /**
     * 充电时无法打印
     */
    CHARGING_BATTERIES(120),

    /**
     * 不能在此期间设置自检参数
     */
    SELF_TEST(121),

    /**
     * 碳带参数与上次不一致
     */
    RIBBON_DIFFERENT(122)

}
