/*
 * Converts an image file into packed gray levels for a 576-dot-wide print line, plus a PNG preview
 * and a text dump of the packed bytes. Each public run method first calls preprocessImage, which
 * decodes, grays, optionally rotates, scales and pads the image to 576 columns and applies the
 * chosen contrast step. It then calls buildPixelGuards to find border-connected white background
 * and, in label mode, dark text strokes. The method quantizes every pixel to 16, 4 or 2 levels,
 * spreading the rounding error with serpentine diffusion or applying an ordered Bayer threshold.
 * Finally it packs 2, 4 or 8 pixels per byte and writes both files. Any failure other than
 * cancellation yields a ProcessResult with empty paths and an empty array.
 */
package com.lorreto.modulecommon.utils

import com.blankj.utilcode.util.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.opencv.core.Core
import org.opencv.core.CvType
import org.opencv.core.Mat
import org.opencv.core.Scalar
import org.opencv.core.Size
import org.opencv.imgcodecs.Imgcodecs
import org.opencv.imgproc.Imgproc
import java.io.File
import java.io.FileWriter
import kotlin.coroutines.cancellation.CancellationException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.random.Random

/**
 * 图片灰度处理：预处理（灰度化、缩放到打印宽度、对比度增强）+ 16/4/2 档抖动量化，输出打包数据与预览图
 */
object GrayScaleUtils {
    private const val DEBUG_TAG = "ThermalGrayProbe"
    private const val TAG = "GrayScaleUtils"
    /**
     * Every preprocessed image ends up exactly this wide, because narrower targets are padded with
     * white and wider ones are clamped to it, so packed rows are 288, 144 or 72 bytes.
     */
    private const val PRINT_WIDTH_PX = 576
    private const val WHITE_CLIP = 252
    private const val BLACK_CLIP = 32
    /**
     * Pixels at or above this gray that connect to the image border count as background and are
     * forced to the lightest level with no error passed on.
     */
    private const val BACKGROUND_WHITE_THRESHOLD = 245
    /**
     * Error is not diffused between two pixels whose original grays differ by more than this, so
     * dark strokes do not bleed into light areas nearby.
     */
    private const val EDGE_THRESHOLD = 48
    /**
     * Inside a detected text box, only pixels darker than this are forced to pure black.
     */
    private const val TEXT_STROKE_BLACK_THRESHOLD = 170
    /**
     * A pixel must be darker than this to join a candidate text component, and a component is
     * dropped if even its darkest pixel is above it.
     */
    private const val TEXT_COMPONENT_MAX_MIN_GRAY = 230
    /**
     * The text guard runs only when at least a quarter of the image is border-connected white
     * background.
     */
    private const val TEXT_GUARD_MIN_WHITE_BACKGROUND_RATIO = 0.25
    /**
     * These five values drive applyL2SafeContrast: gamma above 1 darkens midtones, contrast scales
     * distance from 0.5, sharpen is the unsharp-mask weight, and the two percentiles set the black
     * and white points.
     */
    private const val L2_GAMMA = 1.45
    private const val L2_CONTRAST = 1.13
    private const val L2_SHARPEN = 0.18
    private const val L2_BLACK_PERCENTILE = 3.0
    private const val L2_WHITE_PERCENTILE = 99.5
    /**
     * Upper gray bound passed to ThermalContrastProcessor.capNonProtectedLightContent for
     * transparent images and label mode.
     */
    private const val ALPHA_ICON_LIGHT_CONTENT_MAX_GRAY = 224
    /**
     * Without transparency, the light-content cap applies only if at least 45% of the image is
     * protected border white.
     */
    private const val LABEL_LIGHT_CAP_MIN_BACKGROUND_WHITE_RATIO = 0.45

    /**
     * A dark pixel counts as a text candidate only if the mean of its 25×25 neighbourhood is
     * brighter than this.
     */
    private const val TEXT_LOCAL_MEAN_THRESHOLD = 220
    /**
     * In the ring test around a component, pixels at or above this gray count as white
     * surroundings.
     */
    private const val TEXT_BACKGROUND_WHITE_THRESHOLD = 238
    /**
     * Components filling less than this share of their bounding box are treated as too sparse to
     * be text.
     */
    private const val TEXT_COMPONENT_MIN_FILL_RATIO = 0.2
    /**
     * At least this share of a component's expanded box must be white for it to count as text on a
     * light background.
     */
    private const val TEXT_BACKGROUND_WHITE_RATIO = 0.45

    /**
     * PYTHON_SAFE contrasts through ThermalContrastProcessor before padding and uses the plain
     * quantizers and diffusion. The two L2 modes use applyL2SafeContrast after padding, random
     * transition bands and edge-aware diffusion. LABEL_L2_SAFE also turns on the text guard and
     * the light-content cap.
     */
    enum class ContrastMode { L2_SAFE, LABEL_L2_SAFE, PYTHON_SAFE }
    /**
     * Holds the text-dump path, the preview PNG path and the packed rows. Because data is an
     * array, the generated equals compares it by reference.
     */
    data class ProcessResult(val txtPath: String, val imgPath: String, val data: Array<ByteArray>)

