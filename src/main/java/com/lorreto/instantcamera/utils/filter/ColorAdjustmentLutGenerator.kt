package com.lorreto.instantcamera.utils.filter

import com.lorreto.modulecommon.model.core.ColorAdjustmentOperation

import java.io.File
import java.util.Locale

import kotlin.math.pow

import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar

/**
 * Loads a 256-entry 1D .cube, applies brightness, contrast, white balance, exposure and
 * highlights/shadows in that order, then writes a new .cube.
 */
object ColorAdjustmentLutGenerator {
    private const val LUT_SIZE = 256

    /**
     * This single filter is shared by every call; its temperature and tint are set before each
     * use.
     */
    private val whiteBalanceFilter: OpenCVWhiteBalanceFilter = OpenCVWhiteBalanceFilter()

    private fun adjustContrast(image: Mat, contrast: Float): Mat {
        // Create a 256-entry lookup table (LUT)
        val lut = Mat(1, 256, CvType.CV_8UC1)
        val lutData = ByteArray(256)

        for (i in 0 until 256) {
            // Contrast adjustment formula: (pixel - mid) * contrast + mid
            val newValue = ((i - 128) * contrast + 128).toInt().coerceIn(0, 255)
            lutData[i] = newValue.toByte()
        }
        lut.put(0, 0, lutData)

        val result = Mat()
        // Apply LUT to the image
        Core.LUT(image, lut, result)
        lut.release()
        return result
    }

    /**
     * 曝光
     */
    private fun adjustExposure(image: Mat, exposure: Double) {
        // Convert exposure stops to a multiplier (2^exposure)
        val multiplier = 2.0.pow(exposure)

        // Create a 256-entry lookup table for brightness adjustment
        val lut = Mat(1, 256, CvType.CV_8UC1)
        for (i in 0..255) {
            // Example with multiplier 2^0.5 ≈ 1.414: input 200 gives 282, clamped to 255.
            val newValue = (i * multiplier).toInt().coerceIn(0, 255)
            lut.put(0, i, byteArrayOf(newValue.toByte()))
        }

        val result = Mat()
        // Apply LUT to the image
        Core.LUT(image, lut, result)
        // The result is written back into the caller's Mat, since this function returns nothing.
        result.copyTo(image)
        lut.release()
        result.release()
    }

