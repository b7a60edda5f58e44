/*
 * An Android screen that loads the image at Constant.preBeautyPicPath and shows it in an ImageView
 * driven by a hand-built Matrix. Under a crop overlay the user can scale, rotate, mirror and drag
 * the image, then the framed region is drawn into a new bitmap and saved as a JPEG in the cache
 * directory. Shared fields hold the state: initialScale fits the bitmap to the view, while
 * currentScale, currentRotation, translationX/Y and isMirrored hold user adjustments. Each
 * listener changes these and then calls updateImageMatrix, which rebuilds the matrix from scratch.
 * getCroppedBitmap repeats the same transform chain and shifts it by the overlay's grid rect, and
 * the saved file's path is returned through EXTRA_CROPPED_PATH with RESULT_OK.
 */
package com.lorreto.instantcamera.ui.content_edit.crop

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityContentCropBinding
import com.lorreto.instantcamera.ui.crop.CropViewModel
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew
import com.lorreto.instantcamera.utils.Constant
import java.io.File
import java.io.FileOutputStream

/**
 * Crop screen whose result is a file path, delivered to the caller through setResult.
 */
class ContentCropActivity : BaseAppActivity<ActivityContentCropBinding>() {

    override val TAG = "ContentCrop"

    companion object {
        /**
         * Result extra holding the absolute path of the saved JPEG.
         */
        const val EXTRA_CROPPED_PATH = "extra_cropped_path"
        /**
         * Input float extra passed to the view model to build the ratio list; 0 is used when it is
         * absent.
         */
        const val EXTRA_PRINT_AREA_RATIO = "extra_print_area_ratio"
    }

    private val viewModel: CropViewModel by viewModels()
    private val ratioAdapter by lazy { ContentCropRatioAdapter() }
    /**
     * Decoded source image; null if decoding failed, in which case nothing is shown and confirming
     * does nothing.
     */
    private var originalBitmap: Bitmap? = null
    private var displayBitmap: Bitmap? = null
    private var currentRotation = 0f // 旋转角度
    private var currentScale = 1f // 缩放比例
    /**
     * Fit-to-view scale computed once per loaded bitmap in showDisplayBitmap; user scaling
     * multiplies on top of it.
     */
    private var initialScale = 1f // 初始缩放比例（用于适应屏幕）
    private var translationX = 0f // X轴偏移
    private var translationY = 0f // Y轴偏移
    private var isMirrored = false // 水平镜像状态

    override fun getViewBinding(inflater: LayoutInflater): ActivityContentCropBinding {
        return ActivityContentCropBinding.inflate(layoutInflater)
    }