    /**
     * 16档量化 + 误差扩散抖动，每 2 个像素打包成 1 个字节
     */
    suspend fun runAlgo16LevelOptimized(
        inputPath: String,
        needEqualize: Boolean = true,
        autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = PRINT_WIDTH_PX,
        contrastMode: ContrastMode = ContrastMode.PYTHON_SAFE,
        outputDir: String = FileUtils.getDirGrayPath()
    ): ProcessResult = withContext(Dispatchers.IO) {
        /**
         * The whole pipeline is wrapped so that any decode, OpenCV or file error becomes an empty
         * result rather than an exception.
         */
        try {
            val prefix = File(inputPath).nameWithoutExtension

            // The third argument, false, turns off the extra 3×3 sharpen kernel, so only the
            // contrast mode shapes the image.
            val sharpMat = preprocessImage(
                inputPath,
                needEqualize,
                false,
                autoRotateLandscapeToPortrait,
                targetWidth,
                contrastMode
            )
            // An unreadable image or zero-sized image is reported as an empty result with blank
            // paths.
            if (sharpMat == null) {
                safeLogD(DEBUG_TAG, "runAlgo16LevelOptimized: preprocessImage returned null")
                return@withContext ProcessResult("", "", arrayOf())
            }

            // 分辨率已在 preprocessImage 内统一为 576×N 图（16 位有符号）
            val w = sharpMat.cols()
            val h = sharpMat.rows()
            val raw = ShortArray(w * h)
            // preprocessImage returns CV_16S, so the pixels are read as shorts; values stay within
            // 0..255 because they come from an 8-bit image.
            sharpMat.get(0, 0, raw)
            sharpMat.release()

            // 误差扩散会写到下方两行及左右两列，数组尾部留出余量
            val paddedSize = (h + 2) * w + 2
            // Tail entries are set to 255, so edge checks treat them as white.
            val sourceData = IntArray(paddedSize) { if (it < w * h) raw[it].toInt() else 255 }
            // Diffusion writes only into developedData. sourceData keeps the untouched grays that
            // the guards and the edge threshold in addErr compare against.
            val developedData = sourceData.copyOf()
            // Guards are built from the original grays, so diffused error never changes which
            // pixels are forced.
            val guards = buildPixelGuards(sourceData, w, h, contrastMode == ContrastMode.LABEL_L2_SAFE)

            val levels = ByteArray(w * h)
            val preview = ByteArray(w * h)
            for (y in 0 until h) {
                // 蛇形扫描：偶数行从左到右，奇数行从右到左
                val flag = y % 2
                for (step in 0 until w) {
                    val x = if (flag == 0) step else w - 1 - step
                    val index = y * w + x
                    // Accumulated error can push a value outside 0..255, so it is clamped before
                    // quantizing. The residual comes from the clamped value, so the excess beyond
                    // the range is not passed on.
                    val pix = developedData[index].coerceIn(0, 255)
                    val (level, residual) = when {
                        // Forced pixels return a zero residual, and the diffusion helpers return
                        // at once when the error is zero.
                        guards.textBlack[index] -> 0 to 0
                        guards.backgroundWhite[index] -> 240 to 0
                        contrastMode == ContrastMode.PYTHON_SAFE -> sixteenLevelQuantizePlain(pix)
                        else -> sixteenLevelQuantize(pix, Random.nextInt(2))
                    }
                    levels[index] = level.toByte()
                    preview[index] = displayPreview16Value(level).toByte()
                    // The diffusion weights add up to 42, so dividing by 42 spreads the whole
                    // residual. For example, a residual of 42 gives 8 to the next pixel in scan
                    // order.
                    if (contrastMode == ContrastMode.PYTHON_SAFE) {
                        diffuseSerpentineErrorPlain(developedData, y, x, w, residual / 42.0, flag)
                    } else {
                        diffuseSerpentineError(developedData, sourceData, y, x, w, residual / 42.0, flag)
                    }
                }
            }

            // Both outputs are named after the input file name without its extension, and a second
            // run over the same input overwrites them.
            val txtPath = File(outputDir, "${prefix}.txt").absolutePath
            val imgPath = File(outputDir, "${prefix}_dist.png").absolutePath
            // The preview maps each level back to 0..255, so level 240 is written as 255.
            saveMatFromBytes(preview, w, h, imgPath)
            // Writes the same txtPath built above and returns the packed h×288 rows.
            val outData = saveTxt2in1AndGet2DArray(levels, w, h, outputDir, prefix)

            ProcessResult(txtPath = txtPath, imgPath = imgPath, data = outData)
        } catch (exception: CancellationException) {
            // Cancellation is rethrown so the coroutine still cancels; the catch below would
            // otherwise turn it into an empty result.
            throw exception
        } catch (exception: Throwable) {
            // Failures are only logged; callers detect them by the empty paths and empty data.
            safeLogE(DEBUG_TAG, "runAlgo16LevelOptimized failed", exception)
            ProcessResult("", "", arrayOf())
        }
    }

    /**
     * 4档量化 + 误差扩散抖动，每 4 个像素打包成 1 个字节
     */
    suspend fun runAlgo4Level(
        inputPath: String, needEqualize: Boolean = true,
        autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = PRINT_WIDTH_PX,
        contrastMode: ContrastMode = ContrastMode.PYTHON_SAFE,
        outputDir: String = FileUtils.getDirGrayPath()
    ): ProcessResult = withContext(Dispatchers.IO) {
        try {
            val prefix = File(inputPath).nameWithoutExtension

            // 1. 读取预处理后的灰度
            val sharpMat = preprocessImage(
                inputPath,
                needEqualize,
                false,
                autoRotateLandscapeToPortrait,
                targetWidth,
                contrastMode
            )
            if (sharpMat == null) {
                safeLogD(DEBUG_TAG, "runAlgo4Level: preprocessImage returned null")
                return@withContext ProcessResult("", "", arrayOf())
            }
            val w = sharpMat.cols()
            val h = sharpMat.rows()
            val raw = ShortArray(w * h)
            sharpMat.get(0, 0, raw)
            sharpMat.release()

            // 误差扩散会写到下方两行及左右两列，数组尾部留出余量
            val paddedSize = (h + 2) * w + 2
            // The same padded layout as the 16-level path: a 255-filled tail receives error from
            // the last two rows.
            val data = IntArray(paddedSize) { if (it < w * h) raw[it].toInt() else 255 }
            val developedData = data.copyOf()
            // In LABEL_L2_SAFE mode the text guard can force strokes to 0 even inside gray areas.
            val guards = buildPixelGuards(data, w, h, contrastMode == ContrastMode.LABEL_L2_SAFE)

            // 2. 4档抖动分解
            val levels = ByteArray(w * h)
            val preview = ByteArray(w * h)
            for (y in 0 until h) {
                val flag = y % 2
                for (step in 0 until w) {
                    val x = if (flag == 0) step else w - 1 - step
                    val index = y * w + x
                    val pix = developedData[index].coerceIn(0, 255)
                    val (level, residual) = when {
                        guards.textBlack[index] -> 0 to 0
                        // 192 is the top 4-level code, shown as 255 in the preview.
                        guards.backgroundWhite[index] -> 192 to 0
                        contrastMode == ContrastMode.PYTHON_SAFE -> fourLevelQuantizePlain(pix)
                        else -> fourLevelQuantize(pix, Random.nextInt(2))
                    }
                    levels[index] = level.toByte()
                    preview[index] = displayPreview4Value(level).toByte()
                    if (contrastMode == ContrastMode.PYTHON_SAFE) {
                        // A residual of 84 gives avgErr 2.0, so the next pixel in scan order gets
                        // +16 and the pixel directly below gets +16.
                        diffuseSerpentineErrorPlain(developedData, y, x, w, residual / 42.0, flag)
                    } else {
                        diffuseSerpentineError(developedData, data, y, x, w, residual / 42.0, flag)
                    }
                }
            }

            // 3. 保存至输出目录
            val txtPath = File(outputDir, "${prefix}.txt").absolutePath
            val imgPath = File(outputDir, "${prefix}_dist.png").absolutePath
            saveMatFromBytes(preview, w, h, imgPath)
            val data2d = saveTxt4in1AndGet2DArray(levels, w, h, outputDir, prefix)

            ProcessResult(txtPath, imgPath, data2d)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            safeLogE(DEBUG_TAG, "runAlgo4Level failed", exception)
            ProcessResult("", "", arrayOf())
        }
    }

    /**
     * 把 4 档编码值(0/64/128/192)线性映射到 0..255 预览灰度
     */
    private fun displayPreview4Value(encoded: Int): Int =
        ((encoded.coerceIn(0, 192) * 255.0) / 192.0).roundToInt().coerceIn(0, 255)

    /**
     * 把 16 档编码值(0..240)线性映射到 0..255 预览灰度
     */
    private fun displayPreview16Value(encoded: Int): Int =
        ((encoded.coerceIn(0, 240) * 255.0) / 240.0).roundToInt().coerceIn(0, 255)

    /**
     * 4档量化（带随机过渡带）:返回 编码值 与 残差
     *   过渡带内 random01 == 0 取较暗一档，否则取较亮一档
     */
    private fun fourLevelQuantize(pix: Int, random01: Int): Pair<Int, Int> {
        // Four codes 0/64/128/192 stand for grays 0/85/170/255. Between the fixed bands are
        // transition bands where the random bit picks the darker or lighter code. Example: pix 120
        // with random01 = 1 returns 128 with residual -50.
        if (pix < 21) return 0 to pix
        // The lighter choice can give a negative residual (pix 30 → 30 - 85 = -55), which darkens
        // the neighbours.
        if (pix < 63) return (if (random01 == 0) 0 to pix else 64 to (pix - 85))
        if (pix < 106) return 64 to (pix - 85)
        if (pix < 150) return (if (random01 == 0) 64 to (pix - 85) else 128 to (pix - 170))
        if (pix < 191) return 128 to (pix - 170)
        if (pix < 234) return (if (random01 == 0) 128 to (pix - 170) else 192 to (pix - 255))
        return 192 to (pix - 255)
    }

