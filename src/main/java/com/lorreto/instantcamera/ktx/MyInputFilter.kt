/*
 * Caps text at maxLength and accepts inserted text only when it fully matches regex, which by
 * default allows word characters and CJK ideographs. It computes the room left after the replaced
 * range, cuts longer input to fit without splitting a surrogate pair, and drops the whole
 * insertion if the kept text fails the regex.
 */
package com.lorreto.instantcamera.ktx

import android.text.InputFilter
import android.text.Spanned

/**
 * 只过滤字母/数字/下划线/[\u4e00-\u9fa5]中文汉字的过滤器
 *
 * @property maxLength 最大长度
 * @property regex 允许输入内容的正则
 */
class MyInputFilter(
    private val maxLength: Int,
    private val regex: Regex = Regex("^[\\w\\u4e00-\\u9fa5]+$")
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        //得到最大长度至变成减去已经输入的长度
        val nonDeletedLength = dest.length - (dend - dstart)
        // For example, with maxLength 10 and dest length 8 with 2 characters selected, 6 remain
        // and keep is 4, so pasting 6 characters keeps the first 4.
        val keep = maxLength - nonDeletedLength
        return if (keep <= 0) {//不在允许范围内了,则不让再输入了
            ""
        } else if (keep >= end - start) {//在允许范围内
            val replace = source.toString()
            if (regex.matches(replace)) {
                source
            } else {
                ""
            }
        } else {
            var realKeep = keep + start
            // If the cut lands right after a high surrogate, it moves back one so an emoji is not
            // split. If nothing is left, nothing is inserted.
            if (Character.isHighSurrogate(source[realKeep - 1])) {
                --realKeep
                if (realKeep == start) {
                    return ""
                }
            }

            val replace = source.subSequence(start, realKeep)
            if (regex.matches(replace)) {
                replace
            } else {
                ""
            }
        }
    }
}