    override fun initEventAndData() {
        // For a 1000-px-wide view with translationX 50, mirrorAxisX is 550 and unmirroring
        // recomputes translationX as 1100 - 50 - 1000 = 50; the flip itself happens in
        // updateImageMatrix around the dragged center.
        vBinding.mirrorCheckBox.setOnCheckedChangeListener { isChecked ->
            isMirrored = isChecked
            // 镜像时需要调整translationX以保持位置
            val centerX = vBinding.imageView.width / 2f
            val mirrorAxisX = translationX + centerX
            if (!isMirrored) {
                // 禁用镜像，恢复translationX
                translationX = 2 * mirrorAxisX - translationX - vBinding.imageView.width
            }
            updateImageMatrix()
        }
        // 缩放滑动条
        vBinding.scaleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // The cast assumes this listener is attached only to a ScaleSeekBarNew, whose
                    // scaleValue is signed.
                    val scaleRange = (seekBar as ScaleSeekBarNew).scaleValue
                    
                    // 更新显示
                    vBinding.tvScale.text = when {
                        scaleRange > 0 -> "+${String.format("%.1f", scaleRange)}X"
                        scaleRange < 0 -> "${String.format("%.1f", scaleRange)}X"
                        else -> "+0.0X"
                    }
                    
                    // 应用缩放
                    currentScale = when {
                        // Positive and negative values of equal size give reciprocal scales:
                        // scaleRange 1 gives 1.8x and -1 gives 1 / 1.8, about 0.56x.
                        scaleRange > 0 -> 1.0f + (scaleRange * 0.8f)
                        scaleRange < 0 -> 1.0f / (1.0f - (scaleRange * 0.8f))
                        else -> 1.0f
                    }
                    updateImageMatrix()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // 旋转滑动条
        vBinding.rotationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Rotation comes from the custom seek bar's degree value while dragging.
                    currentRotation = (seekBar as RotateSeekBarNew).rotationDegrees
                    vBinding.tvRotate.text = "${currentRotation.toInt()}°"
                    updateImageMatrix()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // On release the angle is recomputed from raw progress, so progress 180 means 0
                // degrees and 225 means 45 degrees.
                currentRotation = if (seekBar != null) {
                    seekBar.progress - 180f
                } else {
                    0f
                }
                updateImageMatrix()
            }
        })

        // 取消按钮
        vBinding.cancelBt.setOnClickListener {
            finish()
        }

        // 确定按钮
        vBinding.sureBt.setOnClickListener {
            // With no decoded image the click returns early and the screen stays open.
            val croppedBitmap = getCroppedBitmap() ?: return@setOnClickListener
            val file = saveCroppedBitmapToFile(croppedBitmap)
            // If saving failed, the activity still finishes without setting a result.
            if (file != null) {
                val resultIntent = Intent()
                resultIntent.putExtra(EXTRA_CROPPED_PATH, file.absolutePath)
                setResult(RESULT_OK, resultIntent)
            }
            finish()
        }
    }

    override fun initView() {
        vBinding.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        vBinding.imageView.setWillNotDraw(false)
        
        val selectedImagePath = Constant.preBeautyPicPath
        val bitmap = if (selectedImagePath != null && selectedImagePath.startsWith("content://")) {
            contentResolver.openInputStream(Uri.parse(selectedImagePath))?.use {
                BitmapFactory.decodeStream(it)
            }
        } else {
            BitmapFactory.decodeFile(selectedImagePath)
        }
        originalBitmap = bitmap
        updateDisplay()
        vBinding.scaleSeekBar.setScaleValue(0f)
        vBinding.rotationSeekBar.rotationDegrees = 0f
        vBinding.imageView.scaleType = ImageView.ScaleType.MATRIX
        // Drags on the overlay move the image, not the frame, by accumulating into the translation
        // used by both the display and the crop.
        vBinding.cropOverlay.setOnMoveListener { dx, dy ->
            translationX += dx
            translationY += dy
            updateImageMatrix()
        }
        vBinding.aspectRatioRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The first item is preselected, but applyRatioSelection is not run for it, so the
            // overlay starts in free crop mode.
            val ratioList = viewModel.initContentCropRatioLs(intent.getFloatExtra(EXTRA_PRINT_AREA_RATIO, 0F))
            ratioAdapter.submitList(ratioList)
            ratioAdapter.setSelectedPosition(0)
            // The selected position is looked up with indexOf, which gives -1 if the clicked item
            // is not in the adapter's items.
            ratioAdapter.onItemClick = { ratio ->
                viewModel.selectRatio(ratio)
                applyRatioSelection(ratio)
                ratioAdapter.setSelectedPosition(ratioAdapter.items.indexOf(ratio).toLong())
            }
            adapter = ratioAdapter
        }
        vBinding.cropOverlay.setFreeCropMode(true)
    }

    private fun updateDisplay() {
        originalBitmap?.let { bitmap ->
            vBinding.imageView.scaleType = ImageView.ScaleType.MATRIX
            // Posted so the view has been laid out; before layout its width and height are 0 and
            // the fit scale would be 0.
            vBinding.imageView.post {
                showDisplayBitmap(bitmap)
            }
        }
    }

    private fun showDisplayBitmap(bitmap: Bitmap) {
        val viewWidth = vBinding.imageView.width.toFloat()
        val viewHeight = vBinding.imageView.height.toFloat()
        
        // 优先适配宽度，如果图片高度超过屏幕，则适配高度
        displayBitmap = bitmap
        // Landscape 4000x3000 in a 1080x1500 view gives 1080/4000 = 0.27. Portrait 3000x4000 takes
        // min(0.36, 0.375) = 0.36. A square image takes the portrait branch.
        initialScale = if (bitmap.width > bitmap.height) {
            // 横图：适配宽度
            viewWidth / bitmap.width
        } else {
            // 竖图：优先适配宽度，确保高度不超过屏幕
            val scaleByWidth = viewWidth / bitmap.width
            val scaleByHeight = viewHeight / bitmap.height
            minOf(scaleByWidth, scaleByHeight)
        }
        
        // Loading a bitmap resets every user adjustment so the matrix starts at the plain fitted,
        // centered image.
        translationX = 0f
        translationY = 0f
        currentRotation = 0f
        currentScale = 1f
        isMirrored = false
        updateImageMatrix()
        vBinding.imageView.setImageBitmap(displayBitmap)
        // 通知 overlay 更新图片显示区域
        updateImageDisplayRect()
    }

    /**
     * Post-operations apply in sequence: fit scale, centering, user scale about the view center,
     * drag offset, then mirror and rotation about the dragged center. Because of this order the
     * image flips and turns around its own moved center, not the view's.
     */
    private fun updateImageMatrix() {
        val bitmap = displayBitmap ?: return
        val viewWidth = vBinding.imageView.width.toFloat()
        val viewHeight = vBinding.imageView.height.toFloat()
        
        val matrix = Matrix()
        
        // 应用缩放
        val totalScale = initialScale
        matrix.postScale(totalScale, totalScale)
        
        // 移动到中心
        val scaledWidth = bitmap.width * totalScale
        val scaledHeight = bitmap.height * totalScale
        val left = (viewWidth - scaledWidth) / 2f
        val top = (viewHeight - scaledHeight) / 2f
        matrix.postTranslate(left, top)
        
        // 应用用户的缩放 - 以控件中心为基准缩放
        val centerScaleX = viewWidth / 2f
        val centerScaleY = viewHeight / 2f
        // With a 1080-wide view and currentScale 2, a point at x 340 maps to 540 + 2 * (340 - 540)
        // = 140.
        matrix.postScale(currentScale, currentScale, centerScaleX, centerScaleY)
        
        // 应用用户的平移（拖动）
        matrix.postTranslate(translationX, translationY)
        
        // 应用镜像
        // 镜像后内容需要基于imageView的中心位置来变换
        val centerX = vBinding.imageView.width / 2f+translationX
        val centerY = vBinding.imageView.height / 2f+translationY
        
        if (isMirrored) {
            // 以中心为轴进行水平镜像
            matrix.postScale(-1f, 1f, centerX, centerY)
        }
        // 应用旋转
        matrix.postRotate(currentRotation, centerX, centerY)
        
        // 应用图片矩阵
        vBinding.imageView.imageMatrix = matrix
    }

    /**
     * A null ratio value means free cropping; the displayed image rect is refreshed first so the
     * overlay knows the image bounds.
     */
    private fun applyRatioSelection(ratio: CropViewModel.CropRatioItem) {
        if (ratio.value == null) {
            // 未指定比例时使用自由裁剪
            updateImageDisplayRect()
            vBinding.cropOverlay.setFreeCropMode(true)
            return
        }
        vBinding.cropOverlay.setCropRatio(ratio.value)
    }

    /**
     * 获取裁剪后的Bitmap
     * @return Bitmap或null
     */
    private fun getCroppedBitmap(): Bitmap? {
        val bitmap = originalBitmap ?: return null
        // The grid rect is in ImageView coordinates, so the output is the frame size in view
        // pixels, truncated, not the source resolution.
        val frameRect = vBinding.cropOverlay.getGridRect()
        
        // 创建一个新的Bitmap来保存裁剪结果
        val croppedBitmap = Bitmap.createBitmap(
            frameRect.width().toInt(),
            frameRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )
        
        val canvas = Canvas(croppedBitmap)
        // White fills any part of the frame the transformed image does not cover, such as the
        // corners after rotation.
        canvas.drawColor(Color.WHITE)
        
        // 创建与imageView显示时相同的Matrix（包含所有变换）
        val matrix = Matrix()
        
        // 应用初始缩放
        matrix.postScale(initialScale, initialScale)
        
        // 移动到中心
        displayBitmap?.let { disp ->
            val viewWidth = vBinding.imageView.width.toFloat()
            val viewHeight = vBinding.imageView.height.toFloat()
            val scaledWidth = disp.width * initialScale
            val scaledHeight = disp.height * initialScale
            val left = (viewWidth - scaledWidth) / 2f
            val top = (viewHeight - scaledHeight) / 2f
            matrix.postTranslate(left, top)
        }

        // User transforms are built in a second matrix with the same pivots as updateImageMatrix
        // and appended after the fit-and-center matrix.
        val matrix2 = Matrix()
        val centerScaleX = vBinding.imageView.width / 2f
        val centerScaleY = vBinding.imageView.height / 2f
        matrix2.postScale(currentScale, currentScale, centerScaleX, centerScaleY)
        
        matrix2.postTranslate(translationX, translationY)
        
        if (isMirrored) {
            matrix2.postScale(-1f, 1f, centerScaleX+translationX, centerScaleY+translationY)
        }

        matrix2.postRotate(currentRotation, centerScaleX + translationX, centerScaleY + translationY)

        matrix.postConcat(matrix2)

        // 平移到裁剪区域的位置
        matrix.postTranslate(-frameRect.left, -frameRect.top)
        
        // 绘制最终的bitmap
        canvas.drawBitmap(bitmap, matrix, null)
        
        return croppedBitmap
    }

    /**
     * 对Bitmap进行旋转
     * @param bitmap 原始Bitmap
     * @param angle 旋转角度
     * @return 旋转后的Bitmap
     */
    private fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 将裁剪结果保存成新文件
     * @param bitmap 裁剪后的Bitmap
     * @return 保存的文件，失败返回null
     */
    private fun saveCroppedBitmapToFile(bitmap: Bitmap): File? {
        return try {
            // Files go under the app cache in a content_crop folder, created on first use.
            val cropDir = File(cacheDir, "content_crop")
            if (!cropDir.exists()) {
                cropDir.mkdirs()
            }
            
            // A millisecond timestamp keeps each saved name distinct between saves.
            val file = File(cropDir, "crop_${System.currentTimeMillis()}.jpg")
            FileOutputStream(file).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream)
                stream.flush()
            }
            file
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Computes the on-screen bounds of the scaled and dragged image, ignoring rotation and
     * mirroring, and hands them to the overlay.
     */
    private fun updateImageDisplayRect() {
        val bitmap = displayBitmap ?: return
        val viewWidth = vBinding.imageView.width.toFloat()
        val viewHeight = vBinding.imageView.height.toFloat()
        
        // 初始缩放后的基本位置（不包括currentScale）
        val scaledWidth = bitmap.width * initialScale
        val scaledHeight = bitmap.height * initialScale
        val baseLeft = (viewWidth - scaledWidth) / 2f
        val baseTop = (viewHeight - scaledHeight) / 2f
        
        // 应用currentScale作用于中心点的缩放
        val finalScaledWidth = bitmap.width * initialScale * currentScale
        val finalScaledHeight = bitmap.height * initialScale * currentScale
        
        // 计算缩放后的位置偏移：保持中心不变
        val left = (1 - currentScale) * viewWidth / 2f + baseLeft * currentScale + translationX
        val top = (1 - currentScale) * viewHeight / 2f + baseTop * currentScale + translationY
        
        val right = left + finalScaledWidth
        val bottom = top + finalScaledHeight
        
        val imageRect = RectF(left, top, right, bottom)
        vBinding.cropOverlay.setImageDisplayRect(imageRect)
    }
}
