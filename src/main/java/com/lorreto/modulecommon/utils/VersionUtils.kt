/*
 * Turns version names into comparable integers after removing every 'V'; the camera variant joins
 * the parts instead, so V1.2.3 gives 123.
 */
package com.lorreto.modulecommon.utils

/**
 * 版本相关工具
 */
object VersionUtils {

    /**
     * 将版本号字符串转换为数字，每一段占两位十进制
     */
    fun parseVersionCode(versionName: String): Int {
        // 预处理：去除 V
        val cleanVersion = versionName
            .replace("V", "")
        
        // 按 . 分割版本号
        val parts = cleanVersion.split(".")
        
        // 转换为整数列表，非数字部分记为 0
        val intParts = parts.map { it.toIntOrNull() ?: 0 }

        // Each dot-separated part shifts the total two decimal places: "V1.2.3" gives 1, then 102,
        // then 10203; non-numeric parts count as 0.
        var versionCode = 0
        
        intParts.forEach { num ->
            
            versionCode = versionCode * 100 + num

        }
        return versionCode
    }

    /**
     * 将摄像头版本号字符串转换为数字
     *
     */
    fun parseVersionCodeCamera(versionName: String): Int {
        // 预处理：去除 V
        val cleanVersion = versionName
            .replace("V", "")

        // 按 . 分割版本号
        val parts = cleanVersion.split(".")

        // 将各部分拼接
        val concatenated = parts.joinToString("")
        
        // 转换为整数
        return concatenated.toIntOrNull() ?: 0

    }
}
