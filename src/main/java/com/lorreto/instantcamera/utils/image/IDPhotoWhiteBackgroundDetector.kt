/*
 * Decides whether a photo has a white background by sampling thin bands along all four edges and
 * measuring the share of near-white pixels. Sample spacing scales with image size, so the number
 * of samples stays roughly constant as resolution grows.
 */
package com.lorreto.instantcamera.utils.image

import android.graphics.Bitmap
import android.graphics.Color

object IDPhotoWhiteBackgroundDetector {

    private const val EDGE_SAMPLE_TARGET = 48
    private const val EDGE_BAND_DIVISOR = 24
    private const val MIN_EDGE_BAND_PX = 2
    private const val WHITE_CHANNEL_THRESHOLD = 245
    private const val WHITE_EDGE_MIN_RATIO = 0.55

    fun isWhiteBackground(bitmap: Bitmap): Boolean {
        val width = bitmap.width
        val height = bitmap.height
        if (width <= 4 || height <= 4) return false

        // min/4 is never below min/24, so this works out to max(2, min/24). A 1200x1600 image
        // gives 50 and a 5x5 image gives 2.
        val bandSize = maxOf(MIN_EDGE_BAND_PX, minOf(width, height) / 4)
            .coerceAtMost(maxOf(MIN_EDGE_BAND_PX, minOf(width, height) / EDGE_BAND_DIVISOR))
        val stepY = maxOf(1, bandSize / 2)
        val stepX = maxOf(1, width / EDGE_SAMPLE_TARGET)
        val stepYv = maxOf(1, height / EDGE_SAMPLE_TARGET)

        var totalSamples = 0
        var whiteSamples = 0

        fun samplePixel(x: Int, y: Int) {
            totalSamples++
            val actualX = x.coerceIn(0, width - 1)
            val actualY = y.coerceIn(0, height - 1)
            if (isWhite(bitmap.getPixel(actualX, actualY))) {
                whiteSamples++
            }
        }

        // For 1200x1600, the bands are rows and columns 0 and 25. Each band takes 48 points per
        // horizontal edge and 49 per vertical edge, 388 samples in all. Corner pixels are counted
        // in both passes.
        for (band in 0 until bandSize step stepY) {
            var x = 0
            while (x < width) {
                samplePixel(x, band)
                samplePixel(x, height - 1 - band)
                x += stepX
            }
            var y = 0
            while (y < height) {
                samplePixel(band, y)
                samplePixel(width - 1 - band, y)
                y += stepYv
            }
        }

        val whiteRatio = whiteSamples.toDouble() / totalSamples.coerceAtLeast(1)
        return whiteRatio >= WHITE_EDGE_MIN_RATIO
    }

    /**
     * Alpha is not checked, so a transparent pixel with bright RGB still counts as white.
     */
    private fun isWhite(color: Int): Boolean {
        return Color.red(color) >= WHITE_CHANNEL_THRESHOLD &&
            Color.green(color) >= WHITE_CHANNEL_THRESHOLD &&
            Color.blue(color) >= WHITE_CHANNEL_THRESHOLD
    }
}
