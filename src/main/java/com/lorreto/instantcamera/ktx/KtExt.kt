/*
 * Kotlin extension helpers for the app: theme color lookup, Gson JSON conversion, background DNS
 * lookup, opening the app's settings page, click throttling, number and MAC address formatting,
 * colored text spans and text input filtering. The functions are independent of each other, except
 * that the MAC helpers call isValidMacAddress and removeColon. Each call builds its own Gson,
 * Pattern or filter. The only state kept between calls is the per-view click timestamp captured by
 * setSafeListener.
 */
package com.lorreto.instantcamera.ktx

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.net.InetAddress
import java.util.regex.Pattern

import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * findThemeDynamicColor
 *
 * @receiver Context
 * @param colorAttr Int
 * @return Int
 */

@SuppressLint("UseKtx")
fun Context.findThemeDynamicColor(colorAttr: Int): Int {
    // Reads colorAttr as a theme attribute first. If that throws, the same id is retried as a
    // drawable resource, and every failure path ends in Color.GRAY.
    return try {
        val array = obtainStyledAttributes(intArrayOf(colorAttr))
        val color = array.getColor(0, Color.GRAY)
        // Recycled before returning because TypedArray is a pooled object.
        array.recycle()
        color
    } catch (e: Exception) {
        try {
            val drawable = ContextCompat.getDrawable(this, colorAttr)
            if (drawable is ColorDrawable) {
                drawable.color
            } else if (drawable is GradientDrawable && Build.VERSION.SDK_INT >= 29) {
                drawable.color?.defaultColor ?: Color.GRAY
            } else {
                Color.GRAY
            }
        } catch (e1: Exception) {
            Color.GRAY
        }
    }
}

/**
 * A new Gson is built on each call, and malformed JSON makes Gson throw rather than return null.
 */
fun <T> String.fromJson(clazz: Class<T>): T = Gson().fromJson(this, clazz)

fun <T> T.toJson(): String = Gson().toJson(this)

/**
 * The anonymous TypeToken subclass keeps the reified element type, so the list holds T objects
 * instead of generic maps.
 */
inline fun <reified T> String.fromListJson(): List<T> =
    Gson().fromJson<List<T>>(this, object : TypeToken<List<T>>() {}.type)

/**
 * The callback receives the color, or black if the attribute is unset, and the array is recycled
 * only after the callback returns.
 */
fun Context.findThemeDynamicColorAutoRecycle(colorAttr: Int, onColorBackEvent: (color: Int) -> Unit) {
    val obtainStyleDrawable =
            obtainStyledAttributes(null, intArrayOf(colorAttr), 0, 0)
    onColorBackEvent.invoke(obtainStyleDrawable.getColor(0, Color.BLACK))
    obtainStyleDrawable.recycle()
}

/**
 * 在IO线程解析域名的IP地址，失败时回调异常信息
 */
fun CoroutineScope.getHostNameIp(
    domain: String = "www.vendor.example",
    onHostNameIpCallback: (ipAddress: String?) -> Unit
) {
    //开启程序域名解析io线程
    launch(Dispatchers.IO) {
        // The callback runs on the IO dispatcher, so callers that touch views must switch threads
        // themselves. On failure it receives the exception message instead of an address, so
        // receiving a String does not by itself mean success.
        try {
            val inetAddress = InetAddress.getByName(domain)
            inetAddress.hostAddress?.also {
                onHostNameIpCallback.invoke(it)
            } ?: onHostNameIpCallback.invoke("Unknown IP")
        } catch (e: Exception) {
            onHostNameIpCallback.invoke(e.message ?: "Error")
            e.printStackTrace()
        }
    }
}

/**
 * 获取状态栏高度
 *
 * @receiver Context
 * @return Int
 */
fun Context.getStatusBarHeight(): Int {
    val resourceId =
            Resources.getSystem()
                    .getIdentifier("status_bar_height", "dimen", "android")
    // getIdentifier returns 0 when the system has no such dimen, which yields a height of 0.
    return if (resourceId > 0) {
        Resources.getSystem().getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

/**
 * 跳转到自己的应用设置页面
 * @receiver Context
 */
fun Context.startSystemSetting() {
    // The package URI points the settings screen at this app's own details page.
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", packageName, null)
    }
    startActivity(intent)
}

/**
 * 得到不受持续点击影响的回调
 *
 * @receiver View
 * @param action Function1<View, Unit>
 */
fun View.setSafeListener(action: (View) -> Unit) {
    // Each view gets its own timestamp holder, captured by the listener and starting at 0, so the
    // first click always passes.
    val lastClick: Ref.LongRef = Ref.LongRef()
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            val delay = System.currentTimeMillis() - lastClick.element
            // The timestamp is updated even for ignored clicks, so tapping faster than once per
            // second keeps suppressing. For example, taps at 0 ms, 800 ms and 1600 ms run the
            // action only for the first.
            lastClick.element = System.currentTimeMillis()
            if (delay < 1000L) return
            action.invoke(v!!)
        }
    })
}

