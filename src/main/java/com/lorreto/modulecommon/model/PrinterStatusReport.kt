/*
 * Wraps a printer status code with its progress and capture time, and turns the code into
 * localized text or a category. getStatusDescription reads text from the given Context's string
 * resources. The predicates test only code ranges and need no Context. isFailed builds on
 * isException, so any code added to the exception set also counts as a failure.
 */
package com.lorreto.modulecommon.model

import android.content.Context
import com.lorreto.modulecommon.R

/**
 * 打印机状态上报数据
 * @param statusCode 状态码
 * @param progress 打印进度
 * @param timestamp 时间戳
 */
data class PrinterStatusReport(
    val statusCode: Int,
    val progress: Int,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * 获取状态描述
     * @param context Android Context，用于获取本地化字符串
     * @return 状态描述
     */
    fun getStatusDescription(context: Context): String {
        // Unlisted codes return printer_status_unknown instead of throwing: 9 to 12, 31, negatives
        // and anything above 36.
        return when (statusCode) {
            // Codes 0 to 8 are the normal job stages; isPrinting covers only 1 to 8, so idle (0)
            // is never treated as printing.
            0 -> context.getString(R.string.printer_status_idle)
            1 -> context.getString(R.string.printer_status_start)
            2 -> context.getString(R.string.printer_status_preheat)
            3 -> context.getString(R.string.printer_status_print_yellow)
            4 -> context.getString(R.string.printer_status_print_red)
            5 -> context.getString(R.string.printer_status_print_blue)
            6 -> context.getString(R.string.printer_status_laminate)
            7 -> context.getString(R.string.printer_status_feed_paper)
            8 -> context.getString(R.string.printer_status_printing)
            // Codes 13, 14 and 15 are the final outcomes, matched one to one by isCompleted,
            // isFailed and isCancelled.
            13 -> context.getString(R.string.printer_status_success)
            14 -> context.getString(R.string.printer_status_failed)
            15 -> context.getString(R.string.printer_status_cancelled)
            // Codes 16 to 30 are the contiguous range that isException tests; giving a new code
            // text here does not by itself make it an exception or a failure.
            16 -> context.getString(R.string.err_uncap)
            17 -> context.getString(R.string.err_misspaper)
            18 -> context.getString(R.string.err_rfid_zero)
            19 -> context.getString(R.string.err_data_error)
            20 -> context.getString(R.string.err_paper_error)
            21 -> context.getString(R.string.err_print_error)
            22 -> context.getString(R.string.err_ribbon_error)
            23 -> context.getString(R.string.err_battery_low)
            24 -> context.getString(R.string.err_code_wheel_error)
            25 -> context.getString(R.string.err_tph_high_temp)
            26 -> context.getString(R.string.err_battery_high_temp)
            27 -> context.getString(R.string.err_ribbon_rfid_bad)
            28 -> context.getString(R.string.err_paper_no_take)
            29 -> context.getString(R.string.err_miss_ribbon)
            30 -> context.getString(R.string.err_fpga_clean)
            // Code 32 has its own text and is also listed separately in isException, so it counts
            // as a failure even though it falls outside the 16 to 30 range.
            32 -> context.getString(R.string.err_charging_batteries)
            33 -> context.getString(R.string.printer_self_checking)
            34 -> context.getString(R.string.err_ribbon_different)
            35 -> context.getString(R.string.printer_overheat_pause)
            36 -> context.getString(R.string.err_paper_abnormal)
            else -> context.getString(R.string.printer_status_unknown)
        }
    }
    
    /**
     * 判断是否为打印中状态（1-8）
     */
    fun isPrinting(): Boolean = statusCode in 1..8
    
    /**
     * 判断是否为成功状态
     */
    fun isCompleted(): Boolean = statusCode == 13
    
    /**
     * 判断是否为失败状态
     */
    fun isFailed(): Boolean = statusCode == 14 || isException()
    
    /**
     * 判断是否为异常状态码
     */
    fun isException(): Boolean {
        // Code 35 (overheat pause) and code 31 are left out, so neither counts as an exception or
        // a failure. Code 33 (self-checking) is left out as well.
        return (statusCode in 16..30) || statusCode == 32 || statusCode == 34 || statusCode == 36
    }
    
    /**
     * 判断是否为取消状态
     */
    fun isCancelled(): Boolean = statusCode == 15
}
