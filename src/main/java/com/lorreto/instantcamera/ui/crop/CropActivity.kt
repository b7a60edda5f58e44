/*
 * Lets the user frame a photo under a crop overlay and renders the framed region to a new bitmap.
 * The photo decoded from Constant.preBeautyPicPath is shown in an ImageView. updateImageMatrix
 * rebuilds that view's matrix from shared state: initialScale, currentScale, translationX/Y,
 * isMirrored and currentRotation. The seek bars, the mirror check box and drags on the overlay
 * each change that state and then call updateImageMatrix. On confirm, getCroppedBitmap replays the
 * same transform chain on the source bitmap, offset by the overlay's grid rectangle, and stores
 * the result on the current picture in LocalDataUtils before finishing with RESULT_OK.
 */
package com.lorreto.instantcamera.ui.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityCropBinding
import com.lorreto.instantcamera.ui.widget.RotateSeekBarNew
import com.lorreto.instantcamera.ui.widget.ScaleSeekBarNew
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlin.math.max

class CropActivity : BaseAppActivity<ActivityCropBinding>() {

    override val TAG = "CropActivity"

    private val viewModel by viewModels<CropViewModel>()
    private val ratioAdapter by lazy { RatioAdapter() }
    private var originalBitmap: Bitmap? = null
    /**
     * User zoom multiplier applied about the view centre on top of initialScale; 1 means no extra
     * zoom.
     */
    private var currentScale: Float = 1f
    private var currentRotation: Float = 0f
    /**
     * Fit factor computed in applyBitmap and shared by the on-screen matrix and the crop matrix,
     * so the saved crop matches the screen.
     */
    private var initialScale: Float = 1f
    /**
     * Drag offset in view pixels, summed from overlay move events; it also shifts the pivot used
     * for mirroring and rotation.
     */
    private var translationX: Float = 0f
    private var translationY: Float = 0f
    private var isMirrored: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityCropBinding {
        return ActivityCropBinding.inflate(layoutInflater)
    }

