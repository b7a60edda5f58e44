/*
 * Turns image files and bitmaps into rotated, cropped, scaled or recompressed images, then writes
 * them to disk or shares them. Public entry points either decode a file or take a Bitmap. They run
 * it through the private rotate/scale helpers or through a rotate, centre-crop and scale sequence,
 * then compress to JPEG or PNG. Output goes to FileUtils.getPicPrintPath() or to the app cache.
 * Several methods recycle the intermediate bitmaps they create, and saveBitmapToPng recycles
 * whatever it is given. The two scale converters are inverses that map a scale between the current
 * canvas and a 1024x640 reference by comparing short sides.
 */
package com.lorreto.modulecommon.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import com.blankj.utilcode.util.LogUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.min

/**
 * 图片处理工具类：负责生成打印设备所需格式的图片（旋转并缩放至指定尺寸）
 */
object PictureUtils {

    // 标准屏幕尺寸常量（请根据实际设备调整）
    private const val STANDARD_WIDTH = 1024f  // 标准宽度
    /**
     * Together with STANDARD_WIDTH this gives a reference short side of min(1024, 640) = 640, the
     * only value the two scale converters take from these constants.
     */
    private const val STANDARD_HEIGHT = 640f      // 标准高度

    /**
     * (内部工具) 旋转并缩放Bitmap
     * 为避免OOM，创建的中间Bitmap均会被回收
     * @param src 源Bitmap
     * @param targetW 目标宽度
     * @param targetH 目标高度
     * @param degrees 旋转角度
     * @return 处理后的Bitmap
     */
    private fun rotateAndScale(src: Bitmap, targetW: Int, targetH: Int, degrees: Float): Bitmap {
        // 1. 矩阵旋转
        val matrix = Matrix().apply {
            // Rotating by -90 swaps the dimensions before scaling, e.g. an 800x1280 source becomes
            // 1280x800 and is then stretched to exactly targetW x targetH, so the aspect ratio is
            // not preserved.
            if (degrees != 0f) postRotate(degrees)
        }

        // 2. 创建旋转后的图片 (这是第一个中间对象)
        val rotated = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)

        // 3. 缩放
        val scaled = Bitmap.createScaledBitmap(rotated, targetW, targetH, true)

        // 4. [关键] 回收中间变量
        // 注意：如果 degrees == 0，rotated 就是 src 本身（如果不为null且与src相等），不能回收！
        // createBitmap 如果不旋转，有时会直接返回 source 实例。
        if (rotated != src && rotated != scaled) {
            rotated.recycle()
        }
        // scaled 返回给外层使用

