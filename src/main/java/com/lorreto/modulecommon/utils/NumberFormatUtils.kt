/*
 * Turns a count into a short display string. The Int overload widens to Long and follows the same
 * rules.
 */
package com.lorreto.modulecommon.utils

import kotlin.math.floor

/**
 * 数字格式化工具类
 */
object NumberFormatUtils {
    /**
     * 格式化数量显示
     * @param count 数量
     * @return 格式化后的字符串
     */
    fun formatCount(count: Long): String {
        // Negative counts are shown as 0.
        val num = if (count < 0) 0L else count
        
        return when {
            num <= 999 -> num.toString()
            num in 1000..9999 -> {
                // 1k到9999，取一位小数，向下取整
                val value = floor(num / 100.0) / 10.0
                String.format("%.1fk", value)
            }
            num in 10000..99999 -> {
                // 1w到9w9999，取一位小数，向下取整
                val value = floor(num / 1000.0) / 10.0
                String.format("%.1fw", value)
            }
            num in 100000..999999 -> "10w+"
            else -> "100w+"
        }
    }
    
    /**
     * 格式化数量显示
     * @param count 数量
     * @return 格式化后的字符串
     */
    fun formatCount(count: Int): String {
        return formatCount(count.toLong())
    }
}
