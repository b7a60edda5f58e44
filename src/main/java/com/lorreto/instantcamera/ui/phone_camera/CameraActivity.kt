/*
 * Runs a CameraX preview with an optional grayscale overlay and delayed photo capture, then hands
 * the saved photo to the ViewModel and opens the edit screen. onCreate asks for the camera
 * provider asynchronously, and once it is ready bindCameraUseCases attaches preview, capture and
 * analysis to this lifecycle. Analysis frames are processed one at a time on a background thread
 * into gray bitmaps that are drawn over the preview while grayscale is enabled. The shutter
 * captures at once or after a countdown, and isCapturing blocks new captures until an error or a
 * photoResult emission clears it.
 */
package com.lorreto.instantcamera.ui.phone_camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityCameraBinding
import com.lorreto.instantcamera.ui.content_edit.ContentEditActivity
import com.lorreto.instantcamera.utils.image.imageProxyToNv21
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.Executors

/**
 * 相机页面：CameraX 实时预览 + 灰度滤镜 + 延时拍照。
 * 拍照后跳转到 ContentEditActivity 进行内容编辑。
 */
@SuppressLint("UnsafeOptInUsageError")
class CameraActivity : BaseAppActivity<ActivityCameraBinding>() {

    /**
     * Holds the grayscale flag, camera facing, selected delay and photo result; the click
     * listeners only change this state and the observers update the screen.
     */
    private val viewModel: CameraViewModel by viewModels()
    /**
     * Stays null until the provider future resolves, so onDestroy skips unbinding if the camera
     * never started.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Replaced on every rebind and null before the first one; takePhotoNow gives up with a toast
     * while it is null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Set by onShutterClicked and cleared on a missing capture use case, on a capture error, or on
     * either photoResult outcome, but not in onImageSaved.
     */
    private var isCapturing = false

    /**
     * onTabSelect turns each label into seconds by removing "s" and parsing the rest, so every
     * entry must be an integer followed by "s": "10s" gives 10.
     */
    private val delayPhotographyTimes = arrayOf("0s", "5s", "10s", "20s")
    private var isTabVisible = false
    override val TAG: String = "CameraActivity"