        return scaled
    }

    /**
     * 旋转图片
     * @param source 源Bitmap
     * @param angle 旋转角度（顺时针）
     * @return 旋转后的Bitmap
     */
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        // createBitmap moves the rotated pixels back into bounds, so a 90-degree turn swaps width
        // and height and a 180-degree turn keeps them, with no clipping.
        val matrix = Matrix().apply { postRotate(angle) }
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    /**
     * 保存 Bitmap 为 PNG
     * 保存完毕后自动回收传入的 bitmap 对象
     */
    private fun saveBitmapToPng(bitmap: Bitmap, file: File) {
        // A failure to open the file or to encode is printed and rethrown, so a caller such as
        // prepareFrameReplacementFiles stops at the first frame that fails.
        try {
            FileOutputStream(file).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw IOException("compress failed: ${file.name}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            // 无论保存是否成功都回收
            if (!bitmap.isRecycled) {
                // Because this runs on both the success and the failure path, the caller must not
                // use the bitmap after this call.
                bitmap.recycle()
            }
        }
    }

    /**
     * 将位图压缩为JPEG格式（带质量和大小限制）
     */
    fun compressToJpeg(bitmap: Bitmap, maxKb: Int = 150, minQuality: Int = 60): ByteArray {
        val out = ByteArrayOutputStream()
        // Quality starts at 95 and drops by 5 per pass; with the default minQuality of 60 the
        // passes are 95, 90 … 60, at most eight, and the last encoding is returned even if it is
        // still above maxKb.
        var q = 95
        do {
            // Resetting discards the previous pass, so only the latest encoding is measured and
            // returned.
            out.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, q, out)
            q -= 5
        } while (out.size() / 1024 > maxKb && q >= minQuality)
        return out.toByteArray()
    }

    /**
     * 根据画布尺寸动态计算字锚的缩放基数
     * @param currentCanvasWidth 当前设备画布宽度
     * @param currentCanvasHeight 当前设备画布高度
     * @param standardScale 标准屏幕尺寸上的字锚缩放基数
     * @return 根据当前画布尺寸转换后的缩放基数
     */
    fun convertScaleFromStandard(
        currentCanvasWidth: Float,
        currentCanvasHeight: Float,
        standardScale: Float
    ): Float {
        // 使用短边作为缩放参照，避免横竖屏显示差异
        val currentShortSide = min(currentCanvasWidth, currentCanvasHeight)
        // Example: a 1920x1080 canvas gives 1080 / 640 = 1.6875, so a standardScale of 2 becomes
        // 3.375.
        val standardShortSide = min(STANDARD_WIDTH, STANDARD_HEIGHT)

        // A zero or negative short side, such as a canvas not yet measured, returns the input
        // unchanged instead of scaling it to 0 or a negative value.
        if (currentShortSide <= 0) {
            return standardScale
        }

        // 按照短边比例缩放字锚大小
        // currentShortSide / standardShortSide 是相对于标准屏幕的缩放比例
        val finalScale = (currentShortSide / standardShortSide) * standardScale
        LogUtils.d("convertScaleFromStandard: currentShortSide=$currentShortSide, standardShortSide=$standardShortSide, standardScale=$standardScale , finalScale=$finalScale")
        return finalScale
    }

    /**
     * 将当前画布上的字锚缩放基数转换为标准尺寸下的缩放基数
     * @param currentCanvasWidth 当前设备画布宽度
     * @param currentCanvasHeight 当前设备画布高度
     * @param currentScale 当前字锚的缩放基数
     * @return 标准尺寸下的等效缩放基数
     */
    fun convertScaleToStandard(
        currentCanvasWidth: Float,
        currentCanvasHeight: Float,
        currentScale: Float
    ): Float {
        // 使用短边作为缩放参照
        val currentShortSide = min(currentCanvasWidth, currentCanvasHeight)
        // This is the inverse of convertScaleFromStandard: 640 / 1080 × 3.375 = 2 recovers the
        // standard value from the 1920x1080 example.
        val standardShortSide = min(STANDARD_WIDTH, STANDARD_HEIGHT)

        // This guard keeps standardShortSide / currentShortSide from dividing by zero.
        if (currentShortSide <= 0) {
            return currentScale
        }

        // 将当前缩放基数转换为标准尺寸下的等效值
        // currentScale * (standardShortSide / currentShortSide) 得到标准尺寸下的等效缩放基数
        val finalScale = (standardShortSide / currentShortSide) * currentScale
        LogUtils.d("convertScaleToStandard: currentShortSide=$currentShortSide, standardShortSide=$standardShortSide, currentScale=$currentScale , finalScale=$finalScale")
        return finalScale
    }

    /**
     * 将非 JPEG 图片文件转换为 JPEG（新文件），并返回新 File。
     * 如果源文件已经为 JPEG 后缀（.jpg/.jpeg）则将其重命名为 .jpg 后返回，重命名失败时返回源文件。
     */
    fun convertToJpeg(sourceFile: File, outputFile: File? = null, quality: Int = 90): File? {
        // The check uses the file name only and is case-insensitive; the contents are not
        // inspected, so e.g. photo.JPEG becomes photo.jpg in the same directory.
        if (sourceFile.name.endsWith(".jpg", ignoreCase = true) || sourceFile.name.endsWith(
                ".jpeg",
                ignoreCase = true
            )
        ) {
            // 直接重命名源文件为 .jpg，而不是尝试转换或复制
            val targetFile = File(sourceFile.parent, sourceFile.nameWithoutExtension + ".jpg")
            return if (sourceFile.renameTo(targetFile)) {
                targetFile
            } else {
                // 重命名失败则退回原文件
                sourceFile
            }
        }
        // 清空打印目录后写入固定文件名（outputFile 参数未使用）
        val picPrintPath = FileUtils.getPicPrintPath()
        // Every call that reaches this point deletes everything in the print directory first,
        // including files written there by ensureReasonableSize or preparePrintFile.
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(picPrintPath)
        // With a fixed name and the directory cleared just before, this method leaves a single
        // converted file there.
        val target = File(picPrintPath, "20000101000666601.jpg")
        return try {
            val bmp =
                BitmapFactory.decodeFile(sourceFile.absolutePath) ?: return null // 解码失败返回 null
            target.outputStream().use { out ->
                val ok =
                    bmp.compress(Bitmap.CompressFormat.JPEG, quality, out) // 尝试写入到 target 中，返回成功标志
                if (!ok) return null
            }
            bmp.recycle()
            target
        } catch (e: Exception) {
            // Any decode or I/O exception yields null, the same result as a file that cannot be
            // decoded.
            e.printStackTrace()
            null
        }
    }

    /**
     * 确保图片尺寸合理，如果过大则进行压缩
     * @param originalPath 原始图片路径
     * @param maxSize 最大尺寸（像素）
     * @return 处理后的图片路径（可能是原图或压缩后的图片）
     */
    fun ensureReasonableSize(originalPath: String, maxSize: Int = 2048): String {
        try {
            // 先获取图片信息
            val options = BitmapFactory.Options().apply {
                // A bounds-only decode reads the dimensions without allocating pixels; if the file
                // cannot be decoded, outWidth and outHeight are -1, so maxDimension is -1 and the
                // original path is returned.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(originalPath, options)
            
            val width = options.outWidth
            val height = options.outHeight
            val maxDimension = maxOf(width, height)
            
            // 如果图片不大，直接返回原图
            if (maxDimension <= maxSize) {
                return originalPath
            }
            
            // 计算压缩比例
            var scale = 1
            // The sample size doubles until the long side fits: 5000 px with maxSize 2048 goes 1 →
            // 2 (2500) → 4 (1250), giving inSampleSize 4.
            while (maxDimension / scale > maxSize) {
                scale *= 2
            }
            
            // 压缩图片
            val compressOptions = BitmapFactory.Options().apply {
                inSampleSize = scale
            }
            val bitmap = BitmapFactory.decodeFile(originalPath, compressOptions) ?: return originalPath
            
            // 保存压缩后的图片到打印图片目录
            val compressedFile = File(FileUtils.getPicPrintPath(), "resized_${System.currentTimeMillis()}_${File(originalPath).name}")
            FileOutputStream(compressedFile).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)
            }
            
            bitmap.recycle()
            LogUtils.d("PictureUtils", "大图压缩: ${width}x${height} -> inSampleSize=$scale -> ${compressedFile.name}")
            
            return compressedFile.absolutePath
            
        } catch (e: Exception) {
            // Every failure returns the original path, so the caller gets a path string on every
            // branch.
            LogUtils.e("PictureUtils", "大图压缩失败", e)
            return originalPath
        }
    }

    /**
     * 准备并保存图案替换所需的三个文件
     */
    fun prepareFrameReplacementFiles(context: Context, srcBitmap: Bitmap): List<File> {
        val resultList = mutableListOf<File>()

        // The files left in frame_temp are deleted first, so the returned list names only the
        // files produced by this call.
        val outputDir = File(context.cacheDir, "frame_temp")
        outputDir.mkdirs()
        outputDir.listFiles()?.forEach { it.delete() }

        try {
            // --------------------------------------------------------
            // 文件 1: 逆时针旋转90度后缩放至 1024x640
            // --------------------------------------------------------
            val targetFrame1 = rotateAndScale(srcBitmap, 1024, 640, -90f)
            val file1 = File(outputDir, "frame_01.jpg")
            saveBitmapToPng(targetFrame1, file1)
            resultList.add(file1)

            // --------------------------------------------------------
            // 文件 2: 逆时针旋转90度后缩放至 576x360
            // --------------------------------------------------------
            val targetFrame2 = rotateAndScale(srcBitmap, 576, 360, -90f)
            val file2 = File(outputDir, "frame_02.jpg")
            saveBitmapToPng(targetFrame2, file2)
            resultList.add(file2)

            // --------------------------------------------------------
            // 文件 3: 不旋转，直接缩放至 225x360
            // --------------------------------------------------------
            val targetFrame3 = rotateAndScale(srcBitmap, 225, 360, 0f)
            val file3 = File(outputDir, "frame_03.jpg")
            saveBitmapToPng(targetFrame3, file3)
            resultList.add(file3)

        } catch (e: Exception) {
            // An exception in any frame skips the remaining frames; the returned list then holds
            // only the frames already saved, in the order 01, 02, 03.
            LogUtils.e("生成图案替换文件失败: ${e.message}")
        }
        return resultList
    }

    /**
     * 准备打印文件
     */
    @SuppressLint("UseKtx")
    fun preparePrintFile(originalPath: String, width: Int = 640, height: Int = 1024): File? {
        try {
            // A landscape image is first turned 90 degrees to portrait, then every image is turned
            // 180 degrees before being centre-cropped to the target ratio.
            val original = BitmapFactory.decodeFile(originalPath) ?: return null
            var rotated =
                if (original.width > original.height) rotateBitmap(original, 90f) else original
            rotated = rotateBitmap(rotated, 180f)
            val targetRatio = width.toFloat() / height.toFloat()
            val rotatedRatio = rotated.width.toFloat() / rotated.height.toFloat()
            // With the defaults 640x1024 (ratio 0.625), an 800x1000 image has ratio 0.8, so
            // newWidth = 1000 × 0.625 = 625 and x = (800 − 625) / 2 = 87. This keeps a centred
            // 625x1000 strip, which is then scaled to 640x1024.
            val croppedBitmap: Bitmap = when {
                rotatedRatio > targetRatio -> {
                    val newWidth = (rotated.height * targetRatio).toInt()
                    val x = (rotated.width - newWidth) / 2
                    Bitmap.createBitmap(rotated, x, 0, newWidth, rotated.height)
                }

                // An image taller than the target keeps its full width and has equal amounts
                // trimmed from the top and bottom.
                rotatedRatio < targetRatio -> {
                    val newHeight = (rotated.width / targetRatio).toInt()
                    val y = (rotated.height - newHeight) / 2
                    Bitmap.createBitmap(rotated, 0, y, rotated.width, newHeight)
                }

                else -> rotated
            }
            val finalBitmap = Bitmap.createScaledBitmap(croppedBitmap, width, height, true)
            val printFile =
                File(FileUtils.getPicPrintPath(), "print_${System.currentTimeMillis()}.jpg")
            FileOutputStream(printFile).use { out ->
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
            }
            // Recycling happens only after the JPEG is written, and each check skips a bitmap that
            // is the same instance as one still referenced.
            if (croppedBitmap != rotated) croppedBitmap.recycle()
            if (rotated != original) rotated.recycle()
            if (finalBitmap != croppedBitmap) finalBitmap.recycle()
            return printFile
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    @Throws(IOException::class)
    fun saveJpegToCache(context: Context, bitmap: Bitmap, maxKb: Int = 150): File {
        // This relies on compressToJpeg's quality stepping, so the file can still exceed maxKb if
        // quality 60 is too large.
        val bytes = compressToJpeg(bitmap, maxKb)
        // Names are timestamped, and nothing here removes earlier previews from cacheDir.
        val file = File(context.cacheDir, "share_preview_${System.currentTimeMillis()}.jpg")
        file.outputStream().use { it.write(bytes) }
        return file
    }

    /**
     * Performs the same rotation, 180-degree turn, centre crop and scale as preparePrintFile, but
     * returns the bitmap instead of writing it. Intermediates are recycled unless they are the
     * input or the returned instance.
     */
    fun toBitmap(bitmap: Bitmap, width: Int = 640, height: Int = 1024): Bitmap {
        var rotated =
            if (bitmap.width > bitmap.height) rotateBitmap(bitmap, 90f) else bitmap
        rotated = rotateBitmap(rotated, 180f)
        val targetRatio = width.toFloat() / height.toFloat()
        val rotatedRatio = rotated.width.toFloat() / rotated.height.toFloat()
        val croppedBitmap: Bitmap = when {
            rotatedRatio > targetRatio -> {
                val newWidth = (rotated.height * targetRatio).toInt()
                val x = (rotated.width - newWidth) / 2
                Bitmap.createBitmap(rotated, x, 0, newWidth, rotated.height)
            }

            rotatedRatio < targetRatio -> {
                val newHeight = (rotated.width / targetRatio).toInt()
                val y = (rotated.height - newHeight) / 2
                Bitmap.createBitmap(rotated, 0, y, rotated.width, newHeight)
            }

            else -> rotated
        }
        val finalBitmap = Bitmap.createScaledBitmap(croppedBitmap, width, height, true)
        // 缩放可能直接返回原实例，返回的图片不能回收
        if (croppedBitmap != rotated && croppedBitmap != finalBitmap) croppedBitmap.recycle()
        if (rotated != bitmap && rotated != finalBitmap) rotated.recycle()
        return finalBitmap
    }

}
