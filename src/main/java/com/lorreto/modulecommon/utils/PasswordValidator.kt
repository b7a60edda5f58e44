/*
 * Scores password strength and checks Wi-Fi passwords against fixed rules. The two functions are
 * pure and independent.
 */
package com.lorreto.modulecommon.utils

/**
 * 密码校验工具
 */
object PasswordValidator {
    
    /**
     * 计算密码强度（1-5级）
     * 
     * @param password 待校验的密码
     * @return 强度等级 1-5（1最弱，5最强）
     */
    fun getPasswordStrength(password: String): Int {
        // Length adds 0 to 2 points and each character class present adds 1, so raw scores run
        // from 0 to 6 before clamping.
        var strength = 0
        
        // 基础长度评分
        strength += when {
            password.length >= 12 -> 2  // 12-16字符：优秀
            password.length >= 8 -> 1   // 8-11字符：基本
            else -> 0
        }
        
        // 字符多样性评分
        val hasUpper = password.any { it.isUpperCase() }
        val hasLower = password.any { it.isLowerCase() }
        val hasDigit = password.any { it.isDigit() }
        // Space and ASCII punctuation count as special; non-ASCII symbols do not.
        val hasSpecial = password.any { !it.isLetterOrDigit() && it.code in 32..126 }
        
        val diversityCount = listOf(hasUpper, hasLower, hasDigit, hasSpecial).count { it }
        strength += diversityCount
        
        // "abc" scores 0+1 and stays at 1. "Abcdefgh12!x" scores 2+4=6 and is cut to 5. An empty
        // string scores 0 and is raised to 1.
        return strength.coerceIn(1, 5)
    }
    
    /**
     * 校验WiFi密码是否符合安全要求
     * 
     * 功能：
     * - 长度校验：8-16字符
     * - 字符集校验：ASCII 32-126（可打印字符）
     * 
     * @param password 待校验的密码
     * @return Pair 校验结果
     *         - first: 是否通过校验
     *         - second: 校验结果描述
     */
    fun validateWifiPassword(password: String): Pair<Boolean, String> {
        // 1. 长度校验 (8-16字符)
        if (password.length < 8) {
            // Checks run in order and the first failure's message is returned, so a short password
            // with bad characters reports only the length problem.
            return Pair(false, "密码长度不能少于8个字符")
        }
        
        if (password.length > 16) {
            return Pair(false, "密码长度不能超过16个字符")
        }
        
        // 2. 字符集校验 (ASCII 32-126)
        if (password.any { char ->
            char.code < 32 || char.code >= 127
        }) {
            return Pair(false, "密码只能包含ASCII可打印字符")
        }
        
        // 3. 检查是否包含字母和数字
        val hasLetter = password.any { it.isLetter() }
        val hasDigit = password.any { it.isDigit() }
        
        if (!hasLetter || !hasDigit) {
            return Pair(false, "密码应至少包含字母和数字")
        }
        
        // 4. 弱密码黑名单检查
        val weakPasswords = setOf(
            "password", "12345678", "qwertyui", "abcdefgh",
            "00000000", "11111111", "admin123", "welcome1"
        )
        
        // Lowercasing first makes the blacklist case-insensitive, so "Admin123" is rejected just
        // like "admin123".
        if (password.lowercase() in weakPasswords) {
            return Pair(false, "密码过于简单，请使用更复杂的密码")
        }
        
        return Pair(true, "密码符合要求")
    }
}