    override fun initEventAndData() {
        // initView assigns onItemClick again, and whichever assignment runs last is the one that
        // takes effect.
        ratioAdapter.onItemClick = { item ->
            viewModel.selectRatio(item)
            vBinding.cropOverlay.setCropRatio(item.value)
        }

        vBinding.mirrorCheckBox.setOnCheckedChangeListener { isChecked ->
            isMirrored = isChecked
            vBinding.imageView.let { imageView ->
                val centerX = imageView.width / 2f + translationX
                val centerY = imageView.height / 2f + translationY
                if (!isMirrored) {
                    translationX = 2 * centerX - translationX - imageView.width

                }
            }
            // Rebuilding the matrix with the new isMirrored flips the image horizontally about its
            // current centre.
            updateImageMatrix()
      }



        vBinding.scaleSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean,
            ) {
                if (fromUser) {
                    // 获取当前值
                    val currentValue = (seekBar as ScaleSeekBarNew).scaleValue

                    // 更新显示文字
                    vBinding.tvScale.text = when {

                        // The label shows one decimal with a sign, e.g. 0.5 gives "+0.5X" and -0.5
                        // gives "-0.5X".
                        currentValue > 0.0f -> "+${"%.1f".format(currentValue)}X"
                        currentValue < 0.0f -> "${"%.1f".format(currentValue)}X"
                        else -> "+0.0X"
                    }

                    // 调整缩放
                    if (currentValue > 0.0f){
                        // Positive values zoom in linearly, e.g. 0.5 gives 1 + 0.4 = 1.4.
                        currentScale = 1 + currentValue * 0.8f
                    }else if (currentValue < 0.0f){
                        // Negative values use the reciprocal of the same curve, e.g. -0.5 gives 1
                        // / 1.4 ≈ 0.714, so equal slider distances zoom in and out by inverse
                        // factors.
                        currentScale =  1 / (1-  currentValue * 0.8f )
                    }else{
                        currentScale = 1f
                    }

                    updateImageMatrix()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        /** 旋转 */
        vBinding.rotationSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    currentRotation = (seekBar as RotateSeekBarNew).rotationDegrees
                    vBinding.tvRotate.text = "${currentRotation.toInt()}°"
                    updateImageMatrix()
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // On release the angle is taken from raw progress instead of rotationDegrees, so
                // progress 180 maps to 0° and 270 maps to 90°.
                currentRotation = seekBar?.let { (it.progress - 180).toFloat() } ?: 0f
                updateImageMatrix()
            }
        })

        vBinding.cancelBt.setOnClickListener {
            onCancelClick(it)
        }

        vBinding.sureBt.setOnClickListener {
            onSureClick(it)
        }

    }



    override fun initView() {
        vBinding.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        vBinding.imageView.setWillNotDraw(false)
        // 初始加载图片
        originalBitmap = BitmapFactory.decodeFile(Constant.preBeautyPicPath)
        // Display is deferred inside updateDisplay so the view has been measured before the fit
        // scale is computed.
        updateDisplay()
        // Sliders start at neutral values to match the reset state that applyBitmap sets.
        vBinding.scaleSeekBar.setScaleValue(0f)
        vBinding.rotationSeekBar.rotationDegrees = 0f
        vBinding.imageView.scaleType = ImageView.ScaleType.MATRIX

        // Overlay drags move the image, not the crop frame, by adding the deltas to the shared
        // translation.
        vBinding.cropOverlay.setOnMoveListener { dx, dy ->
            translationX += dx
            translationY += dy
            updateImageMatrix()
        }

        vBinding.aspectRatioRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            val itemAdapter = ratioAdapter
            itemAdapter.submitList(viewModel.initRatioLs())
            itemAdapter.setSelectedPosition(0)
            itemAdapter.onItemClick = { item ->
                viewModel.selectRatio(item)
                vBinding.cropOverlay.setCropRatio(item.value)
                itemAdapter.setSelectedPosition(itemAdapter.items.indexOf(item).toLong())
            }
            adapter = itemAdapter
        }

        // Applies the first ratio so the overlay agrees with position 0, which is highlighted
        // above.
        val defaultRatio = viewModel.initRatioLs().first()
        vBinding.cropOverlay.setCropRatio(defaultRatio.value)
    }

    private fun getCroppedBitmap(): Bitmap? {
        val originalBitmap = originalBitmap ?: return null
        // The grid rect is in image-view coordinates; its size becomes the output size, truncated
        // to whole pixels, and Bitmap.createBitmap throws if either side is zero.
        val cropRect = vBinding.cropOverlay.getGridRect()

        // 创建目标Bitmap
        val resultBitmap = Bitmap.createBitmap(
            cropRect.width().toInt(),
            cropRect.height().toInt(),
            Bitmap.Config.ARGB_8888
        )

        // 创建Canvas并设置背景为白色
        val canvas = Canvas(resultBitmap)
        // Any part of the crop not covered by the transformed photo stays white.
        canvas.drawColor(Color.WHITE)  // 这行代码设置白色背景

        // 计算变换矩阵
        val matrix = Matrix().apply {
            // 1. 先应用旋转（如果需要）
            if (originalBitmap.width > originalBitmap.height) {
                // Landscape sources are turned 90° to match the rotated bitmap used for display;
                // rotating about the origin moves the image into negative x.
                postRotate(90f)
                // Shifting right by the source height brings it back, e.g. a 4000x3000 source
                // becomes 3000x4000 spanning x 0..3000.
                postTranslate(originalBitmap.height.toFloat(), 0f)
            }

            // 2. 应用缩放
            postScale(initialScale, initialScale)

            // 3. 应用用户操作（缩放、旋转、平移）
            val matrix1 =Matrix().apply {
                // 缩放
                postScale(
                    currentScale,
                    currentScale,
                    vBinding.imageView.width / 2f,
                    vBinding.imageView.height / 2f
                )
                // 平移
                postTranslate(translationX, translationY)
                // 镜像
                if (isMirrored) {
                    postScale(-1f, 1f, vBinding.imageView.width / 2f + translationX, vBinding.imageView.height / 2f + translationY)
                }
                // 旋转
                postRotate(currentRotation, vBinding.imageView.width / 2f + translationX, vBinding.imageView.height / 2f + translationY)
            }
            // matrix1 repeats the steps of updateImageMatrix in the same order with the same
            // pivots, so the drawn region matches what the user saw.
            postConcat(matrix1)

            // 4. 应用裁剪偏移
            postTranslate(-cropRect.left, -cropRect.top)
        }

        canvas.drawBitmap(originalBitmap, matrix, null)
        return resultBitmap
    }

    /**
     *  旋转
     */
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix().apply {
            postRotate(angle)
        }
        // With a 90° matrix the returned bitmap has width and height swapped; filtering smooths
        // the resampling.
        return Bitmap.createBitmap(
            source, 0, 0,
            source.width, source.height, matrix, true
        )
    }

    /**
     * 照片 显示
     */
    private fun updateDisplay() {
        val currentBitmap = originalBitmap ?: return
        vBinding.imageView.scaleType = ImageView.ScaleType.MATRIX
        // post runs after layout, so imageView.width and height are non-zero when the scale is
        // computed.
        vBinding.imageView.post {
            applyBitmap(currentBitmap)
        }
    }

    private fun applyBitmap(bitmap: Bitmap) {
        val imageViewWidth = vBinding.imageView.width.toFloat()
        val imageViewHeight = vBinding.imageView.height.toFloat()

        // Landscape bitmaps are displayed rotated 90° so they fill a portrait view; the flag
        // records that the rotation was applied.
        val (newBitmap, mirrored) = if (bitmap.width > bitmap.height) {
            val rotatedBitmap = rotateBitmap(bitmap, 90f)
            Pair(rotatedBitmap, true)
        } else {
            Pair(bitmap, false)
        }
        // 计算初始缩放
        initialScale = if (mirrored) {
            // 旋转后的新尺寸
            val scaleX = imageViewWidth / newBitmap.width
            val scaleY = imageViewHeight / newBitmap.height
            // max makes the image cover the whole view, e.g. a 1080x1920 view and a 3000x4000
            // bitmap give max(0.36, 0.48) = 0.48, so the width overflows to 1440.
            max(scaleX, scaleY)  // 直接使用相同方向的缩放
        } else {
            // 正向缩放逻辑
            val scaleX = imageViewWidth / newBitmap.width
            val scaleY = imageViewHeight / newBitmap.height
            max(scaleX, scaleY)
        }
        // 重置变换参数
        translationX = 0f
        translationY = 0f

        currentRotation = 0f

        currentScale = 1f
        isMirrored = false
        // 更新矩阵
        updateImageMatrix()

        vBinding.imageView.setImageBitmap(newBitmap)
    }

    /**
     * 更新矩阵
     */
    private fun updateImageMatrix() {
        // Order matters: the fit scale acts about the origin, then the zoom about the view centre,
        // then the translation, then mirroring and rotation about the translated centre, so they
        // turn the image in place instead of swinging it around.
        vBinding.imageView.imageMatrix = Matrix().apply {
            // 组合初始缩放和用户缩放
            postScale(initialScale, initialScale)
            postScale(
                currentScale,
                currentScale,
                vBinding.imageView.width / 2f,
                vBinding.imageView.height / 2f
            )
            // 应用平移
            postTranslate(translationX, translationY)
            // 镜像
            val  centerX = vBinding.imageView.width / 2f + translationX
            val centerY = vBinding.imageView.height / 2f + translationY
            if (isMirrored) {
                postScale(-1f, 1f, centerX, centerY)
            }
            // 应用旋转
            postRotate(currentRotation, centerX, centerY)
        }

    }


    // 1. 取消时：关闭页面
    private fun onCancelClick(view: View) {
        cancelCrop()
    }


    // 2. 确定时：截取裁剪框内的区域
    private fun onSureClick(view: View) {
        sureCrop()
    }

    /**
     * Finishes without setResult, so the caller receives the default canceled result.
     */
    private fun cancelCrop(){
        finish()
    }

    private fun sureCrop(){
        val croppedBitmap = getCroppedBitmap()
        // Both writes are skipped when getMyCurrentPic returns null, and croppedBitmap itself may
        // be null.
        LocalDataUtils.getMyCurrentPic()?.isCropPic = true
        LocalDataUtils.getMyCurrentPic()?.originalBitmap = croppedBitmap
        setResult(RESULT_OK)
        finish()
    }




}