    // 灰度滤镜相关
    private val grayscalePaint = Paint().apply {
        // Saturation 0 leaves only luminance, so any bitmap drawn with this paint comes out gray.
        colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    }
    /**
     * A single thread runs processPreviewFrame calls in sequence, so lastFilterTime is never
     * touched by two frames at once; it is shut down in onDestroy.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Time of the last frame converted to gray; the starting value 0 lets the first frame through.
     */
    private var lastFilterTime: Long = 0L

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        vBinding.closeImg.setOnClickListener { finish() }
        vBinding.shutterBtn.setOnClickListener { onShutterClicked() }
        vBinding.grayscaleBtn.setOnClickListener { viewModel.toggleGrayscale() }
        vBinding.switchCameraBtn.setOnClickListener { viewModel.toggleCamera() }
        // Tab 切换按钮事件
        vBinding.imgCountDown.setOnClickListener { toggleTabLayout() }
        // 初始化 TabLayout 标签数据
        initTabLayout()
    }

    /**
     * 初始化 TabLayout 标签列表和选中事件
     */
    private fun initTabLayout() {
        vBinding.tabLayout.setTabData(delayPhotographyTimes)
        vBinding.tabLayout.setOnTabSelectListener(object : com.flyco.tablayout.listener.OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The position indexes delayPhotographyTimes: tab 1 ("5s") stores 5.
                val delaySeconds = delayPhotographyTimes[position].replace("s", "").toInt()
                viewModel.selectedDelay = delaySeconds
            }
            override fun onTabReselect(position: Int) {}
        })
    }

    override fun initEventAndData() {
        observeViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startCamera()
    }

    override fun getViewBinding(inflater: LayoutInflater): ActivityCameraBinding {
        return ActivityCameraBinding.inflate(inflater)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any countdown in progress before the camera is unbound.
        vBinding.countdownView.cancelCountdown()
        cameraProvider?.unbindAll()
        analysisExecutor.shutdown()
    }

    // === 相机初始化 ===

    private fun startCamera() {
        // The provider arrives as a future; its listener runs on the main executor, so binding and
        // view access happen on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(
            Runnable {
                try {
                    val provider = cameraProviderFuture.get()
                    cameraProvider = provider
                    bindCameraUseCases(provider)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "CameraX 初始化失败", e)
                    DxUIToast.showLong(getString(R.string.fail_and_retry))
                }
            },
            ContextCompat.getMainExecutor(this)
        )
    }

    private fun bindCameraUseCases(cameraProvider: ProcessCameraProvider) {
        // A null facing value counts as the back camera.
        val isFront = viewModel.isFrontCamera.value == true
        val cameraSelector = if (isFront) {
            CameraSelector.DEFAULT_FRONT_CAMERA
        } else {
            CameraSelector.DEFAULT_BACK_CAMERA
        }

        // 预览用例
        val preview = Preview.Builder().build().apply {
            setSurfaceProvider(vBinding.previewView.getSurfaceProvider())
        }

        // 拍照用例
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()

        // 图像分析用例（用于灰度滤镜预览）
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
            .apply {
                // KEEP_ONLY_LATEST drops frames that arrive while one is still being analysed.
                setAnalyzer(analysisExecutor) { imageProxy -> processPreviewFrame(imageProxy) }
            }

        // Clears earlier bindings so a rebind after switching cameras starts from nothing.
        cameraProvider.unbindAll()
        cameraProvider.bindToLifecycle(
            this, cameraSelector,
            preview, imageCapture, imageAnalysis
        )
        // 根据当前灰度状态更新UI
        updateGrayscaleUI(viewModel.isGrayscaleEnabled.value == true)
    }

    // === 操作逻辑 ===

    private fun onShutterClicked() {
        // Ignores taps while a capture or countdown is already in progress.
        if (isCapturing) return
        isCapturing = true

        val selectedDelay = viewModel.selectedDelay
        if (selectedDelay == 0) {
            takePhotoNow()
        } else {
            startCountdownThenShoot()
        }
    }

    /**
     * 图像分析回调：当灰度模式开启时，将每帧提取为 Bitmap，applyColorFilter 后显示到叠加层。
     */
    private fun processPreviewFrame(imageProxy: ImageProxy) {
        try {
            // Early returns still reach the finally block, so every frame is closed and the
            // analyzer keeps getting new frames.
            if (viewModel.isGrayscaleEnabled.value != true) return
            val now = System.currentTimeMillis()
            // Throttles conversion: frames at 1000 ms and 1020 ms give a 20 ms gap, under 33, so
            // the second is skipped; one at 1040 ms is processed.
            if (now - lastFilterTime < FILTER_FRAME_INTERVAL_MS) return
            lastFilterTime = now

            val rawBitmap = imageProxyToBitmap(imageProxy) ?: return
            val rotationDegrees = imageProxy.imageInfo.rotationDegrees
            val isFront = viewModel.isFrontCamera.value == true

            // 旋转 + 镜像
            val matrix = android.graphics.Matrix().apply {
                if (rotationDegrees != 0) postRotate(rotationDegrees.toFloat())
                // Mirrors front-camera frames horizontally after rotation so the overlay reads
                // like a mirror.
                if (isFront) postScale(-1f, 1f, rawBitmap.width / 2f, rawBitmap.height / 2f)
            }
            val rotatedBitmap = if (rotationDegrees != 0 || isFront) {
                Bitmap.createBitmap(rawBitmap, 0, 0, rawBitmap.width, rawBitmap.height, matrix, true).also {
                    // createBitmap can hand back the source bitmap unchanged, so it is recycled
                    // only when a new one was made.
                    if (it != rawBitmap) rawBitmap.recycle()
                }
            } else rawBitmap

            // 灰度化
            val grayBitmap = Bitmap.createBitmap(rotatedBitmap.width, rotatedBitmap.height, Bitmap.Config.ARGB_8888)
            Canvas(grayBitmap).drawBitmap(rotatedBitmap, 0f, 0f, grayscalePaint)
            // The rotated copy is no longer needed once it has been drawn into grayBitmap.
            rotatedBitmap.recycle()

            // The view can only be updated on the UI thread, so the finished bitmap is posted
            // there.
            runOnUiThread { vBinding.filteredImageView.setImageBitmap(grayBitmap) }
        } catch (e: Exception) {
            LogUtils.e(TAG, "灰度帧处理失败", e)
        } finally {
            imageProxy.close()
        }
    }

    /** 将 ImageProxy (YUV) 转换为 Bitmap */
    private fun imageProxyToBitmap(imageProxy: ImageProxy): Bitmap? {
        // Converts the frame to NV21 bytes, compresses them to JPEG at quality 80, then decodes
        // that JPEG into a Bitmap; the result is null when decoding fails.
        val nv21 = imageProxyToNv21(imageProxy)
        val yuvImage = YuvImage(nv21, android.graphics.ImageFormat.NV21,
            imageProxy.width, imageProxy.height, null)
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(Rect(0, 0, imageProxy.width, imageProxy.height), 80, out)
        val jpegBytes = out.toByteArray()
        return android.graphics.BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.size)
    }

    private fun startCountdownThenShoot() {
        // Shows the countdown overlay and switches to a gray shutter icon while waiting.
        vBinding.countdownViewBg.visibility = View.VISIBLE
        vBinding.countdownView.visibility = View.VISIBLE
        vBinding.takePhotoImg.setImageResource(R.drawable.ic_remote_camera_shutter_gray)

        // When the countdown ends, the callback restores the overlay and icon and then captures.
        vBinding.countdownView.startCountdown(viewModel.selectedDelay) {
            vBinding.countdownViewBg.visibility = View.GONE

            vBinding.countdownView.visibility = View.GONE
            vBinding.takePhotoImg.setImageResource(R.drawable.ic_remote_camera_shutter)
            takePhotoNow()
        }
    }

    private fun takePhotoNow() {
        val capture = imageCapture ?: run {
            DxUIToast.showShort(getString(R.string.fail_and_retry))
            // Clears the flag so the user can try again.
            isCapturing = false
            return
        }

        // The dialog closes in onError or in the photoResult observer.
        DxUILoadingDialog.show(this, getString(R.string.saving_photo))

        // 创建临时文件保存照片
        val photoDir = File(cacheDir, "camera_photos").apply { mkdirs() }
        // A millisecond timestamp names each file so repeated shots do not overwrite one another.
        val photoFile = File(photoDir, "IMG_${System.currentTimeMillis()}.jpg")

        val outputOptions = ImageCapture.OutputFileOptions.Builder(photoFile).build()

        // Callbacks run on the main executor, so the dialog, toast and flag changes happen on the
        // UI thread.
        capture.takePicture(
            outputOptions,
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onCaptureStarted() {}
                override fun onCaptureProcessProgressed(progress: Int) {}
                override fun onPostviewBitmapAvailable(bitmap: Bitmap) {}

                override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                    LogUtils.d(TAG, "拍照成功: ${photoFile.absolutePath}")
                    // 将照片文件传入 ViewModel 走旋转/压缩流程
                    viewModel.processPhoto(photoFile)
                }

                override fun onError(exception: ImageCaptureException) {
                    LogUtils.e(TAG, "拍照失败", exception)
                    DxUILoadingDialog.dismissGlobal()
                    DxUIToast.showLong(getString(R.string.fail_and_retry))
                    isCapturing = false
                }
            }
        )
    }

    // === 灰度UI ===

    private fun updateGrayscaleUI(isGray: Boolean) {
        if (isGray) {
            // 开启灰度：显示叠加层（图像分析回调将灰度帧更新到 filteredImageView）
            vBinding.filteredImageView.visibility = View.VISIBLE
        } else {
            // 关闭灰度：隐藏叠加层
            vBinding.filteredImageView.visibility = View.GONE
        }
    }

    // === ViewModel 观察 ===

    private fun observeViewModel() {
        // LiveData delivers the current value as soon as the observer is registered, and this flag
        // keeps that first value from showing a toast.
        var isFirstGrayscaleEmit = true
        viewModel.isGrayscaleEnabled.observe(this) { isGray ->
            updateGrayscaleUI(isGray)
            if (isFirstGrayscaleEmit) {
                isFirstGrayscaleEmit = false
                return@observe
            }
            val toastMessageResId = if (isGray) {
                R.string.filter_on_gray
            } else {
                R.string.filter_off
            }
            DxUIToast.showShort(getString(toastMessageResId))
        }

        // Every value it delivers, the first one included, calls startCamera again, which unbinds
        // and rebinds with the selected camera.
        viewModel.isFrontCamera.observe(this) {
            // 切换摄像头后需要重新绑定用例
            startCamera()
        }

        viewModel.photoResult.observe(this) { result: CameraViewModel.PhotoResult ->
            when (result) {
                is CameraViewModel.PhotoResult.Success -> {
                    // On success the loading dialog closes, the edit screen opens, and the shutter
                    // is enabled again.
                    DxUILoadingDialog.dismissGlobal()
                    ActivityUtils.startActivity(ContentEditActivity::class.java)
                    isCapturing = false
                }
                is CameraViewModel.PhotoResult.Error -> {
                    DxUILoadingDialog.dismissGlobal()
                    DxUIToast.showLong(result.message)
                    isCapturing = false
                }
            }
        }
    }

    // === Tab Layout 切换 ===

    /**
     * 切换 TabLayout 的显隐，显示时带渐显动画
     */
    private fun toggleTabLayout() {
        isTabVisible = !isTabVisible
        vBinding.tabLayout.visibility = if (isTabVisible) View.VISIBLE else View.GONE
        // Showing fades in, but hiding happens at once without animation.
        if (isTabVisible) {
            // 渐显动画：alpha 从 0 到 1
            vBinding.tabLayout.alpha = 0f
            vBinding.tabLayout.animate()
                .alpha(1f)
                .setDuration(200)
                .start()
        }
    }

    companion object {
        /**
         * 1000 / 33 is about 30, so at most about 30 frames per second are converted.
         */
        private const val FILTER_FRAME_INTERVAL_MS = 33L // 约 30fps
    }
}
