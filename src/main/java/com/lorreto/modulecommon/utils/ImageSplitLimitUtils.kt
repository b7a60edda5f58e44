/*
 * Limits how many slices an image may be cut into, taking the smallest of three bounds: the hard
 * maximum, the height limit after scaling to the print width, and a minimum slice width.
 */
package com.lorreto.modulecommon.utils

object ImageSplitLimitUtils {
    private const val PRINT_WIDTH = 576
    private const val MAX_RESIZED_HEIGHT = 20000
    private const val MIN_SLICE_WIDTH_PX = 48

    fun calcMaxSplitCount(imageWidth: Int, imageHeight: Int, hardMax: Int = 100): Int {
        if (imageWidth <= 0 || imageHeight <= 0) return 1
        val longSide = maxOf(imageWidth, imageHeight)

        // Integer division truncates; for 1000x2000 this gives 1000*20000/(2000*576) = 17, and
        // maxByWidth is 20, so the result is 17.
        val maxByHeight = ((imageWidth * MAX_RESIZED_HEIGHT.toLong()) / (longSide.toLong() * PRINT_WIDTH.toLong())).toInt()
        val maxByWidth = imageWidth / MIN_SLICE_WIDTH_PX
        return minOf(hardMax, maxByHeight, maxByWidth).coerceAtLeast(1)
    }

    fun describeLimit(imageWidth: Int, imageHeight: Int): String {
        val max = calcMaxSplitCount(imageWidth, imageHeight)
        val approxWidth = if (max > 0) imageWidth / max else imageWidth
        return "原图 ${imageWidth}x$imageHeight, 最大拆分 $max 份, 每份最窄约 ${approxWidth}px"
    }
}
