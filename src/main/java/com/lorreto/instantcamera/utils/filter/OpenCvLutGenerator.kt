/*
 * Builds a 256-entry 1D colour LUT that approximates how a processed bitmap differs from its
 * original, and writes it as a .cube file. generateFromBitmaps runs several passes. In each pass,
 * every RGB channel gets a global histogram-matching curve from calculateHistogramMapping,
 * per-block curves over an 8×8 grid from calculateLocalMappings, and per-block brightness weights
 * from calculateBrightnessWeights, and these are blended into a float LUT.
 * adjustChannelCorrelations runs after each pass, applyFinalSmoothing runs once at the end, and
 * saveLutFile writes the rounded 8-bit table. The LUT is a 256×1 three-channel Mat whose row i
 * holds the outputs for input level i.
 */
package com.lorreto.instantcamera.utils.filter

import android.graphics.Bitmap
import java.io.File
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min
import org.opencv.android.Utils
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.MatOfFloat
import org.opencv.core.MatOfInt
import org.opencv.core.Rect
import org.opencv.core.Size
import org.opencv.imgproc.Imgproc

object OpenCvLutGenerator {
    private const val LUT_SIZE = 256
    private const val HISTOGRAM_BINS = 32
    private const val SMOOTHING_FACTOR = 0.3
    private const val SPLIT_COUNT = 8

    /**
     * Entry 0 is left as is, and every update reads values captured before the loop, so earlier
     * writes never feed later rows. Because G·(R/G) equals R when G > 0, new R keeps its value up
     * to rounding and drops to 70% only where G is 0. G behaves the same way with respect to B,
     * and the third term likewise reduces to B when all three channels are positive.
     */
    private fun adjustChannelCorrelations(lut: Mat) {
        val rVals = DoubleArray(LUT_SIZE)
        val gVals = DoubleArray(LUT_SIZE)
        val bVals = DoubleArray(LUT_SIZE)

        for (i in 0 until LUT_SIZE) {
            val pixel = lut.get(i, 0)
            rVals[i] = pixel[0]
            gVals[i] = pixel[1]
            bVals[i] = pixel[2]
        }

        for (i in 1 until LUT_SIZE) {
            val rg = if (gVals[i] > 0) rVals[i] / gVals[i] else 1.0
            val gb = if (bVals[i] > 0) gVals[i] / bVals[i] else 1.0

            lut.put(
                i,
                0,
                *doubleArrayOf(
                    (gVals[i] * rg * SMOOTHING_FACTOR + rVals[i] * (1 - SMOOTHING_FACTOR)).coerceIn(0.0, 255.0),
                    (bVals[i] * gb * SMOOTHING_FACTOR + gVals[i] * (1 - SMOOTHING_FACTOR)).coerceIn(0.0, 255.0),
                    (1.0 / (rg * gb) * rVals[i] * SMOOTHING_FACTOR + bVals[i] * (1 - SMOOTHING_FACTOR)).coerceIn(0.0, 255.0),
                )
            )
        }
    }

    private fun applyFinalSmoothing(lut: Mat) {
        val smoothedLut = Mat()
        // A 1×5 kernel blurs along the 256 rows, so each entry is smoothed with two neighbours on
        // each side, and sigma 0 lets OpenCV derive the spread from the kernel size; the loop then
        // keeps 70% of each entry and takes 30% from the blurred copy.
        Imgproc.GaussianBlur(lut, smoothedLut, Size(1.0, 5.0), 0.0)

        for (i in 0 until LUT_SIZE) {
            val orig = lut.get(i, 0)
            val smooth = smoothedLut.get(i, 0)

            val mixedR = orig[0] * 0.7 + smooth[0] * 0.3
            val mixedG = orig[1] * 0.7 + smooth[1] * 0.3
            val mixedB = orig[2] * 0.7 + smooth[2] * 0.3

            lut.put(i, 0, *doubleArrayOf(mixedR.coerceIn(0.0, 255.0), mixedG.coerceIn(0.0, 255.0), mixedB.coerceIn(0.0, 255.0)))
        }
    }