    /**
     * @param input 输入的 Mat 数据 [Matd8c3 / Mat_<cv::Vec3b>(3 * int(CV_8U)))
     * @param shadows 阴影调整（-100~100 映射到 0~2）
     * @param highlights 高光调整（-100~100 映射到 0~2）
     * @return out Mat Matd8c3 / Mat_<cv::Vec3b>(3 * int(CV_8U)))
     */
    fun adjustHighlightShadow(
        input: Mat,
        shadows: Float = 1f,      // 默认1（范围0~2）
        highlights: Float = 1f    // 默认1（范围0~2）
    ): Mat {
        val out = Mat()
        // 转换为浮点型保持精度
        input.convertTo(out, CvType.CV_32FC3, 1.0 / 255.0);

        // 分离通道（BGR 顺序）
        val vChannelsOfOut = ArrayList<Mat>()
        Core.split(out, vChannelsOfOut); // vChannels[0]=B, [1]=G, [2]=R

        val b = vChannelsOfOut[0]  // Blue 通道
        val g = vChannelsOfOut[1]  // Green 通道
        val r = vChannelsOfOut[2]  // Red 通道

        // ===================== 亮度计算 =====================
        val luminance = Mat()
        // 加权计算亮度：R0.3 G0.3 B0.3
        Core.addWeighted(r, 0.3, g, 0.3, 0.0, luminance) // R+G
        // The weights sum to 0.9, so pure white gives a luminance of 0.9, not 1.0.
        Core.addWeighted(luminance, 1.0, b, 0.3, 0.0, luminance) // R+G+B

        // ===================== 阴影调整（Shadows=0~2） =====================
        val v1 = Mat() // 基础阴影
        val v2 = Mat() // 残差补偿项

        // With shadows = 1 the increment is L - 0.76·L² - L = -0.76·L², which the max below clamps
        // to 0, so the default leaves shadows unchanged.
        val pow1 = 1.0 / shadows
        val pow2 = 2.0 / shadows
        Core.pow(luminance, pow1, v1)
        Core.pow(luminance, pow2, v2)

        // v1 = v1 + v2*(-0.76)
        Core.addWeighted(v1, 1.0, v2, -0.76, 0.0, v1)

        // 阴影增量：v1 - luminance（仅提升暗部）
        Core.subtract(v1, luminance, v1)
        // 限制阴影调整只发生在暗部
        Core.max(v1, Scalar(0.0), v1)

        // ===================== 高光调整（Highlights=0~2） =====================
        val h1 = Mat()
        val h2 = Mat()
        val invLum = Mat()
        // 1. 计算亮度反向：invLum = 1 - luminance
        val ones = Mat(luminance.size(), luminance.type(), Scalar(1.0))
        Core.subtract(ones, luminance, invLum)

        // 2. h1 = invLum^(1/param)，h2 = invLum^(2/param)
        val param = 2.0 - highlights
        Core.pow(invLum, 1.0 / param, h1)
        Core.pow(invLum, 2.0 / param, h2)

        // 3. h1 = h1 + h2*(-0.8)
        Core.addWeighted(h1, 1.0, h2, -0.8, 0.0, h1)

        // 4. h1 = 1 - h1
        Core.subtract(ones, h1, h1)

        // 5. 高光增量：h1 - luminance（仅抑制高光）
        Core.subtract(h1, luminance, h1)
        Core.min(h1, Scalar(0.0), h1)

        // ===================== 最终合成 =====================
        // 先混合阴影和高光增量
        val mix = Mat()
        Core.add(luminance, v1, mix) // 亮度 + 阴影补偿
        Core.add(mix, h1, mix)       // + 高光抑制

        // 对比度增强：tmp1 = (luminance - 0.5) * 1.5 + 0.5
        val pp_en = 1.5   // 增益强度
        val pp_redx = 0.5 // 中点
        val tmp1 = Mat()
        Core.subtract(luminance, Scalar(pp_redx), tmp1)
        Core.multiply(tmp1, Scalar(pp_en), tmp1)
        // tmp1 spans -0.25 to 1.1 for luminance 0 to 0.9.
        Core.add(tmp1, Scalar(pp_redx), tmp1)

        // 高光区融合权重：Out1 = tmp1^3 * rh
        val Out1 = Mat()
        Core.pow(tmp1, 3.0, Out1)
        // Only highlights above 1 blend toward white; e.g. 1.5 gives rh = 0.5.
        val rh = Math.max(highlights.toDouble() - 1, 0.0) // 高光区融合强度
        Core.multiply(Out1, Scalar(rh), Out1)

        // 暗部区融合权重：rr = (1 - tmp1)^3 * rs
        val rr = Mat()
        Core.subtract(ones, tmp1, rr)
        Core.pow(rr, 3.0, rr)
        // Only shadows below 1 darken; e.g. 0.5 gives rs = 0.5.
        val rs = 1.0 - Math.min(shadows.toDouble(), 1.0) // 暗部区融合强度
        Core.multiply(rr, Scalar(rs), rr)

        // 高光区：blended = mix * (1 - Out1) + Out1
        val blended = Mat()
        val mask = Mat()
        // mask is reused for the shadow blend below.
        Core.subtract(ones, Out1, mask)
        Core.multiply(mix, mask, blended)
        Core.add(blended, Out1, blended)

        // 暗部区：adjustedLum = blended * (1 - rr)
        val adjustedLum = Mat()
        Core.subtract(ones, rr, mask)
        Core.multiply(blended, mask, adjustedLum)

        // ===================== 修复颜色偏移 =====================
        // 保持 Hue/Saturation（保证颜色不偏移）
        val epsilon: Double = 1e-5  // 避免除零
        val safeLum = Mat()
        // Black entries have luminance 0; the 1e-5 floor keeps the ratio finite, and there the
        // scaled channels stay 0.
        Core.max(luminance, Scalar(epsilon), safeLum)  // 最小亮度值保护
        val newScale = Mat()
        Core.divide(adjustedLum, safeLum, newScale)

        // 同比例缩放所有通道（保持颜色不偏移）
        Core.multiply(b, newScale, b)  // B通道
        Core.multiply(g, newScale, g)  // G通道
        Core.multiply(r, newScale, r)  // R通道

        // 合并通道并转回 8 位
        Core.merge(vChannelsOfOut, out)
        val out_final_d8c3 = Mat()
        // The float result is roughly 0..1, so scaling by 255 gives 8-bit values; OpenCV saturates
        // anything below 0 or above 255 instead of wrapping.
        out.convertTo(out_final_d8c3, CvType.CV_8UC3, 255.0)

        listOf(
            luminance,
            ones,
            invLum,
            h1,
            h2,
            mix,
            newScale,
            mask,
            blended,
            Out1,
            rr,
            adjustedLum,
            v1,
            v2,
            tmp1,
            safeLum,
            out,
            b,
            g,
            r
        ).forEach {
            it.release()
        }

        return out_final_d8c3
    }