/**
 * 得到国旗emoji
 * @receiver String
 * @return String
 */
fun String.toCountryFlagEmoji(): String {
    // Only a two-letter string is treated as a country code; anything else is returned unchanged.
    return if (length == 2 && first().isLetter() && this[1].isLetter()) {
        localeToEmoji(uppercase())
    } else this
}

/**
 * 得到国旗emoji
 * @receiver String
 * @return String
 */
fun localeToEmoji(country: String): String {
    // 将字母转换为相应的regional indicator symbols
    val firstLetter = Character.codePointAt(country, 0) + 0x1F1E6 - 65
    // Both letters are offset from 'A' (65) into the regional indicator block, so input must be
    // uppercase letters. For example, "US" maps 'U' 85 to 0x1F1E6 + 20 and 'S' 83 to 0x1F1E6 + 18.
    val secondLetter = Character.codePointAt(country, 1) + 0x1F1E6 - 65

    // 使用RIS创建emoji字符串
    return String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
}

/**
 * Negative values keep the sign outside the padding: 7 gives "07", -7 gives "-07", and 123 stays
 * "123".
 */
fun Int.onKeepDoubleDigit(): String {
    return if (this >= 0) {
        String.format("%02d", this)
    } else {
        "-" + String.format("%02d", -this)
    }
}

/**
 * Pads to three digits with zeros, e.g. 5 gives "005". Negatives count the sign inside the width,
 * so -5 gives "-05".
 */
fun Int.onKeepTripleDigit(): String = String.format("%03d", this)


/**
 * 获取小数点后一位的浮点数
 * @receiver Float
 * @return String
 */
fun Float.onKeepAfterPointOneFloat(): String = String.format("%.1f", this)

/**
 * 补充符号位后总共四位，小数点后仅保留一位的浮点数
 * @receiver Float
 * @return String
 */
@SuppressLint("DefaultLocale")
fun Float.onKeepDoubleFloat(): String {
    // The width counts the sign and the decimal separator: 3.14 gives "03.1", -3.14 gives "-03.1"
    // and 12.34 gives "12.3". The separator follows the default locale.
    return if (this >= 0) {
        String.format("%04.1f", this)
    } else {
        String.format("%05.1f", this)
    }
}

/**
 * 获取Mac地址nocommon
 * @receiver String
 * @return String
 */
fun String.last4StringNoneColon(): String {
    // For example, "AA:BB:CC:DD:EE:FF" gives "EEFF"; strings shorter than four characters come
    // back whole.
    return removeColon().takeLast(4)
}

/**
 * 使用正则表达式来验证的MAC地址是否合法
 */
fun String.isValidMacAddress(): Boolean {
    // Requires six hex pairs separated by ':' or '-', and separators may be mixed, so
    // "aa-BB:cc-DD:ee-FF" passes.
    val macPattern =
            Pattern.compile("^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})$")
    return macPattern.matcher(this)
            .matches()
}

/**
 * 判断是否是一个数字
 * @param input String
 * @return Boolean
 */
fun numberRegex(input: String): Boolean {
    // Accepts an optional leading '-', then digits, then an optional fraction with digits on both
    // sides of the point. "-12.5" passes; "+1", ".5" and "1." do not.
    val pattern =
            Pattern.compile("^-?\\d+(\\.\\d+)?\$")
    return pattern.matcher(input).matches()
}

/**
 * 去除点号
 *
 * @return String
 */
fun String.removeDot() = this.replace(".", "")

/**
 * 去除冒号
 * @receiver String
 * @return String
 */
fun String.removeColon() = this.replace(":", "")

/**
 * 算出冒号来
 * @receiver String
 * @return String
 */