    /**
     * 4档量化:截断阈值为 43, 128, 213
     *   [0,42]   → 0,   err = pix - 0
     *   [43,127] → 64,  err = pix - 85
     *   [128,212]→ 128, err = pix - 170
     *   [213,255]→ 192, err = pix - 255
     */
    private fun fourLevelQuantizePlain(pix: Int): Pair<Int, Int> {
        // Thresholds sit at midpoints between the target grays 0, 85, 170 and 255. Example: pix
        // 100 gives code 64 and residual 15.
        if (pix < 43) return 0 to pix
        if (pix < 128) return 64 to (pix - 85)
        if (pix < 213) return 128 to (pix - 170)
        return 192 to (pix - 255)
    }

    /**
     * 两级(打印/不打印) + Bayer 2×2 有序抖动（每两行错开一列），每 8 个像素打包成 1 个字节
     */
    suspend fun runAlgo2LevelBayerOptimized(
        inputPath: String, autoRotateLandscapeToPortrait: Boolean = true,
        targetWidth: Int = PRINT_WIDTH_PX, outputDir: String = FileUtils.getDirGrayPath()
    ): ProcessResult = withContext(Dispatchers.IO) {
        try {
            val prefix = File(inputPath).nameWithoutExtension

            // 1. 读取
            val sharpMat = preprocessImage(
                inputPath,
                true,
                false,
                autoRotateLandscapeToPortrait,
                targetWidth,
                ContrastMode.PYTHON_SAFE
            )
            if (sharpMat == null) {
                safeLogD(DEBUG_TAG, "runAlgo2LevelBayerOptimized: preprocessImage returned null")
                return@withContext ProcessResult("", "", arrayOf())
            }
            val w = sharpMat.cols()
            val h = sharpMat.rows()
            val raw = ShortArray(w * h)
            sharpMat.get(0, 0, raw)
            sharpMat.release()
            // There is no diffusion here, so no padded tail is needed.
            val data = IntArray(w * h) { raw[it].toInt() }
            // The text guard is off in this mode, so only the background mask is used.
            val guards = buildPixelGuards(data, w, h, false)

            // 2. 有序抖动分解：128 表示打印点，0 表示留白
            val bayer = arrayOf(intArrayOf(0, 2), intArrayOf(3, 1))
            val bits = ByteArray(w * h)
            val preview = ByteArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val index = y * w + x
                    val pix = data[index].coerceIn(0, 255)
                    // The column index shifts by one every two rows. Example: at x = 0, y = 0 the
                    // threshold is 32, while at x = 0, y = 2 it is bayer[0][1] = 2, which gives
                    // 160.
                    val threshold = (bayer[y % 2][(x + y / 2) % 2] + 0.5) * 64.0
                    // A pixel prints only when it is darker than its threshold and is not
                    // border-connected background.
                    val black = !guards.backgroundWhite[index] && pix < threshold
                    // The marker 128 is the exact value saveTxt8in1AndGet2DArray tests for when it
                    // sets a bit.
                    bits[index] = if (black) 128.toByte() else 0
                    preview[index] = if (black) 0 else 255.toByte()
                }
            }

            // 生成最终图像
            val txtPath = File(outputDir, "${prefix}.txt").absolutePath
            val imgPath = File(outputDir, "${prefix}_dist.png").absolutePath
            saveMatFromBytes(preview, w, h, imgPath)
            val data2d = saveTxt8in1AndGet2DArray(bits, w, h, outputDir, prefix)