    /**
     * Returns, for each of the 8×8 blocks in the same order as calculateLocalMappings, the
     * fraction of that block's pixels at each HSV value level 0..255. The L1 normalisation makes
     * each block's row sum to 1. Block sizes come from integer division, so a width of 1005 gives
     * blocks 125 wide, and the last 5 columns fall in no block.
     */
    private fun calculateBrightnessWeights(image: Mat): Array<DoubleArray> {
        val luminanceMat = Mat()
        // The input is RGB, so the conversion must name RGB2HSV for V to equal max(R, G, B).
        Imgproc.cvtColor(image, luminanceMat, Imgproc.COLOR_RGB2HSV)
        val channels = ArrayList<Mat>(3)
        Core.split(luminanceMat, channels)
        // Value channel of HSV
        val luminanceChannel = channels[2]

        val weights = Array(SPLIT_COUNT * SPLIT_COUNT) { DoubleArray(LUT_SIZE) }
        val blockWidth = image.cols() / SPLIT_COUNT
        val blockHeight = image.rows() / SPLIT_COUNT

        for (y in 0 until SPLIT_COUNT) {
            for (x in 0 until SPLIT_COUNT) {
                val blockIdx = y * SPLIT_COUNT + x
                val roi =
                    Mat(
                        luminanceChannel,
                        Rect(
                            x * blockWidth,
                            y * blockHeight,
                            min((x + 1) * blockWidth.toDouble(), image.cols().toDouble()).toInt() - x * blockWidth,
                            min((y + 1) * blockHeight.toDouble(), image.rows().toDouble()).toInt() - y * blockHeight
                        )
                    )

                val hist = Mat()
                val histSize = MatOfInt(LUT_SIZE)
                val ranges = MatOfFloat(0f, LUT_SIZE.toFloat())

                Imgproc.calcHist(
                    listOf(roi),
                    MatOfInt(0),
                    Mat(),
                    hist,
                    histSize,
                    ranges
                )

                Core.normalize(hist, hist, 1.0, 0.0, Core.NORM_L1)

                for (i in 0 until LUT_SIZE) {
                    weights[blockIdx][i] = hist.get(i, 0)[0]
                }
            }
        }
        return weights
    }

    /**
     * Histogram matching on one channel. Both images get histograms with the given number of bins
     * over 0..255, normalised to sum 1 and accumulated into CDFs. Each level then takes the
     * processed bin whose CDF is closest to the original's CDF at that level's own bin.
     */
    private fun calculateHistogramMapping(
        origMat: Mat,
        procMat: Mat,
        channel: Int,
        bins: Int
    ): DoubleArray {
        val originalHist = Mat()
        val processedHist = Mat()
        val histSize = MatOfInt(bins)
        val ranges = MatOfFloat(0f, LUT_SIZE.toFloat())

        Imgproc.calcHist(listOf(origMat), MatOfInt(channel), Mat(), originalHist, histSize, ranges)
        Imgproc.calcHist(listOf(procMat), MatOfInt(channel), Mat(), processedHist, histSize, ranges)

        Core.normalize(originalHist, originalHist, 1.0, 0.0, Core.NORM_L1)
        Core.normalize(processedHist, processedHist, 1.0, 0.0, Core.NORM_L1)

        val originalCDF = DoubleArray(bins)
        val processedCDF = DoubleArray(bins)

        originalCDF[0] = originalHist.get(0, 0)[0]
        processedCDF[0] = processedHist.get(0, 0)[0]

        for (i in 1 until bins) {
            originalCDF[i] = originalCDF[i - 1] + originalHist.get(i, 0)[0]
            processedCDF[i] = processedCDF[i - 1] + processedHist.get(i, 0)[0]
        }

        val mapping = DoubleArray(LUT_SIZE)
        for (i in 0 until LUT_SIZE) {
            val binIndex = (i * bins / LUT_SIZE).coerceIn(0, bins - 1)
            val originalCDFValue = originalCDF[binIndex]
            val matchingBinIndex = findMatchingValue(originalCDFValue, processedCDF)
            // Each bin spans 8 levels, so input i reads bin i / 8 and the output is the start of
            // the matched bin plus i's offset within its own bin. For example, i = 100 falls in
            // bin 12 at offset 4, and a match at bin 14 gives 116.
            mapping[i] = (matchingBinIndex * LUT_SIZE / bins + i - binIndex * LUT_SIZE / bins).toDouble()
        }

        return mapping
    }

