/*
 * Converts BGRA pixels to gray and stretches the contrast of gray images. BGRA bytes are
 * composited over white before the luma step, and a separate check reports whether any alpha byte
 * is below 255. applyPythonSafeContrast sets near-white pixels aside as protected. It takes 1st
 * and 99th percentile points from a 256-bin histogram of the other pixels, then blends a linear
 * stretch with the source by a strength factor. capNonProtectedLightContent works in place on a
 * byte buffer with a protection mask, forcing masked pixels to 255 and capping the rest.
 */
package com.lorreto.modulecommon.utils

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * 热成像图像对比度处理器（Kotlin版本）
 */
object ThermalContrastProcessor {
    
    /**
     * Default threshold: gray values at or above it are treated as white, output as 255 and left
     * out of the percentile histogram.
     */
    private const val PYTHON_SAFE_WHITE_THRESHOLD = 245
    /**
     * Default blend weight of the stretched value; 0 keeps the source and 1 uses the full stretch.
     */
    private const val PYTHON_SAFE_STRENGTH = 0.75
    /**
     * Percentiles, on a 0 to 100 scale, of the non-white pixels that become the black and white
     * points of the stretch.
     */
    private const val PYTHON_SAFE_BLACK_PERCENTILE = 1.0
    private const val PYTHON_SAFE_WHITE_PERCENTILE = 99.0

    /**
     * Use a histogram instead of sorting every pixel; linearly interpolates between neighbouring ranks.
     */
    private fun percentileLinearFromHistogram(histogram: IntArray, count: Int, percentile: Double): Double {
        // Fractional rank in the sorted data: count 20 at percentile 1 gives 0.19, so the result
        // is the rank 0 value plus 0.19 of the gap to the rank 1 value.
        val position = (count - 1) * percentile.coerceIn(0.0, 100.0) / 100.0
        val lower = floor(position).toInt()
        val upper = ceil(position).toInt()
        val lowerValue = valueAtSortedIndex(histogram, lower)
        val upperValue = valueAtSortedIndex(histogram, upper)
        return lowerValue + (position - lower) * (upperValue - lowerValue)
    }

    /**
     * Returns the gray level at a zero-based rank by walking cumulative bin counts: for bins
     * [2,0,3], ranks 0 and 1 give 0, and ranks 2 to 4 give 2; a rank past the total falls back to
     * the last bin.
     */
    private fun valueAtSortedIndex(histogram: IntArray, index: Int): Int {
        var seen = 0
        for (value in histogram.indices) {
            seen += histogram[value]
            if (index < seen) return value
        }
        return histogram.size - 1
    }
    
    /**
     * BGRA 转灰度
     */
    fun bgraToGrayOverWhite(bgraData: ByteArray): ByteArray {
        require(bgraData.size % 4 == 0) { "BGRA data size must be a multiple of 4" }
        val result = ByteArray(bgraData.size / 4)
        for (i in 0 until result.size) {
            val b = bgraData[i * 4].toInt() and 0xFF
            val g = bgraData[i * 4 + 1].toInt() and 0xFF
            val r = bgraData[i * 4 + 2].toInt() and 0xFF
            val a = bgraData[i * 4 + 3].toInt() and 0xFF

            // Composites each channel onto white with integer division: a=0 yields 255, a=255
            // keeps the channel, and black at a=128 gives 255*127/255 = 127.
            val premulB = compositeOverWhite(b, a, 255 - a)
            val premulG = compositeOverWhite(g, a, 255 - a)
            val premulR = compositeOverWhite(r, a, 255 - a)
            // Luma with 0.299/0.587/0.114 weights on the composited channels.
            val gray = (0.299 * premulR + 0.587 * premulG + 0.114 * premulB).roundToInt()
            result[i] = gray.coerceIn(0, 255).toByte()
        }
        return result
    }