            ProcessResult(txtPath, imgPath, data2d)
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            safeLogE(DEBUG_TAG, "runAlgo2LevelBayerOptimized failed", exception)
            ProcessResult("", "", arrayOf())
        }
    }

    /**
     * 蛇形误差扩散（flag == 0 向右，否则向左），权重按 8/4/2/1 分布到当前行及下方两行
     */
    private fun diffuseSerpentineError(
        data: IntArray, baseData: IntArray, y: Int, x: Int, w: Int, avgErr: Double, flag: Int
    ) {
        // Skipping zero error keeps forced pixels from touching their neighbours, and it saves
        // twelve calls.
        if (avgErr == 0.0) return

        // Error goes to two pixels ahead in scan direction on the current row and five pixels on
        // each of the next two rows. The weights 8+4, 2+4+8+4+2 and 1+2+4+2+1 add up to 42.
        if (flag == 0) {
            addErr(data, baseData, y, x, y, x + 1, w, avgErr * 8)
            addErr(data, baseData, y, x, y, x + 2, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x - 2, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 1, x - 1, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x, w, avgErr * 8)
            addErr(data, baseData, y, x, y + 1, x + 1, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x + 2, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x - 2, w, avgErr * 1)
            addErr(data, baseData, y, x, y + 2, x - 1, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 2, x + 1, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x + 2, w, avgErr * 1)
        } else {
            // On odd rows the scan runs right to left, so the weights are mirrored. Because these
            // rows always have y ≥ 1, x - 2 on the current row never gives a negative index.
            addErr(data, baseData, y, x, y, x - 1, w, avgErr * 8)
            addErr(data, baseData, y, x, y, x - 2, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x + 2, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 1, x + 1, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x, w, avgErr * 8)
            addErr(data, baseData, y, x, y + 1, x - 1, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 1, x - 2, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x + 2, w, avgErr * 1)
            addErr(data, baseData, y, x, y + 2, x + 1, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x, w, avgErr * 4)
            addErr(data, baseData, y, x, y + 2, x - 1, w, avgErr * 2)
            addErr(data, baseData, y, x, y + 2, x - 2, w, avgErr * 1)
        }
    }

    /**
     * The same 42-weight mirrored kernel as diffuseSerpentineError, but without the edge check:
     * every neighbour receives its share. Each share is rounded separately, so the amount actually
     * spread can differ slightly from the residual.
     */
    private fun diffuseSerpentineErrorPlain(data: IntArray, y: Int, x: Int, w: Int, avgErr: Double, flag: Int) {
        if (avgErr == 0.0) return
        if (flag == 0) {
            addErrPlain(data, y, x + 1, w, avgErr * 8)
            addErrPlain(data, y, x + 2, w, avgErr * 4)
            addErrPlain(data, y + 1, x - 2, w, avgErr * 2)
            addErrPlain(data, y + 1, x - 1, w, avgErr * 4)
            addErrPlain(data, y + 1, x, w, avgErr * 8)
            addErrPlain(data, y + 1, x + 1, w, avgErr * 4)
            addErrPlain(data, y + 1, x + 2, w, avgErr * 2)
            addErrPlain(data, y + 2, x - 2, w, avgErr * 1)
            addErrPlain(data, y + 2, x - 1, w, avgErr * 2)
            addErrPlain(data, y + 2, x, w, avgErr * 4)
            addErrPlain(data, y + 2, x + 1, w, avgErr * 2)
            addErrPlain(data, y + 2, x + 2, w, avgErr * 1)
        } else {
            addErrPlain(data, y, x - 1, w, avgErr * 8)
            addErrPlain(data, y, x - 2, w, avgErr * 4)
            addErrPlain(data, y + 1, x + 2, w, avgErr * 2)
            addErrPlain(data, y + 1, x + 1, w, avgErr * 4)
            addErrPlain(data, y + 1, x, w, avgErr * 8)
            addErrPlain(data, y + 1, x - 1, w, avgErr * 4)
            addErrPlain(data, y + 1, x - 2, w, avgErr * 2)
            addErrPlain(data, y + 2, x + 2, w, avgErr * 1)
            addErrPlain(data, y + 2, x + 1, w, avgErr * 2)
            addErrPlain(data, y + 2, x, w, avgErr * 4)
            addErrPlain(data, y + 2, x - 1, w, avgErr * 2)
            addErrPlain(data, y + 2, x - 2, w, avgErr * 1)
        }
    }

    /**
     * The bounds are mutable because mergeTextBoxes grows boxes in place as it merges them.
     */
    data class TextBox(var minX: Int, var minY: Int, var maxX: Int, var maxY: Int)

    /**
     * One flag per pixel, indexed y * w + x. textBlack forces level 0 and backgroundWhite forces
     * the top level. textWhite is returned by detectTextMasks and passed through here.
     */
    data class PixelGuards(
        val textBlack: BooleanArray,
        val textWhite: BooleanArray,
        val backgroundWhite: BooleanArray
    )

    /**
     * 误差扩散：源像素与目标像素在原图中灰度差超过 EDGE_THRESHOLD 时不传递，避免跨边缘扩散
     */
    private fun addErr(data: IntArray, baseData: IntArray, srcY: Int, srcX: Int, y: Int, x: Int, w: Int, err: Double) {
        /**
         * Indices use the flat y * w + x layout, so x - 1 or x - 2 at column 0 addresses the end
         * of the previous row.
         */
        val pos = y * w + x
        /**
         * The edge test compares original grays from baseData. Example: source 60 against target
         * 200 differs by 140 > 48, so nothing is added.
         */
        if (abs(baseData[srcY * w + srcX] - baseData[pos]) > EDGE_THRESHOLD) return
        data[pos] += err.roundToInt()
    }

    /**
     * Rounds each share on its own with roundToInt, and applies no edge or bounds test.
     */
    private fun addErrPlain(data: IntArray, y: Int, x: Int, w: Int, err: Double) {
        val pos = y * w + x
        data[pos] += err.roundToInt()
    }

    /**
     * L2 对比度增强：忽略与边框连通的白底做百分位拉伸 + 对比度 + gamma + 轻度锐化，白底保持纯白
     */
    private fun applyL2SafeContrast(
        gray: Mat,
        lightContentMaxGray: Int? = null,
        minProtectedWhiteRatioForLightCap: Double = 0.0
    ): Mat {
        // gray is expected to be a single-channel 8-bit Mat, since it is read straight into a byte
        // array with one entry per pixel.
        val rows = gray.rows()
        val cols = gray.cols()
        val total = cols * rows
        val srcBytes = ByteArray(total)
        gray.get(0, 0, srcBytes)
        val pixels = IntArray(total)
        for (i in 0 until total) pixels[i] = srcBytes[i].toInt() and 0xFF
        // The threshold of 249 is stricter than the guard threshold of 245, so only near-pure
        // white touching the border is left out of the stretch.
        val protectedWhite = detectBorderWhiteMask(pixels, cols, rows, 249)
        val protectedCount = protectedWhite.count { it }
        // The cap applies only when a maximum is given and the protected share reaches the minimum
        // ratio. A ratio of 0.0 always passes.
        val capLightContent = lightContentMaxGray != null &&
            protectedCount.toDouble() / total >= minProtectedWhiteRatioForLightCap

        val histogram = IntArray(256)
        var count = 0
        for (i in 0 until total) {
            if (!protectedWhite[i]) {
                histogram[pixels[i]]++
                count++
            }
        }
        // With fewer than 16 content pixels the percentiles mean little, so the input is returned
        // unchanged as a copy that the caller may release.
        if (count < 16) return gray.clone()

        // Black and white points come from the content histogram only, so a large white margin
        // does not squeeze the stretch.
        val black = percentileFromHistogram(histogram, count, L2_BLACK_PERCENTILE)
        val range = percentileFromHistogram(histogram, count, L2_WHITE_PERCENTILE) - black
        // A spread under 8 gray levels would blow up noise, so the image is left as it is.
        if (range < 8) return gray.clone()

        val stretched = ByteArray(total)
        for (i in 0 until total) {
            val value = if (protectedWhite[i]) {
                255
            } else {
                // Example: with black 20 and range 200, pixel 120 normalizes to 0.5; contrast
                // leaves it at 0.5, and gamma gives 0.5^1.45 ≈ 0.366, which is 93.
                val normalized = ((pixels[i] - black).toDouble() / range).coerceIn(0.0, 1.0)
                val contrasted = ((normalized - 0.5) * L2_CONTRAST + 0.5).coerceIn(0.0, 1.0)
                (contrasted.pow(L2_GAMMA) * 255.0).roundToInt().coerceIn(0, 255)
            }
            stretched[i] = value.toByte()
        }
        val stretchedMat = Mat(rows, cols, CvType.CV_8UC1)
        stretchedMat.put(0, 0, stretched)
        val blurred = Mat()
        val sharpened = Mat()
        // This is an unsharp mask: 1.18 × image − 0.18 × Gaussian blur with sigma 1, and the
        // kernel size is derived from sigma.
        Imgproc.GaussianBlur(stretchedMat, blurred, Size(0.0, 0.0), 1.0)
        Core.addWeighted(stretchedMat, 1.0 + L2_SHARPEN, blurred, -L2_SHARPEN, 0.0, sharpened)
        stretchedMat.release()
        blurred.release()

        val result = ByteArray(total)
        sharpened.get(0, 0, result)
        var changed = false
        // 锐化可能让白底出现非纯白，恢复为 255
        for (i in 0 until total) {
            // Byte -1 is 255 unsigned; blur near edges can pull protected white below 255.
            if (protectedWhite[i] && (result[i].toInt() and 0xFF) != 255) {
                result[i] = -1
                changed = true
            }
        }
        if (capLightContent) {
            // The cap call sits on the left of || so it always runs even when changed is already
            // true.
            changed = ThermalContrastProcessor.capNonProtectedLightContent(result, protectedWhite, lightContentMaxGray!!) ||
                changed
        }
        // The Mat is written back only when some byte was altered.
        if (changed) {
            sharpened.put(0, 0, result)
        }
        return sharpened
    }

    /**
     * Copies the 8-bit Mat into unsigned ints, passes them to
     * ThermalContrastProcessor.applyPythonSafeContrast, and builds a new CV_8UC1 Mat of the same
     * size from the result. The input Mat is not released here; the caller releases it.
     */
    private fun applyPythonSafeContrast(gray: Mat): Mat {
        val rows = gray.rows()
        val cols = gray.cols()
        val total = cols * rows
        val srcBytes = ByteArray(total)
        gray.get(0, 0, srcBytes)
        val pixels = IntArray(total)
        for (i in 0 until total) pixels[i] = srcBytes[i].toInt() and 0xFF
        val adjusted = ThermalContrastProcessor.applyPythonSafeContrast(pixels)
        val outBytes = ByteArray(total)
        for (i in 0 until total) outBytes[i] = adjusted[i].toByte()
        val result = Mat(rows, cols, CvType.CV_8UC1)
        result.put(0, 0, outBytes)
        return result
    }

    /**
     * Returns the first gray whose running count reaches round(count × percentile / 100), with the
     * target kept between 1 and count. Example: with 1000 pixels, 3% gives a target of 30 and
     * 99.5% gives 995.
     */
    private fun percentileFromHistogram(histogram: IntArray, count: Int, percentile: Double): Int {
        val target = (count * percentile / 100.0).roundToInt().coerceIn(1, count)
        var cumulative = 0
        for (i in histogram.indices) {
            cumulative += histogram[i]
            if (cumulative >= target) return i
        }
        return histogram.size - 1
    }

    /**
     * 读取图片并转成单通道灰度，按需旋转、缩放到打印宽度（不足 576 时右侧补白）、对比度增强与锐化，
     * 返回 CV_16S 图；读取失败或尺寸为 0 时返回 null
     */
    private fun preprocessImage(
        path: String,
        needEqualize: Boolean,
        needSharpen: Boolean,
        autoRotateLandscapeToPortrait: Boolean,
        targetWidth: Int = PRINT_WIDTH_PX,
        contrastMode: ContrastMode = ContrastMode.PYTHON_SAFE
    ): Mat? {
        // IMREAD_UNCHANGED keeps an alpha channel and 16-bit depth so both can be handled below.
        val src = Imgcodecs.imread(path, Imgcodecs.IMREAD_UNCHANGED)
        if (src.empty()) return null
        // Dividing by 257 maps 65535 to 255.
        if (src.depth() == CvType.CV_16U) src.convertTo(src, CvType.CV_8U, 1.0 / 257.0)

        var gray = Mat()
        val hasTransparency: Boolean
        when (src.channels()) {
            1 -> {
                src.copyTo(gray)
                hasTransparency = false
            }
            3 -> {
                Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY)
                hasTransparency = false
            }
            // Four-channel images are turned to gray by
            // ThermalContrastProcessor.bgraToGrayOverWhite, and the alpha test result later
            // selects the light-content cap.
            4 -> {
                val rows = src.rows()
                val cols = src.cols()
                val bgra = ByteArray(cols * rows * 4)
                src.get(0, 0, bgra)
                hasTransparency = ThermalContrastProcessor.hasTransparency(bgra)
                val grayBytes = ThermalContrastProcessor.bgraToGrayOverWhite(bgra)
                gray = Mat(rows, cols, CvType.CV_8UC1)
                gray.put(0, 0, grayBytes)
            }
            else -> {
                Imgproc.cvtColor(src, gray, Imgproc.COLOR_BGR2GRAY)
                hasTransparency = false
            }
        }
        src.release()

        // Landscape images are turned a quarter clockwise, so the long side runs along the paper.
        if (autoRotateLandscapeToPortrait && gray.rows() < gray.cols()) {
            Core.rotate(gray, gray, Core.ROTATE_90_CLOCKWISE)
        }

        val rows = gray.rows()
        val cols = gray.cols()
        // Checked after the rotation; a zero dimension would otherwise make the height computation
        // below divide by zero.
        if (cols == 0 || rows == 0) {
            gray.release()
            return null
        }

        // Target widths above 576 are clamped to 576, and values below 1 become 1.
        val scaledWidth = targetWidth.coerceIn(1, PRINT_WIDTH_PX)
        // The aspect ratio is kept and the result truncated. Example: 1000 wide by 1500 high at
        // width 576 gives 864 rows.
        val scaledHeight = (rows.toDouble() / cols * scaledWidth).toInt().coerceAtLeast(1)
        var working = Mat()
        if (cols == scaledWidth) {
            gray.copyTo(working)
        } else {
            // Lanczos is used when enlarging and area averaging when shrinking, which avoids
            // aliasing on downscale.
            val interpolation = if (cols < scaledWidth) Imgproc.INTER_LANCZOS4 else Imgproc.INTER_AREA
            Imgproc.resize(
                gray, working, Size(scaledWidth.toDouble(), scaledHeight.toDouble()), 0.0, 0.0, interpolation
            )
        }
        gray.release()

        // Python-safe contrast runs before padding, so the white padding stays exactly 255.
        if (needEqualize && contrastMode == ContrastMode.PYTHON_SAFE) {
            val adjusted = applyPythonSafeContrast(working)
            working.release()
            working = adjusted
        }

        // Narrow images are placed at the left and filled with 255 on the right up to 576 columns.
        if (scaledWidth < PRINT_WIDTH_PX) {
            val padded = Mat(scaledHeight, PRINT_WIDTH_PX, working.type())
            padded.setTo(Scalar(255.0))
            val region = padded.submat(0, scaledHeight, 0, scaledWidth)
            working.copyTo(region)
            region.release()
            working.release()
            working = padded
        }

        // L2 contrast runs after padding, so the padding joins the border-connected white that
        // applyL2SafeContrast leaves out and keeps at 255.
        if (needEqualize && contrastMode != ContrastMode.PYTHON_SAFE) {
            val adjusted = applyL2SafeContrast(
                working,
                if (hasTransparency || contrastMode == ContrastMode.LABEL_L2_SAFE) ALPHA_ICON_LIGHT_CONTENT_MAX_GRAY else null,
                if (hasTransparency) 0.0 else LABEL_LIGHT_CAP_MIN_BACKGROUND_WHITE_RATIO
            )
            working.release()
            working = adjusted
        }

        // An optional 3×3 Laplacian sharpen, applied in place.
        if (needSharpen) {
            val kernel = Mat(3, 3, CvType.CV_32FC1)
            kernel.put(0, 0, floatArrayOf(0f, -1f, 0f, -1f, 5f, -1f, 0f, -1f, 0f))
            Imgproc.filter2D(working, working, -1, kernel)
            kernel.release()
        }

        val result = Mat()
        // Converting to 16-bit signed lets callers read pixels as shorts.
        working.convertTo(result, CvType.CV_16S)
        working.release()
        return result
    }

    /**
     * The background mask is always computed. Text masks are computed only in text-safe mode on a
     * mostly white image; otherwise both are all false.
     */
    private fun buildPixelGuards(srcData: IntArray, w: Int, h: Int, textSafe: Boolean): PixelGuards {
        val backgroundWhite = detectBorderWhiteMask(srcData, w, h, BACKGROUND_WHITE_THRESHOLD)
        val backgroundWhiteCount = backgroundWhite.count { it }
        // Example: in a 576×800 image, at least 115,200 background pixels are needed to turn on
        // text detection.
        val useTextGuard = textSafe && backgroundWhiteCount.toDouble() / (w * h) >= TEXT_GUARD_MIN_WHITE_BACKGROUND_RATIO
        val textMasks = if (useTextGuard) {
            detectTextMasks(srcData, w, h)
        } else {
            BooleanArray(w * h) to BooleanArray(w * h)
        }
        return PixelGuards(textMasks.first, textMasks.second, backgroundWhite)
    }

    /**
     * 从图像四边开始做 8 连通洪泛，标记与边框连通且灰度 >= threshold 的白底
     */
    private fun detectBorderWhiteMask(srcData: IntArray, w: Int, h: Int, threshold: Int): BooleanArray {
        val total = w * h
        val whiteMask = BooleanArray(total) { srcData[it] >= threshold }
        val backgroundMask = BooleanArray(total)
        // Each pixel is flagged when it is enqueued and never enqueued again, so a queue the size
        // of the image cannot overflow.
        val queue = IntArray(total)
        var tail = 0

        fun enqueue(index: Int) {
            // Guards both the range and duplicates, so the corner pixels reached by two edge loops
            // are queued once.
            if (index !in 0 until total || !whiteMask[index] || backgroundMask[index]) return
            backgroundMask[index] = true
            queue[tail++] = index
        }

        // Seeds the fill with every white pixel on the top, bottom, left and right edges.
        for (x in 0 until w) {
            enqueue(x)
            enqueue((h - 1) * w + x)
        }
        for (y in 0 until h) {
            enqueue(y * w)
            enqueue(y * w + w - 1)
        }

        var head = 0
        // Breadth-first 8-connected fill: white regions cut off from the border, such as the
        // inside of a closed shape, stay unmarked.
        while (head < tail) {
            val index = queue[head++]
            val x = index % w
            val y = index / w
            for (dy in -1..1) {
                val ny = y + dy
                if (ny !in 0 until h) continue
                for (dx in -1..1) {
                    if (dx == 0 && dy == 0) continue
                    val nx = x + dx
                    if (nx !in 0 until w) continue
                    enqueue(ny * w + nx)
                }
            }
        }
        return backgroundMask
    }

    /**
     * Finds dark, locally isolated marks on white that look like text. It builds an integral image
     * for local means and labels 8-connected dark components. It filters them by size, fill ratio
     * and white surroundings, then merges nearby boxes into lines. Within each merged box padded
     * by 2 columns and 3 rows, pixels darker than 170 are marked in the first returned mask. The
     * second mask is allocated here and returned without any pixel being set.
     */
    private fun detectTextMasks(srcData: IntArray, w: Int, h: Int): Pair<BooleanArray, BooleanArray> {
        val total = w * h
        // The integral image has one extra row and column of zeros, so rectSum needs no special
        // case at x0 = 0 or y0 = 0.
        val integral = LongArray((w + 1) * (h + 1))
        for (y in 0 until h) {
            var rowSum = 0L
            for (x in 0 until w) {
                rowSum += srcData[y * w + x].toLong()
                // Each entry is the sum of the entry above it plus the running sum of the current
                // row up to x.
                integral[(y + 1) * (w + 1) + (x + 1)] = integral[y * (w + 1) + (x + 1)] + rowSum
            }
        }

        val localDarkMask = BooleanArray(total)
        // A radius of 12 gives windows up to 25×25, cut short at the image edges.
        val radius = 12
        for (y in 0 until h) {
            for (x in 0 until w) {
                val x0 = (x - radius).coerceAtLeast(0)
                val y0 = (y - radius).coerceAtLeast(0)
                val x1 = (x + radius).coerceAtMost(w - 1)
                val y1 = (y + radius).coerceAtMost(h - 1)
                // The sum is divided by the clipped window area using integer division.
                val localMean = rectSum(integral, w, x0, y0, x1, y1) / ((x1 - x0 + 1) * (y1 - y0 + 1))
                val idx = y * w + x
                // A candidate must be darker than 230 while sitting in a neighbourhood with a mean
                // above 220, which picks thin strokes and skips large dark areas.
                localDarkMask[idx] = srcData[idx] < TEXT_COMPONENT_MAX_MIN_GRAY && localMean > TEXT_LOCAL_MEAN_THRESHOLD
            }
        }

        val strongTextMask = BooleanArray(total)
        val textWhiteMask = BooleanArray(total)
        val visited = BooleanArray(total)
        val queue = IntArray(total)
        val boxes = mutableListOf<TextBox>()

        // Each unvisited candidate starts a breadth-first flood that gathers its pixel count,
        // bounding box and darkest gray.
        for (start in 0 until total) {
            if (!localDarkMask[start] || visited[start]) continue
            var head = 0
            var tail = 0
            var pixels = 0
            var minX = w
            var minY = h
            var maxX = 0
            var maxY = 0
            var minGray = 255
            queue[tail++] = start
            visited[start] = true

            while (head < tail) {
                val index = queue[head++]
                val x = index % w
                val y = index / w
                pixels++
                if (x < minX) minX = x
                if (x > maxX) maxX = x
                if (y < minY) minY = y
                if (y > maxY) maxY = y
                val gray = srcData[index]
                if (gray < minGray) minGray = gray
                for (dy in -1..1) {
                    val ny = y + dy
                    if (ny !in 0 until h) continue
                    for (dx in -1..1) {
                        if (dx == 0 && dy == 0) continue
                        val nx = x + dx
                        if (nx !in 0 until w) continue
                        val nIndex = ny * w + nx
                        if (!localDarkMask[nIndex] || visited[nIndex]) continue
                        visited[nIndex] = true
                        queue[tail++] = nIndex
                    }
                }
            }

            // Specks of 1 or 2 pixels are ignored.
            if (pixels < 3) continue
            val boxW = maxX - minX + 1
            val boxH = maxY - minY + 1
            val fillRatio = pixels.toDouble() / (boxW * boxH)
            // Rejects components wider than half the image, taller than 12% of it, larger than 3%
            // of all pixels, with fill under 0.2 or at least 0.72, or without a pixel darker than
            // 230.
            if (boxW > w * 0.5 || boxH > h * 0.12 ||
                pixels > total * 0.03 || fillRatio < TEXT_COMPONENT_MIN_FILL_RATIO ||
                fillRatio >= 0.72 || minGray > TEXT_COMPONENT_MAX_MIN_GRAY
            ) continue

            // The stored box is the component box grown by 2 pixels on each side, kept inside the
            // image.
            val x0 = (minX - 2).coerceAtLeast(0)
            val y0 = (minY - 2).coerceAtLeast(0)
            val x1 = (maxX + 2).coerceAtMost(w - 1)
            val y1 = (maxY + 2).coerceAtMost(h - 1)
            var borderWhite = 0
            var borderTotal = 0
            for (y in y0..y1) {
                for (x in x0..x1) {
                    borderTotal++
                    if (srcData[y * w + x] >= TEXT_BACKGROUND_WHITE_THRESHOLD) borderWhite++
                }
            }
            // The whole grown box is counted, strokes included. Example: 60 white out of 120
            // pixels is 0.5 ≥ 0.45, so the box is kept.
            if (borderWhite.toDouble() / borderTotal < TEXT_BACKGROUND_WHITE_RATIO) continue
            boxes += TextBox(x0, y0, x1, y1)
        }

        // Merging joins the characters of one line into a single box.
        val mergedBoxes = mergeTextBoxes(boxes, w, h)
        for (box in mergedBoxes) {
            // The region is padded by 2 columns and 3 rows, so accents and descenders just outside
            // the merged box are still caught.
            val x0 = (box.minX - 2).coerceAtLeast(0)
            val y0 = (box.minY - 3).coerceAtLeast(0)
            val x1 = (box.maxX + 2).coerceAtMost(w - 1)
            val y1 = (box.maxY + 3).coerceAtMost(h - 1)
            for (y in y0..y1) {
                for (x in x0..x1) {
                    val idx = y * w + x
                    // Pixels of 170 or lighter are not marked, so anti-aliased edges still go
                    // through normal quantization.
                    if (srcData[idx] < TEXT_STROKE_BLACK_THRESHOLD) strongTextMask[idx] = true
                }
            }
        }

        return strongTextMask to textWhiteMask
    }

    /**
     * 积分图求矩形 [x0,x1]×[y0,y1] 内的灰度和
     */
    private fun rectSum(integral: LongArray, w: Int, x0: Int, y0: Int, x1: Int, y1: Int): Long {
        // Standard inclusion-exclusion on the padded integral image: bottom-right minus top-right
        // minus bottom-left plus top-left, with inclusive bounds.
        val stride = w + 1
        return integral[(y1 + 1) * stride + x1 + 1] -
            integral[y0 * stride + x1 + 1] -
            integral[(y1 + 1) * stride + x0] +
            integral[y0 * stride + x0]
    }

    /**
     * First sorts boxes top to bottom, then left to right, and folds each into the first existing
     * box it should join. It then repeats full passes until one pass makes no merge, because a
     * grown box may now reach boxes it missed. New entries are copies, so the input TextBox
     * objects are never mutated.
     */
    private fun mergeTextBoxes(boxes: List<TextBox>, w: Int, h: Int): List<TextBox> {
        if (boxes.isEmpty()) return emptyList()
        val merged = mutableListOf<TextBox>()
        for (box in boxes.sortedWith(compareBy<TextBox> { it.minY }.thenBy { it.minX })) {
            var target: TextBox? = null
            for (exist in merged) {
                if (shouldMergeTextBoxes(exist, box, w, h)) {
                    target = exist
                    break
                }
            }
            if (target == null) {
                merged += box.copy()
            } else {
                target.minX = minOf(target.minX, box.minX)
                target.minY = minOf(target.minY, box.minY)
                target.maxX = maxOf(target.maxX, box.maxX)
                target.maxY = maxOf(target.maxY, box.maxY)
            }
        }

        // Repeats until nothing changes; each merge lowers the box count, so the loop ends.
        var changed: Boolean
        do {
            changed = false
            val next = mutableListOf<TextBox>()
            for (box in merged) {
                var target: TextBox? = null
                for (exist in next) {
                    if (shouldMergeTextBoxes(exist, box, w, h)) {
                        target = exist
                        break
                    }
                }
                if (target == null) {
                    next += box.copy()
                } else {
                    target.minX = minOf(target.minX, box.minX)
                    target.minY = minOf(target.minY, box.minY)
                    target.maxX = maxOf(target.maxX, box.maxX)
                    target.maxY = maxOf(target.maxY, box.maxY)
                    changed = true
                }
            }
            merged.clear()
            merged.addAll(next)
        } while (changed)

        return merged
    }

    /**
     * Two boxes merge when they are close both vertically and horizontally and the union stays
     * under 55% of the width and 15% of the height. Example: two boxes 20 pixels tall on the same
     * line with a gap of 30 merge, because the horizontal limit is max(28, 48) = 48.
     */
    private fun shouldMergeTextBoxes(a: TextBox, b: TextBox, w: Int, h: Int): Boolean {
        val aH = a.maxY - a.minY + 1
        val bH = b.maxY - b.minY + 1
        val overlapY = max(0, min(a.maxY, b.maxY) - max(a.minY, b.minY) + 1)
        val overlapX = max(0, min(a.maxX, b.maxX) - max(a.minX, b.minX) + 1)
        // && binds tighter than ||, so this is true in three cases: vertical overlap of at least a
        // quarter of the shorter height; centre distance at most 0.9 of the taller height; or a
        // vertical gap within max(8, 0.9 × taller) together with horizontal overlap of at least
        // 20% of the narrower width.
        val verticalClose = overlapY >= minOf(aH, bH) * 0.25 ||
            kotlin.math.abs((a.minY + a.maxY) - (b.minY + b.maxY)) / 2.0 <= maxOf(aH, bH) * 0.9 ||
            (if (a.maxY < b.minY) b.minY - a.maxY else if (b.maxY < a.minY) a.minY - b.maxY else 0) <=
            maxOf(8, (maxOf(aH, bH) * 0.9).roundToInt()) &&
            overlapX >= minOf(a.maxX - a.minX + 1, b.maxX - b.minX + 1) * 0.2

        val horizontalGap = if (a.maxX < b.minX) b.minX - a.maxX else if (b.maxX < a.minX) a.minX - b.maxX else 0
        // The allowed gap grows with text height, with a floor of 28 pixels.
        val horizontalClose = horizontalGap <= maxOf(28, (maxOf(aH, bH) * 2.4).roundToInt())
        if (!verticalClose || !horizontalClose) return false

        val mergedW = maxOf(a.maxX, b.maxX) - minOf(a.minX, b.minX) + 1
        val mergedH = maxOf(a.maxY, b.maxY) - minOf(a.minY, b.minY) + 1
        // Keeps merging from spreading across a whole page or column.
        return mergedW < w * 0.55 && mergedH < h * 0.15
    }

    /**
     * 16档量化（带随机过渡带）:返回 编码值(0,16,...,240) 与 残差
     *   过渡带内 random01 == 0 取较暗一档，否则取较亮一档
     */
    private fun sixteenLevelQuantize(pix: Int, random01: Int): Pair<Int, Int> {
        // Codes are multiples of 16 up to 240 and stand for grays at multiples of 17. Each step
        // has a fixed band and a transition band of about 9 values where random01 picks the darker
        // or lighter code. Example: pix 100 with random01 = 1 returns 96 with residual -2; with
        // random01 = 0 it still returns 80 with residual 15.
        if (pix < 4) return 0 to pix
        if (pix < 13) return (if (random01 == 0) 0 to pix else 16 to (pix - 17))
        if (pix < 21) return 16 to (pix - 17)
        if (pix < 30) return (if (random01 == 0) 16 to (pix - 17) else 32 to (pix - 34))
        if (pix < 38) return 32 to (pix - 34)
        if (pix < 47) return (if (random01 == 0) 32 to (pix - 34) else 48 to (pix - 51))
        if (pix < 55) return 48 to (pix - 51)
        if (pix < 64) return (if (random01 == 0) 48 to (pix - 51) else 64 to (pix - 68))
        if (pix < 72) return 64 to (pix - 68)
        if (pix < 81) return (if (random01 == 0) 64 to (pix - 68) else 80 to (pix - 85))
        if (pix < 89) return 80 to (pix - 85)
        if (pix < 98) return (if (random01 == 0) 80 to (pix - 85) else 96 to (pix - 102))
        if (pix < 106) return 96 to (pix - 102)
        if (pix < 115) return (if (random01 == 0) 96 to (pix - 102) else 112 to (pix - 119))
        if (pix < 123) return 112 to (pix - 119)
        if (pix < 132) return (if (random01 == 0) 112 to (pix - 119) else 128 to (pix - 136))
        if (pix < 140) return 128 to (pix - 136)
        if (pix < 149) return (if (random01 == 0) 128 to (pix - 136) else 144 to (pix - 153))
        if (pix < 157) return 144 to (pix - 153)
        if (pix < 166) return (if (random01 == 0) 144 to (pix - 153) else 160 to (pix - 170))
        if (pix < 174) return 160 to (pix - 170)
        if (pix < 183) return (if (random01 == 0) 160 to (pix - 170) else 176 to (pix - 187))
        if (pix < 191) return 176 to (pix - 187)
        if (pix < 200) return (if (random01 == 0) 176 to (pix - 187) else 192 to (pix - 204))
        if (pix < 208) return 192 to (pix - 204)
        if (pix < 217) return (if (random01 == 0) 192 to (pix - 204) else 208 to (pix - 221))
        if (pix < 225) return 208 to (pix - 221)
        if (pix < 234) return (if (random01 == 0) 208 to (pix - 221) else 224 to (pix - 238))
        if (pix < 242) return 224 to (pix - 238)
        if (pix < 251) return (if (random01 == 0) 224 to (pix - 238) else 240 to (pix - 255))
        return 240 to (pix - 255)
    }

    /**
     * 16档量化:取最近的 17 倍数灰度，编码值为 档位×16，残差为 pix - 档位×17
     */
    private fun sixteenLevelQuantizePlain(pix: Int): Pair<Int, Int> {
        // Thresholds are midpoints between neighbouring multiples of 17. Example: pix 100 is below
        // 110, so it returns code 96 and residual 100 - 102 = -2.
        if (pix < 8) return 0 to pix
        if (pix < 25) return 16 to (pix - 17)
        if (pix < 42) return 32 to (pix - 34)
        if (pix < 59) return 48 to (pix - 51)
        if (pix < 76) return 64 to (pix - 68)
        if (pix < 93) return 80 to (pix - 85)
        if (pix < 110) return 96 to (pix - 102)
        if (pix < 127) return 112 to (pix - 119)
        if (pix < 144) return 128 to (pix - 136)
        if (pix < 161) return 144 to (pix - 153)
        if (pix < 178) return 160 to (pix - 170)
        if (pix < 195) return 176 to (pix - 187)
        if (pix < 212) return 192 to (pix - 204)
        if (pix < 229) return 208 to (pix - 221)
        if (pix < 246) return 224 to (pix - 238)
        return 240 to (pix - 255)
    }

    /**
     * Test hooks that expose the private mappings; the quantizer hooks clamp input to 0..255 and
     * return only the code.
     */
    internal fun displayPreview16ValueForTest(encoded: Int): Int = displayPreview16Value(encoded)

    internal fun displayPreview4ValueForTest(encoded: Int): Int = displayPreview4Value(encoded)

    internal fun quantize16PlainForTest(gray: Int): Int = sixteenLevelQuantizePlain(gray.coerceIn(0, 255)).first

    internal fun quantize4PlainForTest(gray: Int): Int = fourLevelQuantizePlain(gray.coerceIn(0, 255)).first

    /**
     * Any Throwable from the logger is swallowed, so logging can never stop image processing.
     */
    private fun safeLogD(tag: String, message: String) {
        try {
            LogUtils.d(tag, message)
        } catch (e: Throwable) {
            // 日志失败不影响处理流程
        }
    }

    /**
     * Same as safeLogD, but passes the throwable to LogUtils.e.
     */
    private fun safeLogE(tag: String, message: String, throwable: Throwable) {
        try {
            LogUtils.e(tag, message, throwable)
        } catch (e: Throwable) {
            // 日志失败不影响处理流程
        }
    }

    /**
     * Writes an 8-bit single-channel PNG, creating the output folder first. The return value of
     * imwrite is not checked.
     */
    private fun saveMatFromBytes(data: ByteArray, w: Int, h: Int, path: String) {
        File(path).parentFile?.mkdirs()
        val mat = Mat(h, w, CvType.CV_8UC1)
        mat.put(0, 0, data)
        Imgcodecs.imwrite(path, mat)
        mat.release()
    }

    /**
     * 每 2 个像素（高 4 位有效）打包成 1 字节，写入 name.txt 并返回 h×(w/2) 数组
     */
    private fun saveTxt2in1AndGet2DArray(pixels: ByteArray, w: Int, h: Int, dir: String, name: String): Array<ByteArray> {
        val file = File(dir, "$name.txt")
        file.parentFile?.mkdirs()
        // Each row packs pairs of pixels; with a width of 576 that is 288 bytes.
        val result = Array(h) { ByteArray(w / 2) }
        val writer = FileWriter(file)
        try {
            for (y in 0 until h) {
                writer.write("{")
                val builder = StringBuilder()
                for (x in 0 until w step 2) {
                    // The left pixel's code, a multiple of 16, fills the high nibble, and the
                    // right one shifted by 4 fills the low nibble. Example: 240 and 16 give 240 |
                    // 1 = 241.
                    val packed = (if (x < w) pixels[y * w + x].toInt() and 0xFF else 0) or
                        ((if (x + 1 < w) pixels[y * w + x + 1].toInt() and 0xFF else 0) shr 4)
                    result[y][x / 2] = packed.toByte()
                    builder.append(packed)
                    builder.append(",")
                }
                // Drops the trailing comma, so each line reads {a,b,...}, with unsigned decimal
                // values.
                if (builder.isNotEmpty()) builder.setLength(builder.length - 1)
                writer.write(builder.toString())
                writer.write("},\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            writer.close()
        }
        return result
    }

    /**
     * 每 4 个像素（高 2 位有效）打包成 1 字节，写入 name.txt 并返回 h×(w/4) 数组
     */
    private fun saveTxt4in1AndGet2DArray(pixels: ByteArray, w: Int, h: Int, dir: String, name: String): Array<ByteArray> {
        val file = File(dir, "$name.txt")
        file.parentFile?.mkdirs()
        val result = Array(h) { ByteArray(w / 4) }
        val writer = FileWriter(file)
        try {
            for (y in 0 until h) {
                writer.write("{")
                val builder = StringBuilder()
                for (x in 0 until w step 4) {
                    // Codes 0/64/128/192 use only the top two bits, and each next pixel is shifted
                    // two bits lower. Example: 192, 0, 128, 64 give 192 | 0 | 8 | 1 = 201.
                    val packed = (if (x < w) pixels[y * w + x].toInt() and 0xFF else 0) or
                        ((if (x + 1 < w) pixels[y * w + x + 1].toInt() and 0xFF else 0) shr 2) or
                        ((if (x + 2 < w) pixels[y * w + x + 2].toInt() and 0xFF else 0) shr 4) or
                        ((if (x + 3 < w) pixels[y * w + x + 3].toInt() and 0xFF else 0) shr 6)
                    result[y][x / 4] = packed.toByte()
                    builder.append(packed)
                    builder.append(",")
                }
                if (builder.isNotEmpty()) builder.setLength(builder.length - 1)
                writer.write(builder.toString())
                writer.write("},\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            writer.close()
        }
        return result
    }

    /**
     * 每 8 个像素打包成 1 字节（像素值为 128 时置位，低位在前），写入 name.txt 并返回 h×(w/8) 数组
     */
    private fun saveTxt8in1AndGet2DArray(pixels: ByteArray, w: Int, h: Int, dir: String, name: String): Array<ByteArray> {
        val file = File(dir, "$name.txt")
        file.parentFile?.mkdirs()
        val result = Array(h) { ByteArray(w / 8) }
        val writer = FileWriter(file)
        try {
            for (y in 0 until h) {
                writer.write("{")
                val builder = StringBuilder()
                for (x in 0 until w step 8) {
                    var packed = 0
                    for (bit in 0 until 8) {
                        // Bit 0 holds the leftmost pixel of each group of eight, and only the
                        // exact marker 128 sets a bit.
                        if (x + bit < w && (pixels[y * w + x + bit].toInt() and 0xFF) == 128) {
                            packed = packed or (1 shl bit)
                        }
                    }
                    result[y][x / 8] = packed.toByte()
                    builder.append(packed)
                    builder.append(",")
                }
                if (builder.isNotEmpty()) builder.setLength(builder.length - 1)
                writer.write(builder.toString())
                writer.write("},\n")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            writer.close()
        }
        return result
    }

    /**
     * 按行写出打包数据（逗号分隔，行间空一行），返回文件绝对路径
     */
    fun savePackedDataTxt(packedData: Array<ByteArray>, txtPath: String): String {
        val file = File(txtPath)
        file.parentFile?.mkdirs()
        // use closes the writer even if a write throws; bytes are written as unsigned 0..255
        // values.
        file.bufferedWriter(Charsets.UTF_8).use { writer ->
            packedData.forEachIndexed { index, row ->
                writer.write(row.joinToString(",") { (it.toInt() and 0xFF).toString() })
                // A blank line separates rows, and no newline follows the last row.
                if (index != packedData.size - 1) {
                    writer.newLine()
                    writer.newLine()
                }
            }
        }
        return file.absolutePath
    }
}