    /**
     * Runs calculateHistogramMapping on each block. The rectangle is computed from origMat and
     * reused on procMat, so the processed image must be at least as large as the original, and the
     * blocks line up only when both sizes match. The ROI Mats are views into the parent data, not
     * copies.
     */
    private fun calculateLocalMappings(
        origMat: Mat,
        procMat: Mat,
        channel: Int,
        splitCount: Int
    ): Array<DoubleArray> {
        val mappings = Array(splitCount * splitCount) { DoubleArray(LUT_SIZE) }

        val blockWidth = origMat.cols() / splitCount
        val blockHeight = origMat.rows() / splitCount

        for (y in 0 until splitCount) {
            for (x in 0 until splitCount) {
                val blockIdx = y * splitCount + x

                val blockRect =
                    Rect(
                        x * blockWidth,
                        y * blockHeight,
                        min((x + 1) * blockWidth.toDouble(), origMat.cols().toDouble()).toInt() - x * blockWidth,
                        min((y + 1) * blockHeight.toDouble(), origMat.rows().toDouble()).toInt() - y * blockHeight
                    )

                val firstRoi = Mat(origMat, blockRect)

                val secondRoi = Mat(procMat, blockRect)

                mappings[blockIdx] =
                    calculateHistogramMapping(
                        firstRoi,
                        secondRoi,
                        channel,
                        HISTOGRAM_BINS
                    )
            }
        }
        return mappings
    }

    /**
     * Linear scan for the index whose CDF is nearest. The strict < keeps the lowest index on ties,
     * and an empty array returns 0.
     */
    private fun findMatchingValue(
        sourceCdf: Double,
        targetCdf: DoubleArray
    ): Int {
        var minDiff = Double.MAX_VALUE
        var bestMatch = 0

        for (i in targetCdf.indices) {
            val diff = abs(targetCdf[i] - sourceCdf)
            if (diff < minDiff) {
                minDiff = diff
                bestMatch = i
            }
        }
        return bestMatch
    }

    private fun saveLutFile(
        lut: Mat,
        outputDir: String
    ): String {
        // The file name is fixed, so each call overwrites the previous LUT in that directory.
        val outputFile = File(outputDir, "PreciseLut.cube")
        outputFile.parentFile?.mkdirs()

        val builder = StringBuilder()
        builder.append("# Generated by Advanced LUT Generator\n")
        builder.append("TITLE \"Advanced_1D_LUT\"\n")
        builder.append("LUT_1D_SIZE ").append(LUT_SIZE).append("\n")
        builder.append("DOMAIN_MIN 0.0 0.0 0.0\n")
        builder.append("DOMAIN_MAX 1.0 1.0 1.0\n\n")

        for (i in 0 until LUT_SIZE) {
            val color = lut.get(i, 0)
            // Locale.US keeps the decimal separator a dot whatever the device locale, and dividing
            // by 255 fits the values to the 0..1 domain declared above.
            builder.append(String.format(Locale.US, "%.6f %.6f %.6f\n", color[0] / 255.0, color[1] / 255.0, color[2] / 255.0))
        }

        outputFile.writeText(builder.toString())
        return outputFile.absolutePath
    }

