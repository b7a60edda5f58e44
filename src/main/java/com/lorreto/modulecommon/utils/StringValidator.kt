package com.lorreto.modulecommon.utils

import android.content.Context
import com.lorreto.modulecommon.R
import java.util.regex.Pattern

/**
 * 字符串验证工具类
 * 用于验证输入框内容的基本合法性
 */
object StringValidator {

    /**
     * 验证输入字符串并返回验证结果
     * @param input 需要验证的输入字符串
     * @param context 上下文（用于获取错误信息字符串）
     * @param maxLength 最大字符长度，默认15
     * @return 验证结果（包含是否合法以及错误信息）
     */
    fun validate(input: String?, context: Context, maxLength: Int = 15): Pair<Boolean, String?> {
        // 检查是否为空
        if (isEmpty(input)) {
            // Checks run in order: empty, then characters, then length. Only the first failure's
            // message is returned.
            return Pair(
                false,
                context.getString(R.string.content_is_not_permission_null)
            )
        }
        
        // 检查是否包含非法字符
        if (!isValidContent(input!!)) {
            return Pair(
                false,
                context.getString(R.string.warn_num_word_tip)
            )
        }
        
        // 检查长度是否超过限制
        if (!isValidLength(input, maxLength)) {
            return Pair(
                false,
                context.getString(R.string.content_limit_n, maxLength.toString())
            )
        }
        
        return Pair(true, null)
    }

    /**
     * 检查字符串是否为空
     * @param input 输入字符串
     * @return 如果输入为空返回true，否则返回false
     */
    fun isEmpty(input: String?): Boolean {
        // Whitespace-only input counts as empty.
        return input == null || input.isBlank()
    }

    /**
     * 检查字符串是否只包含允许的字符
     * @param input 输入字符串
     * @return 如果字符串只包含允许的字符返回true，否则返回false
     */
    fun isValidContent(input: String): Boolean {
        // Only U+4E00–U+9FA5 ideographs, ASCII letters and digits are allowed, so spaces and
        // punctuation fail. The pattern is compiled on every call.
        val pattern = Pattern.compile("^[\\u4E00-\\u9FA5a-zA-Z0-9]*$")
        return pattern.matcher(input).matches()
    }

    /**
     * 检查字符串长度是否在允许范围内
     * @param input 输入字符串
     * @param maxLength 最大允许长度
     * @return 如果长度在允许范围内返回true，否则返回false
     */
    fun isValidLength(input: String, maxLength: Int): Boolean {
        // length counts UTF-16 units, and each allowed ideograph counts as one.
        return input.length <= maxLength
    }

    /**
     * 过滤输入字符串，移除不合法字符
     * @param input 原始输入字符串
     * @return 过滤后的字符串
     */
    fun filterInvalidChars(input: String): String {
        // 只保留中文、英文和数字字符
        val pattern = Pattern.compile("[^\\u4E00-\\u9FA5a-zA-Z0-9]")
        // The result may be empty, which validate then rejects as empty.
        return pattern.matcher(input).replaceAll("")
    }
}
