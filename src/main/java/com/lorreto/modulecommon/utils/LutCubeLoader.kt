/*
 * Reads .cube colour lookup tables from a raw resource or a file path and turns the whole text
 * into one LutCube, or null. Both loaders read the full content into a string and pass it to
 * parseCubeFile, which keeps no state, so calls can come in any order. I/O and parsing exceptions
 * are caught in the loaders, logged and turned into null.
 */
package com.lorreto.modulecommon.utils

import android.content.Context
import com.blankj.utilcode.util.LogUtils
import java.io.File

/**
 * LUT Cube 文件加载工具类
 */
object LutCubeLoader {
    const val DEFAULT_3D_SIZE = 64
    
    /**
     * 从 raw 资源文件加载 LUT Cube
     * @param context 上下文
     * @param resId 资源ID
     * @return LutCube 对象，如果加载失败返回 null
     */
    fun loadFromResources(context: Context, resId: Int): LutCube? {
        return try {
            val inputStream = context.resources.openRawResource(resId)
            // `use` closes the reader, and the raw resource stream with it, even when reading
            // throws.
            val content = inputStream.bufferedReader().use { it.readText() }
            parseCubeFile(content)
        } catch (e: Exception) {
            LogUtils.e("LUT", "Error loading LUT cube: ${e.message}")
            null
        }
    }
    
    /**
     * 从缓存文件加载 LUT Cube
     * @param filePath 文件路径
     * @return LutCube 对象，如果加载失败返回 null
     */
    fun loadFromCacheFile(filePath: String): LutCube? {
        return try {
            val file = File(filePath)
            // A missing file returns null quietly with no log line; only read or parse exceptions
            // reach the catch block.
            if (!file.exists()) {
                return null
            }
            val content = file.readText()
            parseCubeFile(content)
        } catch (e: Exception) {
            LogUtils.e("LUT", "Error loading LUT cube from cache: ${e.message}")
            null
        }
    }
    
    /**
     * 解析 .cube 文件内容
     * @param content 文件内容
     * @return LutCube 对象，如果解析失败返回 null
     */
    private fun parseCubeFile(content: String): LutCube? {
        // Blank lines and lines whose trimmed text starts with "#" are dropped before any keyword
        // check. Keyword matches use the untrimmed line, so an indented keyword line falls through
        // to the data-row test.
        val lines = content.lines().filter { it.isNotBlank() && !it.trim().startsWith("#") }
        
        var title: String? = null
        var size = 0
        var is3D = false
        var domainMin = floatArrayOf(0.0f, 0.0f, 0.0f)
        var domainMax = floatArrayOf(1.0f, 1.0f, 1.0f)
        var saturation: Float? = null
        val dataLines = mutableListOf<String>()
        
        for (line in lines) {
            when {
                line.startsWith("TITLE") -> {
                    // For TITLE "My Look" this keeps My Look. A line with no quotes keeps the
                    // whole line text, since both substring calls return their input when the
                    // quote is absent.
                    title = line.substringAfter("\"").substringBefore("\"")
                }
                line.startsWith("LUT_1D_SIZE") -> {
                    // Only the text after the first space is parsed. A missing or unparsable
                    // number leaves size at 0, which later makes the whole parse return null.
                    size = line.substringAfter(" ").toIntOrNull() ?: 0
                    is3D = false
                }
                line.startsWith("LUT_3D_SIZE") -> {
                    size = line.substringAfter(" ").toIntOrNull() ?: 0
                    is3D = true
                }
                line.startsWith("DOMAIN_MIN") -> {
                    // Values that fail to parse are dropped, and the default 0..1 domain is kept
                    // unless exactly three numbers remain.
                    val values = line.substringAfter(" ").split(" ").mapNotNull { it.toFloatOrNull() }
                    if (values.size == 3) {
                        domainMin = values.toFloatArray()
                    }
                }
                line.startsWith("DOMAIN_MAX") -> {
                    val values = line.substringAfter(" ").split(" ").mapNotNull { it.toFloatOrNull() }
                    if (values.size == 3) {
                        domainMax = values.toFloatArray()
                    }
                }
                line.startsWith("SATURATION") -> {
                    val value = line.substringAfter(" ").trim()
                    // The literal NULL clears saturation, and an unparsable value also leaves it
                    // null.
                    saturation = if (value == "NULL") null else value.toFloatOrNull()
                }
                // 解析 RGB 数据行
                else -> {
                    val trimmed = line.trim()
                    // 检查是否是 RGB 数据行（格式：数字 数字 数字，允许 NaN）
                    if (trimmed.matches(Regex("^-?([0-9.]+|NaN)\\s+-?([0-9.]+|NaN)\\s+-?([0-9.]+|NaN)$"))) {
                        // Only three-token numeric rows are kept. A value in exponent form, or one
                        // with a leading plus, fails the pattern, and that row is skipped.
                        dataLines.add(trimmed)
                    }
                }
            }
        }
        
        // 解析 RGB 数据，NaN 或无法解析的值按 0 处理
        val rgbData = dataLines.mapNotNull { line ->
            val values = line.split(Regex("\\s+")).map { value ->
                val parsed = if (value == "NaN") null else value.toFloatOrNull()
                (parsed ?: 0.0f).coerceIn(0.0f, 1.0f)
            }
            // Each value has already been clamped to 0..1, with NaN turned into 0, so the row "1.2
            // NaN -0.5" yields [1.0, 0.0, 0.0].
            if (values.size == 3) {
                values.toFloatArray()
            } else {
                null
            }
        }.toTypedArray()
        
        // A cube is returned only when a size was declared and at least one data row survived.
        if (size > 0 && rgbData.isNotEmpty()) {
            return LutCube(
                title = title,
                size = size,
                is3DLUT = is3D,
                domainMin = domainMin,
                domainMax = domainMax,
                data = rgbData,
                saturation = saturation
            )
        }
        
        return null
    }
}