    fun generateFromBitmaps(
        original: Bitmap,
        processed: Bitmap,
        outputDir: String,
        iterations: Int = 3
    ): String {
        val originalImage = Mat(original.height, original.width, CvType.CV_8UC3)
        Utils.bitmapToMat(original, originalImage)
        // bitmapToMat yields four-channel RGBA; dropping alpha makes channels 0, 1 and 2 below R,
        // G and B.
        Imgproc.cvtColor(originalImage, originalImage, Imgproc.COLOR_RGBA2RGB)

        val processedImage = Mat(processed.height, processed.width, CvType.CV_8UC3)
        Utils.bitmapToMat(processed, processedImage)
        Imgproc.cvtColor(processedImage, processedImage, Imgproc.COLOR_RGBA2RGB)

        // Use CV_32FC3 for better precision
        val finalLutFloat = Mat.zeros(LUT_SIZE, 1, CvType.CV_32FC3)

        val channels = listOf(0, 1, 2)

        // Iterate for each pass
        for (pass in 0 until iterations) {
            // Process each color channel
            for ((colorIdx, channel) in channels.withIndex()) {
                val globalMapping = calculateHistogramMapping(originalImage, processedImage, channel, HISTOGRAM_BINS)
                val localMappings = calculateLocalMappings(originalImage, processedImage, channel, SPLIT_COUNT)
                val weights = calculateBrightnessWeights(originalImage)

                // Blend local and global mappings
                for (i in 0 until LUT_SIZE) {
                    var weightedSum = 0.0
                    var weightSum = 0.0

                    for (j in localMappings.indices) {
                        // Each block's share of pixels at level i is damped by block index: j = 0
                        // keeps weight 1, j = 4 gives 0.5, and j = 63 gives about 0.06. The sum is
                        // normalised right after, so only the ratios between weights matter.
                        val weight = weights[j][i] * (1.0 / (1 + j / 4.0))
                        weightedSum += localMappings[j][i] * weight
                        weightSum += weight
                    }

                    // If no block has pixels at value level i, the local curve falls back to
                    // identity.
                    val localMapping = if (weightSum > 0) weightedSum / weightSum else i.toDouble()
                    val localConfidence = 0.58
                    // This mixes 58% global with 42% local; for example, global 120 and local 110
                    // give 115.8.
                    val blendedMapping = globalMapping[i] * localConfidence + localMapping * (1 - localConfidence)

                    val current = finalLutFloat.get(i, 0)
                    // First pass blends with the identity mapping, later passes with the previous result
                    val previous =
                        if (pass == 0) {
                            i.toDouble()
                        } else {
                            current[colorIdx]
                        }
                    // Continuing the example on pass 0 with i = 100: 115.8·0.7 + 100·0.3 gives
                    // 111.06.
                    val newValue = blendedMapping * 0.7 + previous * 0.3

                    // Only the current channel changes; the other two are written back as they
                    // were read.
                    val pixelValues =
                        doubleArrayOf(
                            if (colorIdx == 0) newValue.coerceIn(0.0, 255.0) else current[0],
                            if (colorIdx == 1) newValue.coerceIn(0.0, 255.0) else current[1],
                            if (colorIdx == 2) newValue.coerceIn(0.0, 255.0) else current[2]
                        )

                    finalLutFloat.put(i, 0, *pixelValues)
                }
            }
            // Runs once per pass, after all three channels are updated, so the next pass's
            // previous values already include this adjustment.
            adjustChannelCorrelations(finalLutFloat)
        }

        applyFinalSmoothing(finalLutFloat)

        // Convert back to CV_8UC3 only at the end
        val finalLut = Mat(LUT_SIZE, 1, CvType.CV_8UC3)
        // convertTo rounds each entry to the nearest integer, so the saved values are multiples of
        // 1/255.
        finalLutFloat.convertTo(finalLut, CvType.CV_8UC3)

        return saveLutFile(finalLut, outputDir)
    }
}
