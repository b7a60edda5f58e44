/*
 * Recolours a three-channel 8-bit image by a colour temperature and a tint. applyWhiteBalance
 * scales pixels to 0..1 floats, runs an overlay blend against a fixed warm colour in
 * adjustTemperature and mixes that into the image by a factor derived from temperature. A non-zero
 * tint then sends the image to YIQ and back, and adjustYIQ shifts and clamps Q along the way. Each
 * intermediate Mat is released by hand because OpenCV holds pixel data in native memory.
 */
package com.lorreto.instantcamera.utils.filter

import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar

class OpenCVWhiteBalanceFilter {
    /**
     * Both properties are read on every applyWhiteBalance call; at 5000 the temperature factor is
     * 0, so the output keeps only the normalized image.
     */
    var temperature = 5000f // Default neutral temperature
    var tint = 0f

    private val rgbToYiq =
        arrayOf(
            floatArrayOf(0.299f, 0.587f, 0.114f),
            floatArrayOf(0.596f, -0.274f, -0.322f),
            floatArrayOf(0.212f, -0.523f, 0.311f)
        )

    private val yiqToRgb =
        arrayOf(
            floatArrayOf(1.0f, 0.956f, 0.621f),
            floatArrayOf(1.0f, -0.272f, -0.647f),
            floatArrayOf(1.0f, -1.105f, 1.702f)
        )

    private val warmFilter = floatArrayOf(0.93f, 0.54f, 0.0f)

    private fun adjustTemperature(
        rgb: Mat,
        tempFactor: Float
    ): Mat {
        val channels = ArrayList<Mat>()
        Core.split(rgb, channels)

        // Create a 1.0 scalar matrix of the same size
        val oneMat = Mat(channels[0].size(), channels[0].type(), Scalar(1.0))

        // Overlay per channel with w taken from warmFilter: c < 0.5 gives 2·c·w, otherwise 1 -
        // 2·(1 - c)·(1 - w). For red, where w = 0.93, c = 0.4 gives 0.744 and c = 0.8 gives 0.972.
        for (i in 0..2) {
            val channel = channels[i]
            val warmFactor = warmFilter[i].toDouble()

            // Calculate all temporary matrices
            val temp1 =
                Mat().also {
                    Core.multiply(channel, Scalar(2.0 * warmFactor), it)
                }

            val temp2 = Mat().also { Core.subtract(oneMat, channel, it) }

            val temp3 =
                Mat().also {
                    Core.multiply(temp2, Scalar(1.0 - warmFactor), it)
                    Core.multiply(it, Scalar(2.0), it)
                }

            val temp4 = Mat().also { Core.subtract(oneMat, temp3, it) }

            // Calculate mask
            val mask =
                Mat().also {
                    Core.compare(channel, Scalar(0.5), it, Core.CMP_LT)
                }

            // Create temporary result
            val temp =
                Mat(channel.size(), channel.type(), Scalar(0.0)).also {
                    // The compare mask is 255 where the channel is below 0.5; after temp1 is
                    // copied under it, inverting lets temp4 fill every remaining pixel, including
                    // those equal to 0.5.
                    temp1.copyTo(it, mask)
                    Core.bitwise_not(mask, mask) // Invert mask
                    temp4.copyTo(it, mask)
                }

            // Copy result back to channel
            temp.copyTo(channel)

            // Release temporary matrices
            listOf(temp1, temp2, temp3, temp4, mask, temp).forEach { it.release() }
        }

        // Release the one matrix
        oneMat.release()

        val result = Mat()
        Core.merge(channels, result)
        channels.forEach { it.release() }
        return result
    }

    private fun adjustYIQ(
        yiq: Mat,
        tintFactor: Float
    ) {
        // Works in place: Q is shifted and clamped, then the channels are merged back into the
        // caller's yiq.
        val channels = ArrayList<Mat>()
        Core.split(yiq, channels)

        // Get Q channel (third channel in YIQ)
        val qChannel = channels[2]

        // Apply tint adjustment - just add the scaled factor
        val tintScale = 0.5226
        // A tint of 10 shifts Q by 0.5226, which is the full clamp limit applied below.
        val tintShift = tintFactor * tintScale * 0.1

        Core.add(qChannel, Scalar(tintShift), qChannel)

        // Clamp Q channel to valid range
        val qMax = 0.5226
        val qMin = -0.5226
        val minMat =
            Mat().also { mat ->
                Core.min(qChannel, Scalar(qMax), mat)
                // Max with minimum threshold
                Core.max(mat, Scalar(qMin), qChannel)
                mat.release()
            }

        // Merge channels back
        Core.merge(channels, yiq)
        channels.forEach { it.release() }
    }

    private fun rgbToYiq(rgb: Mat): Mat {
        val yiq = Mat(rgb.size(), CvType.CV_32FC3)
        val kernel = Mat(3, 3, CvType.CV_32F)

        for (i in 0..2) {
            for (j in 0..2) {
                kernel.put(i, j, rgbToYiq[i][j].toDouble())
            }
        }

        // Each output channel is the dot product of a kernel row with the pixel, so the kernel
        // must be 3×3 for a three-channel Mat.
        Core.transform(rgb, yiq, kernel)
        kernel.release()
        return yiq
    }

    private fun yiqToRgb(yiq: Mat): Mat {
        val rgb = Mat(yiq.size(), CvType.CV_32FC3)
        val kernel = Mat(3, 3, CvType.CV_32F)

        for (i in 0..2) {
            for (j in 0..2) {
                kernel.put(i, j, yiqToRgb[i][j].toDouble())
            }
        }

        Core.transform(yiq, rgb, kernel)
        kernel.release()
        return rgb
    }

    fun applyWhiteBalance(input: Mat): Mat {
        val floatImage = Mat()
        input.convertTo(floatImage, CvType.CV_32FC3, 1.0 / 255.0)
        // Below 5000 each degree weighs 0.0004 and above it 0.00006: 3000 gives -0.8 and 7000
        // gives 0.12.
        val temperatureFactor = (temperature - 5000f) * if (temperature < 5000f) 0.0004f else 0.00006f

        val channels = ArrayList<Mat>()
        Core.split(floatImage, channels)
        val normalizedImage = Mat()
        Core.merge(channels, normalizedImage)
        channels.forEach { it.release() }

        val warmedImage = adjustTemperature(normalizedImage, temperatureFactor)

        val tempResult = Mat()
        // A factor of 0.12 keeps 88% of the image and adds 12% of the overlay; a negative factor
        // pushes colours away from the overlay.
        Core.addWeighted(
            normalizedImage,
            (1.0f - temperatureFactor).toDouble(),
            warmedImage,
            temperatureFactor.toDouble(),
            0.0,
            tempResult
        )

        if (tint != 0f) {
            val yiq = rgbToYiq(tempResult)
            adjustYIQ(yiq, tint)
            val tinted = yiqToRgb(yiq)
            tinted.copyTo(tempResult)
            listOf(yiq, tinted).forEach { it.release() }
        }

        val finalResult = Mat()
        // Scaling by 255 into 8 bits saturates any value that the blend or the YIQ round trip
        // pushed outside 0..1.
        tempResult.convertTo(finalResult, CvType.CV_8UC3, 255.0)

        listOf(floatImage, normalizedImage, warmedImage, tempResult).forEach { it.release() }

        return finalResult
    }
}