    private fun compositeOverWhite(value: Int, alpha: Int, inverseAlpha: Int): Int {
        return (value * alpha + 255 * inverseAlpha) / 255
    }
    
    /**
     * 检测透明度
     */
    fun hasTransparency(bgraData: ByteArray): Boolean {
        require(bgraData.size % 4 == 0) { "BGRA data size must be a multiple of 4" }
        // Starts at offset 3 so only the alpha byte of each BGRA pixel is read; empty input gives
        // false.
        var index = 3
        while (index < bgraData.size) {
            if ((bgraData[index].toInt() and 0xFF) < 255) return true
            index += 4
        }
        return false
    }
    
    /**
     * 应用 Python 安全对比度增强
     */
    fun applyPythonSafeContrast(
        srcData: IntArray,
        strength: Double = PYTHON_SAFE_STRENGTH,
        whiteThreshold: Int = PYTHON_SAFE_WHITE_THRESHOLD
    ): IntArray {
        // Empty input is returned as the same array, not a copy.
        if (srcData.isEmpty()) return srcData
        val savedStrength = strength.coerceIn(0.0, 1.0)
        val nonNegativeData = IntArray(srcData.size) { srcData[it].coerceIn(0, 255) }
        if (savedStrength <= 0) return nonNegativeData

        val safeWhiteThreshold = whiteThreshold.coerceIn(0, 255)
        val protectedWhite = BooleanArray(nonNegativeData.size)
        val nonWhiteHistogram = IntArray(256)
        var nonWhiteCount = 0
        nonNegativeData.forEachIndexed { index, value ->
            if (value >= safeWhiteThreshold) {
                protectedWhite[index] = true
            } else {
                nonWhiteHistogram[value]++
                nonWhiteCount++
            }
        }
        // With too few non-white pixels for stable percentiles, the clamped copy is returned.
        if (nonWhiteCount < 16) return nonNegativeData

        val blackPoint = percentileLinearFromHistogram(nonWhiteHistogram, nonWhiteCount, PYTHON_SAFE_BLACK_PERCENTILE)
        val whitePoint = percentileLinearFromHistogram(nonWhiteHistogram, nonWhiteCount, PYTHON_SAFE_WHITE_PERCENTILE)
        val contentRange = whitePoint - blackPoint
        // Near-flat content is not stretched, which also keeps the division below away from a tiny
        // range.
        if (contentRange < 8.0) return nonNegativeData

        return IntArray(nonNegativeData.size) { index ->
            if (protectedWhite[index]) {
                255
            } else {
                val sourceValue = nonNegativeData[index].toDouble()
                val stretchedValue = (255.0 / contentRange) * (sourceValue - blackPoint)
                // Example: black 20, white 220, source 120, strength 0.75 gives stretched 127.5,
                // blended 30 + 95.625 = 125.625, stored as 126.
                val adjustedValue = (1.0 - savedStrength) * sourceValue + savedStrength * stretchedValue
                adjustedValue.roundToInt().coerceIn(0, 255)
            }
        }
    }

    /**
     * Caps anti-aliased near-white edges without pushing protected bright pixels down.
     * Returns true when any pixel value was changed.
     */
    fun capNonProtectedLightContent(data: ByteArray, protectedWhite: BooleanArray, maxGray: Int): Boolean {
        require(data.size == protectedWhite.size) { "Data and protected white mask sizes must match" }

        val safeMax = maxGray.coerceIn(0, 255)
        var changed = false
        for (index in data.indices) {
            val value = data[index].toInt() and 0xFF
            val capped = when {
                // Protected pixels are raised to 255 rather than capped, and the others are
                // clipped to safeMax. Only changed bytes are written, so the return value reports
                // real changes.
                protectedWhite[index] -> 255
                value > safeMax -> safeMax
                else -> value
            }
            if (capped != value) {
                data[index] = capped.toByte()
                changed = true
            }
        }
        return changed
    }
}