    /**
     * 按照用户提供的滤镜参数曝光、色彩平衡、色彩调节
     * @param sourceLut     用于调节的源 LUT 矩阵
     * @param operation     包含调节参数的操作对象
     */
    private fun applyColorAdjustments(sourceLut: Mat,
                                      operation: ColorAdjustmentOperation): Mat {
        // 克隆源 LUT 以避免修改原始矩阵, 避免数值溢出，需转换为 CV_32F
        val cloneSourceLut = Mat()
        sourceLut.copyTo(cloneSourceLut)
        // The conversion keeps the 0..255 scale, so the brightness offset can go past 255 without
        // wrapping; converting back to 8-bit saturates it.
        cloneSourceLut.convertTo(cloneSourceLut, CvType.CV_32FC3)

        // 应用亮度调整
        val brightness = operation.brightness * 2.55
        Core.add(cloneSourceLut, Scalar(brightness, brightness, brightness), cloneSourceLut)
        // 转回原始类型, 以便对比度调整
        cloneSourceLut.convertTo(cloneSourceLut, CvType.CV_8UC3)

        // 应用对比度调整
        val constant = operation.contrast / 100.0f + 1.0f
        val out = adjustContrast(cloneSourceLut, constant)
        cloneSourceLut.release()

        // 应用白平衡调整
        val temperature = 5000.0f + operation.temperature * 20.0f  // 映射到实际色温范围
        whiteBalanceFilter.temperature = temperature
        whiteBalanceFilter.tint = 0.0f  // 色调固定为 0
        val finalAdjusted = whiteBalanceFilter.applyWhiteBalance(out)
        // 写回 out
        finalAdjusted.copyTo(out)
        if (finalAdjusted !== out) finalAdjusted.release()

        // 应用曝光调整
        adjustExposure(out, operation.exposure / 50.0)

        // 应用高光和阴影调整
        val h: Float = operation.highlights / 100.0f + 1.0f
        val s: Float = operation.shadows / 100.0f + 1.0f
        val adjustedFinal = adjustHighlightShadow(out, s, h)
        adjustedFinal.copyTo(out)
        adjustedFinal.release()

        return out
    }

