/*
 * Formats millisecond timestamps as 17-digit YYYYMMDDhhmmssSSS strings, optionally with a .jpg
 * suffix. It checks such strings by length and digits, and converts them to and from hexadecimal
 * through BigInteger. Conversion failures are logged and replaced by fixed fallback strings
 * instead of being thrown.
 */
package com.lorreto.modulecommon.utils

import com.blankj.utilcode.util.LogUtils
import java.util.Date

/**
 * 时间处理工具类
 */
object TimeUtils {
    
    /**
     * 将时间戳转换为指定格式的十进制字符串
     * @param timestamp 毫秒时间戳
     * @return 格式：YYYYMMDDhhmmssSSS (17位十进制数)
     */
    fun formatTimeToDecimalString(timestamp: Long): String {
        val date = Date(timestamp)
        
        // The deprecated Date getters read fields in the device's default time zone, so one
        // timestamp can format differently on devices set to different zones.
        val year = String.format("%04d", date.year + 1900)
        val month = String.format("%02d", date.month + 1)  // Date类的月份从0开始
        val day = String.format("%02d", date.date)
        val hour = String.format("%02d", date.hours)
        val minute = String.format("%02d", date.minutes)
        val second = String.format("%02d", date.seconds)
        // Milliseconds come from the raw timestamp: 1700000000123 gives 123, padded to three
        // digits.
        val millisecond = String.format("%03d", timestamp % 1000)
        
        return "$year$month$day$hour$minute$second$millisecond"
    }

    /**
     * 将时间戳转换为指定格式的十进制字符串（JPG结尾）
     * @param timestamp 毫秒时间戳
     * @return 格式：YYYYMMDDhhmmssSSS.jpg (17位十进制数 + .jpg后缀)
     */
    fun formatTimeToDecimalStringJpg(timestamp: Long): String {
        val date = Date(timestamp)
        
        val year = String.format("%04d", date.year + 1900)
        val month = String.format("%02d", date.month + 1)  // Date类的月份从0开始
        val day = String.format("%02d", date.date)
        val hour = String.format("%02d", date.hours)
        val minute = String.format("%02d", date.minutes)
        val second = String.format("%02d", date.seconds)
        val millisecond = String.format("%03d", timestamp % 1000)
        
        return "$year$month$day$hour$minute$second$millisecond.jpg"
    }

    /**
     * 获取当前时间的十进制字符串表示
     */
    fun getCurrentTimeDecimalString(): String {
        return formatTimeToDecimalString(System.currentTimeMillis())
    }

    /**
     * 获取当前时间的十进制字符串表示（JPG格式）
     */
    fun getCurrentTimeDecimalStringJPG(): String {
        return formatTimeToDecimalStringJpg(System.currentTimeMillis())
    }
    
    /**
     * 校验时间字符串
     * @param timeStr 时间字符串，格式：YYYYMMDDhhmmssSSS
     * @return boolean true/false
     */
    fun isValidTimeString(timeStr: String): Boolean {
        //校验时长为17位
        if(timeStr.length == 17){
            //校验是否全是数字
            for (char in timeStr) {
                // Any 17 digits pass; the digits are not checked as a real date or time.
                if (!char.isDigit()) {
                    return false // 如果发现非数字字符，返回 false
                }
            }
            return true
        }
        return false
    }
    
    /**
     * 将时间格式转换为十六进制
     * @param timeStr 时间字符串，格式：YYYYMMDDhhmmssSSS
     * @return 十六进制字符串
     */
    fun timeStringToHex(timeStr: String): String {
        return try {
            // 先将时间字符串转换为数字，然后转换为十六进制
            val timeNumber = timeStr.toBigInteger()
            // Pads to 16 uppercase hex digits. A 17-digit decimal is below 2^57 and needs at most
            // 15, so "1" becomes 0000000000000001.
            val hexString = String.format("%016X", timeNumber)
            hexString
        } catch (e: Exception) {
            LogUtils.e("时间格式转换失败", e)
            "0000000000000000"
        }
    }
    
    /**
     * 将十六进制转换为时间格式
     * @param hex 十六进制字符串
     * @return 时间字符串，格式：YYYYMMDDhhmmssSSS
     */
    fun hexToTimeString(hex: String): String {
        return try {
            // 先将十六进制转换为数字，然后转换为时间字符串
            val number = hex.toBigInteger(16)
            // Decimal text of the value, so leading zeros of an original time string are not
            // restored.
            val result = number.toString()
            result
        } catch (e: Exception) {
            LogUtils.e("十六进制时间转换失败", e)
            "19700101000000000"
        }
    }
}