fun String.colonMacAddr(): String {
    // Addresses already separated by ':' or '-' are returned untouched.
    if (isValidMacAddress()) return this
    // Inserts ':' after every pair of word characters except a pair at the very end.
    // "AABBCCDDEEFF" becomes "AA:BB:CC:DD:EE:FF", and an odd length leaves one trailing character,
    // so "ABC" becomes "AB:C".
    val pattern = Pattern.compile("(\\w{2})(?!\$)")
    val matcher = pattern.matcher(this)
    return matcher.replaceAll("$1:")
}

/**
 * 高亮某个字符
 * @receiver String
 * @param highColor Int
 * @param highContent Array<out String>
 * @return SpannableString
 */
fun String.highLightSomeSpan(
    highColor: Int,
    vararg highContent: String
): SpannableString {
    val spannableString = SpannableString(this)
    var lastIndex = 0
    for (string in highContent) {
        // The search resumes after the previous match, so highContent must be in text order. For
        // example, "a b a" with ("a", "a") colors both a's, while a missing entry is skipped
        // without moving the search point.
        val startColorIndex = indexOf(string, lastIndex)
        if (startColorIndex == -1) continue
        val endColorIndex = startColorIndex + string.length
        lastIndex = endColorIndex
        spannableString.setSpan(
                ForegroundColorSpan(highColor),
                startColorIndex,
                endColorIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

/**
 * 多色高亮某个字符
 * @receiver String
 * @param serialHighColor List<Int>
 * @param highContent Array<out String>
 * @return SpannableString
 */
fun String.multiColorHighLightSomeSpan(
    serialHighColor: List<Int>,
    vararg highContent: String
): SpannableString {
    val spannableString = SpannableString(this)
    var lastIndex = 0
    for (index in highContent.indices) {
        val startColorIndex = indexOf(highContent[index], lastIndex)
        if (startColorIndex == -1) continue
        val endColorIndex = startColorIndex + highContent[index].length
        lastIndex = endColorIndex
        // An empty list gives color 0, and an index past the end of the list reuses the first
        // color. The index is the entry's position in highContent, so skipped entries still use up
        // their color.
        val colorHigh = if (serialHighColor.isEmpty()) {
            0
        } else if (index < serialHighColor.size) {
            serialHighColor[index]
        } else {
            serialHighColor[0]
        }
        spannableString.setSpan(
                ForegroundColorSpan(colorHigh), startColorIndex, endColorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
    return spannableString
}

/**
 * filter过滤该字符
 * @receiver TextView
 * @param symbol Array<Char>
 */
fun TextView.filterMaxInputSymbolNotLimit(symbol: Array<Char>) {
    // Only the first existing LengthFilter's max is carried over; without one, there is no limit.
    val lengthFilter = filters.filterIsInstance<InputFilter.LengthFilter>().firstOrNull()
    val maxLen = lengthFilter?.max ?: Int.MAX_VALUE
    // This replaces every existing filter, so the old length limit survives only as maxLen. The
    // count grows only for characters not in symbol. Once it exceeds maxLen, the input is kept
    // whole if its last character is in symbol, otherwise it is dropped.
    filters = arrayOf(InputFilter { source, start, end, dest, _, _ ->
        var dindex = dest.length
        var sindex = start
        while (sindex < end) {
            val s = source[sindex]
            // Characters in symbol never raise the count, so with maxLen 3 and symbol ['.'],
            // typing "1.2.3" into an empty field counts 3 and is accepted.
            if (symbol.find { it == s } == null) {
                dindex++
            }
            if (dindex > maxLen) {//超出最大值不让他继续键入
                return@InputFilter if (symbol.find { it == source[end - 1] } != null) {
                    null
                } else ""
            }
            sindex++
        }
        null
    })
}

fun CharSequence.containAndStartNotWithMinusSymbolOrOnlyIt(): Boolean {
    // && binds before ||, so this is true for a '-' not at the start, or for "-" alone. "1-2" and
    // "-" give true; "-5" and "12" give false.
    return containMinusSymbol() && !toString().startsWith("-") || onlyMinusSymbol()
}

fun CharSequence.containMinusSymbol(): Boolean {
    return contains("-")
}

fun CharSequence.onlyMinusSymbol(): Boolean {
    return toString() == "-"
}

fun CharSequence.filterWrongMinusSymbol(): CharSequence {
    // Turns an em dash entered on its own into a hyphen-minus. Any other text, including longer
    // text that contains an em dash, is returned as is.
    return if (this == "—") {
        "-"
    } else
        this
}

/**
 * For example, 50 gives 0, 60 gives 20 and 40 gives -20.
 */
fun Int.isGM() = (this - 50) * 2
