/*
 * Runs a CameraX screen that shows a live preview, can lay a filtered copy of recent frames over
 * it, takes a photo and hands the processed JPEG to PrintPreviewActivity. Filter choice has two
 * stages: the panel edits pendingFilterId, confirming copies it to confirmedFilterId, and
 * applyPreviewFilter pushes either into livePreviewFilterId and FilterViewModel. The analyzer
 * thread reads livePreviewFilterId and the capture pipeline calls FilterViewModel. A shot goes
 * from the shutter through an optional countdown to takePicture, then processAndNavigate rotates,
 * mirrors, crops, filters and saves it. viewModel.isCapturing disables the controls and pauses
 * live filtering until finishCaptureState clears it.
 */
package com.lorreto.instantcamera.ui.sublimation_camera

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import android.media.ExifInterface
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivitySublimationCameraBinding
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.instantcamera.ui.sublimation_camera.adapter.SublimationFilterAdapter
import com.lorreto.instantcamera.utils.image.imageProxyToNv21
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SublimationCameraActivity :
    BaseAppActivity<ActivitySublimationCameraBinding>() {

    override val TAG: String = "SublimationCamera"

    private val viewModel: SublimationCameraViewModel by viewModels()
    private val filterVM: FilterViewModel by viewModels()
    private lateinit var filterAdapter: SublimationFilterAdapter

    /**
     * Set by the provider future in startCamera; bindCameraUseCases returns early while it is
     * still null.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Result of the latest bindToLifecycle; the pinch handler reads its zoom state and sends zoom
     * ratios through it.
     */
    private var camera: Camera? = null
    /**
     * Replaced on every rebind; takePhotoNow fails with a toast if no camera has been bound yet.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * One thread, so analysis frames are handled one at a time in order; it is shut down in
     * onDestroy.
     */
    private val analysisExecutor: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * The bitmap the overlay view currently shows; it is recycled only after the view has been
     * given a newer one or cleared.
     */
    private var previewFilterBitmap: Bitmap? = null
    /**
     * -1 means no filter; the analyzer then skips frames, and a frame that finishes after the
     * switch to -1 is dropped and recycled.
     */
    private var livePreviewFilterId: Long = -1L

    // delay Tab 是否显示中
    private var isDelayTabVisible = false

    // 滤镜面板是否展开中
    private var isFilterPanelShown = false

    // confirmedFilterId：用户确认选择的滤镜（取消时回退到此）
    // pendingFilterId：用户正预览的滤镜（未确认）
    private var confirmedFilterId: Long? = null
    private var pendingFilterId: Long? = null

    // ── 变焦手势 ──────────────────────────────────────────────────────
    private lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Tracked here because pinch steps multiply it; it is reset to 1 after every bind.
     */
    private var currentZoom = 1f
    /**
     * Read and written only on the analysis thread, to throttle filtered frames.
     */
    private var lastPreviewFilterTime = 0L

    /**
     * Labels double as values: onTabSelect strips the "s" and updateDelayTabSelection rebuilds the
     * label from seconds, so any new entry must keep the "<n>s" form.
     */
    private val delayPhotographyTimes = arrayOf("0s", "5s", "10s", "20s")

    override fun getViewBinding(inflater: LayoutInflater): ActivitySublimationCameraBinding = ActivitySublimationCameraBinding.inflate(inflater)

    override fun initEventAndData() {
        // 关闭页面
        vBinding.closeImg.setOnClickListener {
            finish()
        }

        // 倒计时入口：切换 delay Tab 可见性
        vBinding.imgCountDown.setOnClickListener {
            toggleDelayTabLayout()
        }

        // 拍照
        vBinding.btnCapture.setOnClickListener {
            onShutterClicked()
        }

        // 前后摄切换
        vBinding.btnSwitchCamera.setOnClickListener {
            viewModel.toggleCamera()
        }

        // 滤镜按钮（打开面板）
        vBinding.btnFilter.setOnClickListener {
            showFilterPanel()
        }

        // 滤镜取消（回退到已确认的滤镜，关闭面板）
        vBinding.btnFilterCancel.setOnClickListener {
            hideFilterPanel(applySelection = false)
        }

        // 滤镜确认（应用当前预览滤镜，关闭面板）
        vBinding.btnFilterConfirm.setOnClickListener {
            hideFilterPanel(applySelection = true)
        }

        // 监听前后摄变化 → 重新绑定
        viewModel.isFrontCamera.observe(this) {
            // Each change of lens rebinds every use case, because the camera selector is built
            // from this value inside bindCameraUseCases.
            startCamera()
        }

        // 监听延迟选择 → 高亮 Tab
        viewModel.selectedDelay.observe(this) { delaySec ->
            updateDelayTabSelection(delaySec)
        }

        // 监听拍照中状态 → 禁用相关按钮
        viewModel.isCapturing.observe(this) { capturing ->
            vBinding.btnCapture.isEnabled = !capturing
            // These controls stay disabled from the countdown start until finishCaptureState, so a
            // second shot or a lens switch cannot interrupt a capture.
            vBinding.btnCapture.alpha = if (capturing) 0.45f else 1f
            vBinding.btnSwitchCamera.isEnabled = !capturing
            vBinding.btnFilter.isEnabled = !capturing
            vBinding.imgCountDown.isEnabled = !capturing
        }

        startCamera()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun initView() {
        vBinding.cameraPreview.scaleType = PreviewView.ScaleType.FILL_CENTER
        // bindCameraUseCases hides the paper overlay on every rebind, and this shows it again once
        // the new stream starts delivering frames.
        vBinding.cameraPreview.previewStreamState.observe(this) { state ->
            if (state == PreviewView.StreamState.STREAMING) {
                vBinding.previewPaperLayout.visibility = View.VISIBLE
            }
        }

        // ── 变焦手势（作用于照片预览区域）────────
        scaleGestureDetector = ScaleGestureDetector(this, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
            override fun onScale(detector: ScaleGestureDetector): Boolean {
                // Each pinch step multiplies the current zoom, clamped to 1 and the lower of 5 and
                // the camera's maximum zoom ratio. For example, 2.0 × 1.1 gives 2.2.
                val maxZoom = (camera?.cameraInfo?.zoomState?.value?.maxZoomRatio ?: 5f).coerceIn(1f, 5f)
                currentZoom = (currentZoom * detector.scaleFactor).coerceIn(1f, maxZoom)
                camera?.cameraControl?.setZoomRatio(currentZoom)
                return true
            }
        })
        // Returning true consumes every touch on the frame, so pinches reach the detector and
        // nothing beneath receives the events.
        vBinding.photoPreviewFrame.setOnTouchListener { _, event ->
            scaleGestureDetector.onTouchEvent(event)
            true
        }


        // 初始化拍照延迟 Tab
        initDelayTabLayout()

        // 初始化滤镜面板（adapter + 数据加载 + 面板默认状态）
        setupFilterPanel()

        // 滤镜按钮初始高亮状态
        updateFilterButtonState()

    }

    // ── Delay Tab ───────────────────────────────────────────────────

    private fun initDelayTabLayout() {
        vBinding.tabLayout.setTabData(delayPhotographyTimes)
        vBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
                // 重复点击当前 Tab 不做处理
            }

            override fun onTabSelect(position: Int) {
                // "5s" -> "5" -> 5
                val sec = delayPhotographyTimes[position].replace("s", "").toInt()
                viewModel.selectDelay(sec)
            }
        })
        // A delay with no matching label falls back to tab 0; for example 7 gives "7s", which is
        // not found.
        updateDelayTabSelection(viewModel.selectedDelay.value ?: 0)
    }

    private fun updateDelayTabSelection(delaySeconds: Int) {
        // For example 10 maps to "10s" at index 2, while an unknown value such as 3 maps to 0; the
        // assignment is skipped when unchanged so the select listener is not fired again.
        val index = delayPhotographyTimes.indexOf("${delaySeconds}s").takeIf { it >= 0 } ?: 0
        if (vBinding.tabLayout.currentTab != index) vBinding.tabLayout.currentTab = index
    }

    private fun toggleDelayTabLayout() {
        // 滤镜面板打开时先关闭（视为取消，回退预览）
        if (isFilterPanelShown) hideFilterPanel(applySelection = false)

        isDelayTabVisible = !isDelayTabVisible
        vBinding.tabLayout.visibility = if (isDelayTabVisible) View.VISIBLE else View.GONE

        if (isDelayTabVisible) {
            // 渐显动画
            vBinding.tabLayout.alpha = 0f
            vBinding.tabLayout.animate().alpha(1f).setDuration(200).start()
        }
    }

    private fun hideDelayTabLayout() {
        isDelayTabVisible = false
        vBinding.tabLayout.visibility = View.GONE
    }

    // ── 滤镜面板 ────────────────────────────────────────────────────

    private fun setupFilterPanel() {
        // Tapping an item only previews it: pendingFilterId changes, but confirmedFilterId stays
        // until the confirm button is pressed.
        filterAdapter = SublimationFilterAdapter { position, filter ->
            pendingFilterId = filter.localId
            filterAdapter.setSelected(position)
            applyPreviewFilter(filter.localId)
        }

        vBinding.filterList.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        vBinding.filterList.adapter = filterAdapter

        // The list arrives through the filters LiveData observed below, not through this callback.
        filterVM.loadFilters({ })

        filterVM.filters.observe(this) { filters ->
            filterAdapter.submitList(filters)
            if (filters.isEmpty()) return@observe

            // 如果已有确认的滤镜 ID，优先保持它的高亮；否则默认选中第一项
            val confirmed = confirmedFilterId
            // Keeps the confirmed filter if it is still in the list, otherwise falls back to the
            // first item; for example, with items 3 and 7 and a confirmed 9, 3 becomes confirmed.
            if (confirmed == null || filters.none { it.localId == confirmed }) {
                confirmedFilterId = filters.first().localId
            }
            pendingFilterId = confirmedFilterId
            filterAdapter.setSelected(findFilterIndexById(pendingFilterId))
            applyPreviewFilter(confirmedFilterId)
            updateFilterButtonState()
        }
    }

    /**
     * Returns the adapter position of filterId, or 0 for null, an id not in the list, or an empty
     * list, so setSelected always gets a valid index when items exist.
     */
    private fun findFilterIndexById(filterId: Long?): Int {
        val items = filterAdapter.currentItems()
        if (items.isEmpty()) return 0
        return items.indexOfFirst { item ->
            filterId != null && item.localId == filterId
        }.takeIf { it >= 0 } ?: 0
    }

    /**
     * 应用预览滤镜（同时驱动实时预览、设置最新预览 ID，让拍照能保持一致）
     */
    private fun applyPreviewFilter(filterId: Long?) {
        // A null id becomes -1, the "no filter" value shared with the analyzer and
        // updateFilterButtonState.
        val id = filterId ?: -1L
        livePreviewFilterId = id
        filterVM.setCurrentFilter(id)
        // With no filter the overlay is hidden and its bitmap freed; otherwise it is made visible
        // and the analyzer fills it with filtered frames.
        if (id == -1L) {
            clearFilteredPreview()
        } else {
            vBinding.filteredPreviewView.visibility = View.VISIBLE
        }
        updateFilterButtonState()
    }

    private fun showFilterPanel() {
        if (isFilterPanelShown) return

        // 关闭 delay Tab，避免两个面板同时展开
        hideDelayTabLayout()

        // 每次打开面板都把列表选中项恢复到已确认滤镜
        pendingFilterId = confirmedFilterId
        filterAdapter.setSelected(findFilterIndexById(pendingFilterId))
        applyPreviewFilter(pendingFilterId)

        isFilterPanelShown = true

        // 隐藏底部控制区
        vBinding.bottomControls.visibility = View.INVISIBLE
        vBinding.filterPanel.visibility = View.VISIBLE

        // 从屏幕底部滑入动画
        vBinding.filterPanel.post {
            // If the panel was hidden before this posted action runs, the slide-in is skipped so
            // it does not reappear.
            if (!isFilterPanelShown) return@post
            // Posting waits for layout so height is measured; the panel starts one full height
            // below its place and slides up.
            vBinding.filterPanel.translationY = vBinding.filterPanel.height.toFloat()
            vBinding.filterPanel.animate().translationY(0f).setDuration(220).start()
        }

        updateFilterButtonState()
    }

    /**
     * 隐藏滤镜面板
     * @param applySelection true=确认应用（保持当前预览的滤镜）；false=取消（回退到已确认的滤镜）
     */
    private fun hideFilterPanel(applySelection: Boolean) {
        if (!isFilterPanelShown) return
        isFilterPanelShown = false

        if (applySelection) {
            // 确认：把预览选择提升为已确认（pendingFilterId 已在预览时应用到实时预览）
            confirmedFilterId = pendingFilterId ?: confirmedFilterId
            applyPreviewFilter(confirmedFilterId)
        } else {
            // 取消：列表高亮回退，实时预览回退到 confirmedFilterId
            pendingFilterId = confirmedFilterId
            filterAdapter.setSelected(findFilterIndexById(pendingFilterId))
            applyPreviewFilter(confirmedFilterId)
        }

        // 向下滑出动画
        vBinding.filterPanel.animate()
            .translationY(vBinding.filterPanel.height.toFloat())
            .setDuration(220)
            .withEndAction {
                // Checked at the end of the animation because the panel may have been reopened
                // while it was sliding out.
                if (!isFilterPanelShown) vBinding.filterPanel.visibility = View.GONE
            }
            .start()

        // 恢复底部控制区
        vBinding.bottomControls.visibility = View.VISIBLE
        updateFilterButtonState()
    }

    /** 滤镜按钮颜色：有激活滤镜（或面板展开中有预览）时高亮 */
    private fun updateFilterButtonState() {
        // While the panel is open the icon reflects the filter being previewed; otherwise it
        // reflects the confirmed one. Null and -1 both count as no filter.
        val activeId = if (isFilterPanelShown) pendingFilterId else confirmedFilterId
        val isActive = (activeId ?: -1L) != -1L
        vBinding.ivFilterIcon.setColorFilter(
            ContextCompat.getColor(
                this,
                if (isActive) R.color.colorPrimaryPink else android.R.color.white
            )
        )
    }

    // ── 相机绑定 ────────────────────────────────────────────────────

    private fun startCamera() {
        // The listener runs on the main thread, so the bind and any toast happen on the UI thread.
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            try {
                cameraProvider = cameraProviderFuture.get()
                bindCameraUseCases()
            } catch (e: Exception) {
                DxUIToast.showShort(getString(R.string.pic_create_fail))
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun bindCameraUseCases() {
        val cp = cameraProvider ?: return
        // All earlier use cases are released first, so a lens switch starts from a clean binding.
        cp.unbindAll()
        vBinding.previewPaperLayout.visibility = View.INVISIBLE

        // 镜头朝向：前摄为 0，后摄为 1
        val lensFacing = if (viewModel.isFrontCamera.value == true) 0 else 1
        val cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // 预览
        val preview = Preview.Builder().build()
        // The preview goes straight to the PreviewView; filtered frames come only from the
        // analysis use case below and are drawn in a separate view.
        preview.setSurfaceProvider(vBinding.cameraPreview.surfaceProvider)

        // 拍照
        imageCapture = ImageCapture.Builder()
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()

        // 实时滤镜分析
        val analysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        // With KEEP_ONLY_LATEST, frames that arrive while one is being processed are dropped, and
        // the next arrives only after the current ImageProxy is closed.
        analysis.setAnalyzer(
            analysisExecutor
        ) { imageProxy -> analyzeFilterPreviewFrame(imageProxy) }

        // Preview, capture and analysis are bound together to this activity's lifecycle, so
        // CameraX opens and closes the camera with it.
        camera = cp.bindToLifecycle(
            this, cameraSelector, preview, imageCapture, analysis
        )
        // 绑定后重置变焦
        currentZoom = 1f
    }

    // ── 拍照逻辑 ────────────────────────────────────────────────────

    private fun onShutterClicked() {
        // 拍照前关闭所有弹出面板
        hideDelayTabLayout()
        // The filter being previewed is confirmed, so the saved photo gets the same filter the
        // user is looking at.
        if (isFilterPanelShown) hideFilterPanel(applySelection = true)

        val delaySec = viewModel.selectedDelay.value ?: 0
        // A zero or missing delay shoots at once; any positive value runs the countdown view
        // first.
        if (delaySec <= 0) {
            takePhotoNow()
        } else {
            startCountdownThenShoot(delaySec)
        }
    }

    private fun startCountdownThenShoot(delaySeconds: Int) {
        // 进入拍照中状态，禁用拍照、切换、滤镜和倒计时按钮
        viewModel.isCapturing.value = true
        vBinding.countdownViewBg.visibility = View.VISIBLE
        vBinding.countdownView.visibility = View.VISIBLE
        // The end callback hides the countdown views before taking the photo; onDestroy cancels
        // the countdown so it does not fire after the activity is gone.
        vBinding.countdownView.startCountdown(delaySeconds) {
            // 倒计时结束 → 拍照
            vBinding.countdownViewBg.visibility = View.GONE
            vBinding.countdownView.visibility = View.GONE
            takePhotoNow()
        }
    }

    private fun takePhotoNow() {
        // With nothing bound yet, the capturing state is cleared so the controls become usable
        // again.
        val imageCapture = imageCapture ?: run {
            finishCaptureState()
            DxUIToast.showShort(getString(R.string.pic_create_fail))
            return
        }
        viewModel.isCapturing.value = true

        // The timestamp keeps each raw capture in its own cache file instead of reusing one path.
        val photoFile = File(cacheDir, "sublimation_capture_${System.currentTimeMillis()}.jpg")
        val options = ImageCapture.OutputFileOptions.Builder(photoFile).build()
        // Callbacks run on the main executor, so processAndNavigate and the error path may touch
        // views and LiveData directly.
        imageCapture.takePicture(options, ContextCompat.getMainExecutor(this), object :
            ImageCapture.OnImageSavedCallback {
            override fun onCaptureStarted() {}
            override fun onCaptureProcessProgressed(progress: Int) {}
            override fun onPostviewBitmapAvailable(bitmap: Bitmap) {}
            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // Only the file is passed on; it is decoded again from disk so its EXIF
                // orientation can be read.
                processAndNavigate(photoFile)
            }

            override fun onError(exception: ImageCaptureException) {
                finishCaptureState()
                DxUIToast.showShort(getString(R.string.pic_create_fail))
            }
        })
    }

    /**
     * 抓拍后异步处理图片：
     * 1. 根据 EXIF 方向纠正图片
     * 2. 前摄镜像（水平翻转）
     * 3. 裁切为照片比例并应用当前滤镜
     * 4. 保存为结果文件，跳转 PrintPreview
     */
    private fun processAndNavigate(photoFile: File) {
        // The bitmap work runs on Dispatchers.IO inside runCatching, so any throw, including a
        // failed decode, becomes the failure branch.
        lifecycleScope.launch {
            DxUILoadingDialog.show(this@SublimationCameraActivity)
            val result = runCatching {
                withContext(Dispatchers.IO) {
                    var bitmap: Bitmap = decodeBitmapRespectingExif(photoFile)

                    // 前摄水平镜像
                    if (viewModel.isFrontCamera.value == true) {
                        // With a matrix, createBitmap maps the flipped bounds back to the origin,
                        // so no translation is needed.
                        val flipped = Matrix().apply { preScale(-1f, 1f) }
                        val flippedBitmap = Bitmap.createBitmap(
                            bitmap, 0, 0, bitmap.width, bitmap.height, flipped, true
                        )
                        // Each step frees the previous bitmap once it has a new one, keeping
                        // roughly one full-size image alive at a time.
                        bitmap.recycle()
                        bitmap = flippedBitmap
                    }

                    // 裁切为照片比例
                    val cropped = cropBitmapToPhotoRatio(bitmap)
                    // cropBitmapToPhotoRatio may return its input unchanged, and recycling it then
                    // would destroy the bitmap still in use.
                    if (cropped !== bitmap) bitmap.recycle()
                    bitmap = cropped

                    // 应用当前滤镜
                    val filtered = filterVM.processImage(bitmap)
                    // The same identity check applies to the filter result, which may be the
                    // bitmap it was given.
                    if (filtered !== bitmap) bitmap.recycle()

                    // 保存结果
                    val resultFile = File(
                        cacheDir, "sublimation_result_${System.currentTimeMillis()}.jpg"
                    )
                    FileOutputStream(resultFile).use { out ->
                        filtered.compress(Bitmap.CompressFormat.JPEG, 95, out)
                    }
                    filtered.recycle()
                    resultFile
                }
            }
            // The dialog is dismissed and the capturing state cleared on both outcomes, before
            // navigating or showing the toast.
            DxUILoadingDialog.dismissGlobal()
            finishCaptureState()

            result.onSuccess { file ->
                val preparePicLs = MediaRawData(
                    id = 0,
                    displayName = file.name,
                    dateModified = System.currentTimeMillis(),
                    thumbPath = file.absolutePath,
                    isChecked = true,
                    originalPicPath = file.absolutePath,
                )
                // The print preview is given a one-item list whose thumbnail and original path
                // both point at the result file.
                LocalDataUtils._preparePicLs.value = arrayOf(preparePicLs).toList()
                ActivityUtils.startActivity(PrintPreviewActivity::class.java)
            }.onFailure {
                DxUIToast.showShort(getString(R.string.pic_create_fail))
            }
        }
    }

    /** 读取 JPEG 并根据 EXIF orientation 纠正方向 */
    private fun decodeBitmapRespectingExif(photoFile: File): Bitmap {
        val bitmap = BitmapFactory.decodeFile(photoFile.absolutePath)
            ?: throw IllegalStateException("Failed to decode captured photo")

        val exif = ExifInterface(photoFile.absolutePath)
        // Only the three rotation orientations are handled; any other value, including a missing
        // tag, is treated as upright.
        val degrees = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> 0f
        }
        if (degrees == 0f) return bitmap

        val w = bitmap.width
        val h = bitmap.height
        val matrix = Matrix().apply { postRotate(degrees) }
        val rotated = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true)
        // createBitmap can return the same instance, so the source is recycled only when a new
        // bitmap was made.
        if (rotated !== bitmap) bitmap.recycle()
        return rotated
    }

    private fun finishCaptureState() {
        viewModel.isCapturing.value = false
        vBinding.countdownViewBg.visibility = View.GONE
        vBinding.countdownView.visibility = View.GONE
    }

    /** 按 宽:高 = PHOTO_RATIO 中心裁切 */
    private fun cropBitmapToPhotoRatio(source: Bitmap): Bitmap {
        // Example: a 4000×3000 frame has ratio 1.333, above 0.625, so height 3000 is kept, width
        // becomes 1875 and x is (4000−1875)/2 = 1062.
        val currentRatio = source.width.toFloat() / source.height
        // The tolerance avoids cropping by a pixel because of float rounding when the ratio
        // already matches.
        if (abs(currentRatio - PHOTO_RATIO) < 0.001f) return source

        val targetWidth: Int
        val targetHeight: Int
        val x: Int
        val y: Int
        if (currentRatio > PHOTO_RATIO) {
            targetHeight = source.height
            targetWidth = (targetHeight * PHOTO_RATIO).toInt().coerceAtLeast(1)
            x = ((source.width - targetWidth) / 2).coerceAtLeast(0)
            y = 0
        } else {
            // Example: a 1000×2000 image has ratio 0.5, below 0.625, so width 1000 is kept, height
            // becomes 1600 and y is 200.
            targetWidth = source.width
            targetHeight = (targetWidth / PHOTO_RATIO).toInt().coerceAtLeast(1)
            x = 0
            y = ((source.height - targetHeight) / 2).coerceAtLeast(0)
        }
        return Bitmap.createBitmap(source, x, y, targetWidth, targetHeight)
    }

    // ── 实时预览滤镜 ────────────────────────────────────────────────

    private fun analyzeFilterPreviewFrame(imageProxy: ImageProxy) {
        try {
            // Runs on the analysis thread; frames are skipped while no filter is active or a
            // capture is in progress.
            if (livePreviewFilterId == -1L) return
            if (viewModel.isCapturing.value == true) return

            val currentTimeMs = System.currentTimeMillis()
            // Example with the 100 ms interval: frames at 1000, 1050 and 1100 ms are processed,
            // skipped and processed, since 1100 − 1000 is not below 100.
            if (currentTimeMs - lastPreviewFilterTime < PREVIEW_FILTER_FRAME_INTERVAL_MS) return
            lastPreviewFilterTime = currentTimeMs

            // A frame that cannot be decoded is skipped; the finally block still closes it.
            val inputBitmap = imageProxyToBitmap(imageProxy) ?: return
            val rotatedBitmap = normalizePreviewFrameBitmap(
                source = inputBitmap,
                rotationDegrees = imageProxy.imageInfo.rotationDegrees,
                isFrontCamera = viewModel.isFrontCamera.value == true
            )
            // 对方向校正后的帧应用滤镜
            val processedBitmap = filterVM.processImage(rotatedBitmap)
            // The rotated frame is freed only if the filter returned a different bitmap.
            if (processedBitmap !== rotatedBitmap) rotatedBitmap.recycle()

            runOnUiThread {
                // The filter may have been switched off, or the activity closed, while this frame
                // was being processed, so the late result is freed instead of shown.
                if (isFinishing || isDestroyed || livePreviewFilterId == -1L) {
                    if (!processedBitmap.isRecycled) processedBitmap.recycle()
                    return@runOnUiThread
                }
                val oldBitmap = previewFilterBitmap
                previewFilterBitmap = processedBitmap
                vBinding.filteredPreviewView.visibility = View.VISIBLE
                vBinding.filteredPreviewView.setImageBitmap(processedBitmap)
                // The old bitmap is recycled only after the view has switched to the new one, so
                // the view never draws a recycled bitmap.
                if (oldBitmap != null && oldBitmap !== processedBitmap && !oldBitmap.isRecycled) {
                    oldBitmap.recycle()
                }
            }
        } catch (_: Exception) {
        } finally {
            // Closing in finally releases the frame on every path, early returns and exceptions
            // included, so the analyzer keeps receiving frames.
            imageProxy.close()
        }
    }

    private fun clearFilteredPreview() {
        val oldBitmap = previewFilterBitmap
        previewFilterBitmap = null
        // The drawable is cleared before recycling so the view no longer refers to the bitmap
        // being freed.
        vBinding.filteredPreviewView.setImageDrawable(null)
        vBinding.filteredPreviewView.visibility = View.GONE
        if (oldBitmap != null && !oldBitmap.isRecycled) oldBitmap.recycle()
    }

    /**
     * 把预览帧旋转到 UI 方向；前摄时再做水平镜像。
     */
    private fun normalizePreviewFrameBitmap(
        source: Bitmap,
        rotationDegrees: Int,
        isFrontCamera: Boolean
    ): Bitmap {
        // An upright back-camera frame is returned as is, and no new bitmap is made.
        if (rotationDegrees == 0 && !isFrontCamera) return source

        val matrix = Matrix()
        if (rotationDegrees != 0) matrix.postRotate(rotationDegrees.toFloat())
        // The flip is about the centre after the rotation, so the preview is mirrored horizontally
        // as seen on screen.
        if (isFrontCamera) matrix.postScale(-1f, 1f, source.width / 2f, source.height / 2f)

        val out = Bitmap.createBitmap(
            source, 0, 0, source.width, source.height, matrix, true
        )
        if (out !== source) source.recycle()
        return out
    }

    private fun imageProxyToBitmap(imageProxy: ImageProxy): Bitmap? {
        // Each frame is converted to NV21, encoded to JPEG at quality 80 in memory and decoded
        // back into a Bitmap; the Rect covers the whole frame.
        val nv21 = imageProxyToNv21(imageProxy)

        val yuvImage = YuvImage(
            nv21, ImageFormat.NV21,
            imageProxy.width, imageProxy.height, null
        )
        val out = ByteArrayOutputStream()
        yuvImage.compressToJpeg(
            Rect(0, 0, imageProxy.width, imageProxy.height),
            80,
            out
        )
        val imageBytes = out.toByteArray()
        // Returns null when the JPEG bytes cannot be decoded, and the caller then skips the frame.
        return android.graphics.BitmapFactory.decodeByteArray(
            imageBytes, 0, imageBytes.size
        )
    }

    // ── 生命周期 ────────────────────────────────────────────────────

    override fun onBackPressed() {
        // Back closes the filter panel first and cancels its preview, then the delay tabs, and
        // only then leaves the screen.
        when {
            isFilterPanelShown -> hideFilterPanel(applySelection = false)
            isDelayTabVisible -> hideDelayTabLayout()
            else -> super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The countdown is cancelled so its end callback cannot take a photo after destroy.
        vBinding.countdownView.cancelCountdown()
        vBinding.countdownViewBg.visibility = View.GONE
        clearFilteredPreview()
        // shutdown lets a frame already being processed finish but accepts no new tasks; a late
        // result then hits the isDestroyed check and is recycled.
        analysisExecutor.shutdown()
        viewModel.cancelCountdown()
    }

    /**
     * PHOTO_RATIO is width over height, so 960 / 1536 = 0.625; the interval caps live filtering at
     * about ten frames per second.
     */
    companion object {
        /** 照片宽高比 0.625 (宽比高) */
        private const val PHOTO_RATIO: Float = 960f / 1536f

        /** 每 100ms 最多处理一帧实时滤镜，避免卡顿 */
        private const val PREVIEW_FILTER_FRAME_INTERVAL_MS = 100L
    }
}