    /**
     * 将 .cube LUT 文件转为 OpenCV Mat
     *
     * @param path .cube 文件路径
     */
    private fun loadLutFile(path: String): Mat {
        val lut = Mat(LUT_SIZE, 1, CvType.CV_8UC3, Scalar(0.0, 0.0, 0.0)) // 8-bit image (0-255)
        var startReading = false
        var currentRow = 0

        // 1. Open .cube File
        File(path).bufferedReader().use { reader -> // Use bufferedReader for efficient line reading
            reader.lineSequence().forEach { lineContent ->
                val trimmedLine = lineContent.trim()

                if (trimmedLine.startsWith("#") || trimmedLine.isEmpty()) { // Skip comments and empty lines
                    return@forEach
                }

                // 2. Detect LUT_1D_SIZE
                if (!startReading) {
                    // Every line before LUT_1D_SIZE is ignored, including TITLE and DOMAIN lines.
                    if (trimmedLine.contains("LUT_1D_SIZE")) {
                        startReading = true
                    }
                    // If not starting to read, continue to next line
                } else {
                    // Rows beyond 256 are dropped.
                    if (currentRow >= LUT_SIZE) return@forEach

                    // 3. Read RGB Values
                    val parts: List<String> = trimmedLine.split(Regex("\\s+"))

                    if (parts.size >= 3) { // Ensure at least R G B components
                        // Keyword lines after LUT_1D_SIZE, such as DOMAIN_MIN with three numbers,
                        // fail to parse and are skipped without using a row.
                        try {
                            val r = Math.round(parts[0].toFloat() * 255)
                            val g = Math.round(parts[1].toFloat() * 255)
                            val b = Math.round(parts[2].toFloat() * 255)

                            val data = byteArrayOf(
                                r.coerceIn(0, 255).toByte(),
                                g.coerceIn(0, 255).toByte(),
                                b.coerceIn(0, 255).toByte()
                            )

                            // Channel 0 holds the file's R value; saveLutFile reads the channels
                            // back in the same order.
                            lut.put(currentRow, 0, data)
                            currentRow++
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        return lut
    }

    /**
     * @param lut                 待导出的 LUT 矩阵
     * @param lutExportDir        导出 LUT 文件的目录
     * @param saturationIntensity 写入 .cube 文件的饱和度信息，为 null 时不写入
     */
    private fun saveLutFile(lut: Mat, lutExportDir: String, saturationIntensity: Float?): String {
        // 1. Construct the full file object
        val outputFile = File(lutExportDir, "AdjustedLUT.cube")

        // Remove the file if it already exists
        if (outputFile.exists()) {
            outputFile.delete()
        }

        // Create parent directories if they don't exist
        outputFile.parentFile?.mkdirs()

        val contents = StringBuilder()
        contents.append("# Generated by ColorAdjustmentLutGenerator\n")
        contents.append("TITLE \"Adjusted_1D_LUT\"\n")
        // This must come before the data rows, because loadLutFile starts reading only after it.
        contents.append("LUT_1D_SIZE 256\n")
        contents.append("DOMAIN_MIN 0.0 0.0 0.0\n")
        contents.append("DOMAIN_MAX 1.0 1.0 1.0\n\n")

        saturationIntensity?.let {
            // This line starts with '#', and SATURATION has only two tokens, so loadLutFile skips
            // both.
            contents.append("# 饱和度（-100~100 → 0.0~2.0),如果没设置则为：SATURATION NULL\n")
            contents.append("SATURATION $it\n\n")
        }

        // Iterate through the LUT matrix
        for (i in 0 until LUT_SIZE) {
            // OpenCV Mat.get returns DoubleArray for channels, so we take [0], [1], [2]
            val rValue = lut.get(i, 0)[0]
            val gValue = lut.get(i, 0)[1]
            val bValue = lut.get(i, 0)[2]

            // Normalize and format to 6 decimal places (always with '.' as decimal separator)
            val r = String.format(Locale.ROOT, "%.6f", rValue / 255.0)
            val g = String.format(Locale.ROOT, "%.6f", gValue / 255.0)
            val b = String.format(Locale.ROOT, "%.6f", bValue / 255.0)

            // Append the formatted string to the content
            contents.append("$r $g $b\n")
        }

        // Write all collected content to the file
        outputFile.writeText(contents.toString())
        return outputFile.absolutePath
    }

    /**
     * 按照用户提供的滤镜参数，调整LUT并导出.cube文件
     * @param operation 包含调节参数的操作对象
     * @param existingLutPath 已经存在的.cube LUT 文件（待调整的原始LUT）
     * @param outputDir 导出 LUT 文件的目录
     * @param saturation 写入 .cube 文件的 SATURATION 值，为 null 时不写入
     */
    fun generateFromAdjustment(
        operation: ColorAdjustmentOperation,
        existingLutPath: String,
        outputDir: String,
        saturation: Float? = null,
    ): String {
        // 加载原始LUT文件
        val sourceLutMat = loadLutFile(existingLutPath)
        val adjustedMat = applyColorAdjustments(sourceLutMat, operation)
        // 导出.cube 格式，并返回新的Lut路径地址
        val path = saveLutFile(adjustedMat, outputDir, saturation)
        sourceLutMat.release()
        adjustedMat.release()
        return path
    }

}
