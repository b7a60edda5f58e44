/*
 * Finds a near-white cutoff from a label's pixels and tests pixels against it;
 * resolveWhiteThreshold yields the cutoff that shouldMakeTransparent compares each RGB channel
 * with.
 */
package com.lorreto.instantcamera.ui.print

import android.graphics.Color

object ThermalLabelTransparency {

    private const val MIN_WHITE_THRESHOLD = 180
    private const val WHITE_TOLERANCE = 2

    fun resolveWhiteThreshold(pixels: IntArray): Int {
        var maxRgb = 0
        for (color in pixels) {
            if (Color.alpha(color) == 0) continue
            // Despite its name this takes the smallest channel, so a pixel counts only as bright
            // as its darkest channel.
            val maxChannel = minOf(Color.red(color), Color.green(color), Color.blue(color))
            if (maxChannel > maxRgb) {
                maxRgb = maxChannel
            }
        }
        // Example: the brightest pixel's smallest channel 250 gives 248; 100 gives 180; empty or
        // fully transparent input gives -2, raised to 180.
        return (maxRgb - WHITE_TOLERANCE)
            .coerceAtLeast(MIN_WHITE_THRESHOLD)
            .coerceAtMost(255)
    }

    fun shouldMakeTransparent(color: Int, threshold: Int): Boolean {
        if (Color.alpha(color) == 0) return true

        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        return red >= threshold && green >= threshold &&
            blue >= threshold
    }
}
