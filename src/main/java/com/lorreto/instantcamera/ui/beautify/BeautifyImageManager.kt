/*
 * Loads the photo being beautified, derives the bitmaps it needs and binds the result to the
 * activity's GPUImage view. loadImageAsync must run first. It fills the shared
 * LocalDataUtils.myCurrentPic original, decoding from Constant.preBeautyPicPath only when no
 * picture exists yet, and it sets activity.currentDisplayBitmap to a mutable copy. updateDisplay
 * and createPreviewBitmapSmallAsync then read those bitmaps. updateDisplay chooses a crop layout
 * (a 500x800 white canvas) or a normal layout (landscape images rotated 90 degrees, with an
 * aspect-ratio constraint), and then hides the loading cover. release recycles both bitmaps and
 * clears the shared picture.
 */
package com.lorreto.instantcamera.ui.beautify

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MyCurrentPic
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class BeautifyImageManager(private val activity: BeautifyActivity) {

    /**
     * Quarter-size copy of the original, rotated 90 degrees when the original is landscape. It
     * stays null until createPreviewBitmapSmallAsync succeeds.
     */
    private var previewBitmapSmall: Bitmap? = null

    /**
     * 加载图片数据：
     * 当前没有图片时，从预处理路径解码原始图 (originalBitmap)，
     * 再复制一份作为显示图 (currentDisplayBitmap)
     */
    suspend fun loadImageAsync() = withContext(Dispatchers.IO) {
        // The previous display copy is recycled first, so a reload never holds two display bitmaps
        // at once. The shared original is left untouched.
        activity.currentDisplayBitmap?.recycle()
        activity.currentDisplayBitmap = null

        try {
            // The file is decoded only when no shared picture exists. Otherwise the existing
            // original is reused, and only a new display copy is made from it.
            if (LocalDataUtils.myCurrentPic == null) {
                val picPath = Constant.preBeautyPicPath
                if (picPath.isNullOrEmpty() || !File(picPath).exists()) {
                    LogUtils.e("图片路径不存在: $picPath")
                    // Returns with currentDisplayBitmap still null, so updateDisplay will then do
                    // nothing.
                    return@withContext
                }
                LocalDataUtils.myCurrentPic = MyCurrentPic()

                // 按采样解码，防 OOM
                val safeOriginal = decodeSafeBitmap(picPath)

                // copy(ARGB_8888, true) 得到可修改的位图
                LocalDataUtils.myCurrentPic?.originalBitmap = safeOriginal?.copy(Bitmap.Config.ARGB_8888, true)

                // 释放临时解码的位图
                if (safeOriginal != null && safeOriginal != LocalDataUtils.myCurrentPic?.originalBitmap) {
                    // copy returns a new bitmap, so the sampled decode is always freed here. If
                    // the copy returned null, the decode is freed as well and originalBitmap stays
                    // null.
                    safeOriginal.recycle()
                }
            }

            // 恢复显示对象
            activity.currentDisplayBitmap = LocalDataUtils.myCurrentPic?.originalBitmap?.copy(Bitmap.Config.ARGB_8888, true)

        } catch (e: OutOfMemoryError) {
            LogUtils.e("加载图片OOM", e)
            // Showing the toast and finishing the activity must happen on the main thread, so the
            // code switches out of the IO dispatcher.
            withContext(Dispatchers.Main) {
                DxUIToast.showLong("图片过大，加载失败")
                activity.finish()
            }
        } catch (e: Exception) {
            // Other failures are only logged, and the display bitmap may remain null.
            LogUtils.e("加载图片异常", e)
        }
    }

    /**
     * 生成预览小图：原图缩小到 1/4，横图旋转 90 度
     */
    suspend fun createPreviewBitmapSmallAsync() = withContext(Dispatchers.IO) {
        val currentBitmap = LocalDataUtils.myCurrentPic?.originalBitmap ?: return@withContext
        try {
            // For example, a 4000x3000 original scales to 1000x750, which is then rotated to
            // 750x1000.
            val previewScale = 0.25f
            val smallBitmap = Bitmap.createScaledBitmap(
                currentBitmap,
                (currentBitmap.width * previewScale).toInt(),
                (currentBitmap.height * previewScale).toInt(),
                true
            )

            previewBitmapSmall = if (currentBitmap.width > currentBitmap.height) {
                rotateBitmap(smallBitmap, 90f)
            } else {
                smallBitmap
            }
        } catch (e: Exception) {
            LogUtils.e("生成缩略图失败", e)
        }
    }

    /**
     * 辅助方法：按 2 的幂采样解码图片，使最长边不超过 maxSize，防 OOM
     */
    private fun decodeSafeBitmap(path: String, maxSize: Int = 4096): Bitmap? {
        val opts = BitmapFactory.Options()
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, opts)

        val maxDim = Math.max(opts.outWidth, opts.outHeight)
        var sampleSize = 1

        // Doubles the sample size until the longest side fits. For example, 8000 / 1 > 4096 gives
        // 2, and 8000 / 2 = 4000 stops the loop, so the result is decoded at about half size. If
        // the bounds cannot be read, the dimensions are negative and the sample size stays 1.
        while (maxDim / sampleSize > maxSize) {
            sampleSize *= 2
        }

        val decodeOpts = BitmapFactory.Options()
        decodeOpts.inSampleSize = sampleSize
        return BitmapFactory.decodeFile(path, decodeOpts)
    }

    /**
     * 更新显示层（Canvas拼图 + UI绑定）
     */
    fun updateDisplay() {
        // With no display bitmap, nothing is bound and the loading cover stays visible.
        val currentBitmap = activity.currentDisplayBitmap ?: return

        if (LocalDataUtils.myCurrentPic?.isCropPic == true) {
            // --- 裁剪模式 ---
            val finalCanvasBitmap = buildCombinedBitmap(currentBitmap)

            val binding = activity.vBinding
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                topToTop = ConstraintSet.PARENT_ID
                bottomToBottom = ConstraintSet.PARENT_ID
                startToStart = ConstraintSet.PARENT_ID
                endToEnd = ConstraintSet.PARENT_ID
            }
            // The view is pinned to all four parent edges so the 5:8 canvas fills the container,
            // and CENTER_CROP trims whatever does not fit.
            binding.imgSrcBeauty.layoutParams = lp
            binding.imgSrcBeauty.setBackgroundColor(Color.WHITE)
            binding.imgSrcBeauty.setScaleType(GPUImage.ScaleType.CENTER_CROP)
            binding.imgSrcBeauty.setImage(finalCanvasBitmap)

            // The cover is hidden through post, so it is removed only after the view has handled
            // the queued layout and image.
            activity.vBinding.imgSrcBeauty.post { activity.vBinding.loadingCover.visibility = View.GONE }

        } else {
            // --- 普通模式 ---
            val rotatedBitmap = if (currentBitmap.width > currentBitmap.height) {
                rotateBitmap(currentBitmap, 90f)
            } else {
                currentBitmap
            }
            val binding = activity.vBinding
            val lp = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            ).apply {
                // The "H," prefix makes the height follow the width. For example, 4000x3000
                // rotates to 3000x4000, which gives "H,3000:4000".
                dimensionRatio = "H,${rotatedBitmap.width}:${rotatedBitmap.height}"
            }
            binding.imgSrcBeauty.layoutParams = lp
            binding.imgSrcBeauty.setBackgroundColor(Color.WHITE)
            binding.imgSrcBeauty.setScaleType(GPUImage.ScaleType.CENTER_CROP)
            binding.imgSrcBeauty.setImage(rotatedBitmap)

            activity.vBinding.imgSrcBeauty.post { activity.vBinding.loadingCover.visibility = View.GONE }
        }
    }

    fun rotateBitmap(source: Bitmap, degrees: Float): Bitmap {
        return try {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            // On failure the same source object is returned, so callers cannot assume they
            // received a new bitmap.
            Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
        } catch (e: Exception) {
            LogUtils.e("Bitmap旋转失败", e)
            source
        }
    }

    /**
     * 辅助方法：在 500x800 的白色画布顶部绘制等宽缩放后的图片
     */
    fun buildCombinedBitmap(cropped: Bitmap): Bitmap {
        val canvasWidth = 500
        // 8 * 500 / 5 = 800, which gives a 500x800 canvas.
        val canvasHeight = (8f * canvasWidth / 5f).toInt()
        val canvasBitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        canvas.drawColor(Color.WHITE)

        val displayWidth = canvasWidth
        // Scales the image to the canvas width and keeps its proportions. For example, 1000x1200
        // becomes 500x600, which leaves 200 white pixels below it.
        val displayHeight = (displayWidth.toFloat() / cropped.width * cropped.height).toInt()

        val bitmapFull = Bitmap.createScaledBitmap(cropped, displayWidth, displayHeight, true)
        // The image is drawn at the top-left corner, and any scaled height beyond 800 pixels is
        // clipped.
        canvas.drawBitmap(bitmapFull, 0f, 0f, null)
        return canvasBitmap
    }

    fun release() {
        // Once myCurrentPic is cleared, the next loadImageAsync decodes the file from disk again.
        LocalDataUtils.myCurrentPic?.originalBitmap?.recycle()
        activity.currentDisplayBitmap?.recycle()
        activity.currentDisplayBitmap = null
        LocalDataUtils.myCurrentPic = null
    }
}
