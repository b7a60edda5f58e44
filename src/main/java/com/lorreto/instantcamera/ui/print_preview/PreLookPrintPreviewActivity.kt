/*
 * Shows the photo chosen for printing, lets the user save a snapshot of the framed preview to the
 * gallery or go on to printing, and toggles a full-screen preview with drag and pinch zoom. Photos
 * come from LocalDataUtils.preparePicLs and go through viewModel.initOriginalImages and
 * onPicSelected to viewModel.loadBitmap, and the currentBitmap observer then puts the result into
 * imgSrcBeauty. Every touch on the root view passes through setupImageTouchListener, which hands
 * multi-finger events to handleZoomEvent. A tap toggles between enterPreviewModeForTap and
 * exitPreviewMode, and the first two-finger touch calls enterPreviewModeForPinch. The gesture
 * fields (mode, isDragging, isZooming, currentScale) and isPreviewMode are shared by all these
 * handlers, so each enter or exit path resets them.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityTapToTopPrintPreviewBinding
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import kotlin.coroutines.resumeWithException
import kotlin.math.abs
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for the close, print and save buttons, so onClick tells them apart by
 * comparing the view.
 */
class PreLookPrintPreviewActivity : BaseAppActivity<ActivityTapToTopPrintPreviewBinding>(), View.OnClickListener {

    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityTapToTopPrintPreviewBinding.inflate(layoutInflater)

    override val TAG = "PreLookPrintPreview"
    val viewModel: PrintPreviewViewModel by viewModels()

    // 图片路径 Map：key=图片ID, value=文件路径
    private val picQualityPathMap: MutableMap<Long, String> = mutableMapOf()

    // ========== 预览模式状态 ==========
    private var isPreviewMode = false
    /**
     * Filled only by the first saveOriginalState call and never cleared, so every later preview
     * restores the scale type that was recorded before the first one.
     */
    private var originalScaleType: ImageView.ScaleType? = null

    // 记录原始布局参数（用于恢复预览前的状态）
    private var originalImageWidth = 0
    private var originalImageHeight = 0
    private var originalImageMarginStart = 0
    private var originalImageMarginEnd = 0

    // 触摸事件变量
    private var touchDownX = 0f
    /**
     * Raw screen coordinates of the finger at ACTION_DOWN.
     */
    private var touchDownY = 0f
    /**
     * Start time of the gesture; a press of 1000 ms or longer is never treated as a tap.
     */
    private var touchDownTime = 0L

    // 预览模式下的运动状态
    private var lastTouchX = 0f
    /**
     * Position at the previous MOVE, so each drag delta is measured from the last event and not
     * from the touch-down point.
     */
    private var lastTouchY = 0f

    // 判断是否是缩放操作
    private var mode = 0  // 0: none, 1: single touch, 2: two fingers
    /**
     * Distance between the two fingers when the second one went down; every pinch scale is
     * measured against it.
     */
    private var startDistance = 0f
    /**
     * Scale at the start of the current pinch, so a new pinch continues from the zoom the last one
     * left.
     */
    private var lastScale = 1f

    /**
     * Set during a gesture once a single MOVE moves more than MOVE_THRESHOLD on either axis; only
     * then does the image follow the finger.
     */
    private var isDragging = false
    private var isZooming = false
    /**
     * Reset to 1 whenever preview mode is entered or left.
     */
    private var currentScale = 1f
    /**
     * Bounds for coerceIn in handleZoomEvent: a pinch that would give 0.3 stays at 0.5, and one
     * that would give 7 stays at 5.
     */
    private val minScale = 0.5f
    private val maxScale = 5.0f

    // 缩放阈值（像素）
    private val ZOOM_THRESHOLD = 10f

    /**
     * Sum of the lengths of all MOVE steps since ACTION_DOWN; a tap needs less than 10 px in
     * total.
     */
    private var totalDragDistance = 0f
    /**
     * Checked against a single MOVE step, not the running total.
     */
    private val MOVE_THRESHOLD = 8f

    override fun isRegisterEventBus() = true

    /**
     * Makes the print button visible and routes all three buttons to onClick.
     */
    override fun initView() {
        vBinding.titleView.closeImg.setOnClickListener(this)
        vBinding.titleView.rightTvPri.visibility = View.VISIBLE
        vBinding.saveLocal.setOnClickListener(this)

        vBinding.titleView.rightTvPri.setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Closes any global loading dialog left open when this screen appears.
        DxUILoadingDialog.dismissGlobal()
        vBinding.titleView.stateTitleTextView.visibility = View.GONE

        // 设置按钮文字
        vBinding.titleView.rightTvPri.text = getString(R.string.immediate_printing)
        vBinding.saveLocal.text = getString(R.string.save_local)

        // 打印机连接状态监听
        val isConnected = deviceVM.isConnected
        isConnected.observe(this) {
            // 连接状态监听（保留监听逻辑，如需显示状态可在此处处理）
        }

        // 监听 printMaxNum 变化
        val deviceInfo = deviceVM.deviceInfo
        // Runs on every deviceInfo emission, so the empty-paper toast appears again each time a
        // device update still reports printMaxNum as 0.
        deviceInfo.observe(this) { myDevice ->
            // 当 printMaxNum 为 0 时提示
            if (myDevice.printMaxNum == 0) {
                DxUIToast.showLong(getString(R.string.paper_empty))
            }
        }

        // 监听图片变化并显示

        val currentBitmap = viewModel.currentBitmap

        // Images whose file name starts with "beauty_" are shown as they are with FIT_CENTER. Any
        // other landscape bitmap is turned 90°, so a 4000x3000 image becomes 3000x4000 and
        // CENTER_CROP fills the portrait frame. A null bitmap shows the test_pic placeholder.
        currentBitmap.observe(this) { bitmap ->
            bitmap?.let {
                val imageName =
                    File(picQualityPathMap[Constant.currentPrintSelectPic?.id] ?: Constant.currentPrintSelectPic?.originalPicPath ?: "").name

                // The name is taken from the stored quality path first and the original path
                // second, for the photo in Constant.currentPrintSelectPic.
                if (imageName.startsWith("beauty_")) {
                    // 美颜图片：保持原始策略
                    vBinding.imgSrcBeauty.setImageBitmap(it)
                    vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.FIT_CENTER
                } else {
                    // A square bitmap is not rotated, because the width must be strictly larger
                    // than the height.
                    if (it.width > it.height) {
                        val rotatedBitmap = rotateBitmap(it, 90f)
                        vBinding.imgSrcBeauty.setImageBitmap(rotatedBitmap)
                        vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
                    } else {
                        vBinding.imgSrcBeauty.setImageBitmap(it)
                        vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.CENTER_CROP
                    }
                }
            } ?: run {
                vBinding.imgSrcBeauty.setImageResource(R.mipmap.test_pic)
            }
        }

        // 设置图片容器的触摸监听
        setupImageTouchListener()
    }

    // onNewIntent 处理新照片
    override fun onNewIntent(intent: Intent) {
        // Replaces the activity's intent so later getIntent calls see the new photo.
        super.onNewIntent(intent)
        setIntent(intent)
        LogUtils.d("PLD_Preview", "onNewIntent: 收到新照片")

        // 退出预览模式（如果当前在预览状态）
        if (isPreviewMode) {
            // Leaves preview first, so the normal layout and system bars are back before the new
            // image loads.
            exitPreviewMode()
        }

        // 从 LocalDataUtils 获取所有照片
        val allPhotos = LocalDataUtils.preparePicLs.value
        // With a null or empty list nothing is reloaded, and the image already on screen stays.
        if (allPhotos != null && allPhotos.isNotEmpty()) {
            // 清空路径缓存
            picQualityPathMap.clear()

            // 重新初始化
            viewModel.initOriginalImages(allPhotos)
            // The first photo in the list becomes both the displayed image and the current print
            // selection.
            onPicSelected(allPhotos[0])

            // 更新当前照片
            Constant.currentPrintSelectPic = allPhotos[0]

            LogUtils.d("PLD_Preview", "新照片加载: ${allPhotos[0].originalPicPath}")
        }
    }

    /**
     * Loads the photo list once at start-up and shows its first entry if there is one.
     */
    override fun initData() {
        super.initData()
        val allPhotos = LocalDataUtils.preparePicLs.value
        if (allPhotos != null) {
            viewModel.initOriginalImages(allPhotos)
            if (allPhotos.isNotEmpty()) {
                onPicSelected(allPhotos[0])
            }
        }

        // 监听照片更新
        LocalDataUtils.preparePicLs.removeObservers(this)
        // Changes Constant.currentPrintSelectPic only when the list has exactly one entry. Empty
        // lists and lists of two or more leave it alone, and the image on screen is never reloaded
        // here.
        LocalDataUtils.preparePicLs.observe(this) { newList ->
            // 仅当列表只有一张照片时更新当前照片
            if (newList.size <= 1) {
                if (newList.size > 0) {
                    Constant.currentPrintSelectPic = newList[0]
                }
            }
        }
    }

    override fun initEventAndData() {}

    /**
     * While preview is showing, back only leaves preview; a second back closes the screen.
     */
    override fun onBackPressed() {
        // 预览模式下返回键先退出预览
        if (isPreviewMode) {
            exitPreviewMode()
            return
        }
        super.onBackPressed()
    }

    override fun onClick(v: View) {
        when (v) {
            vBinding.titleView.rightTvPri -> {  //立即打印
                goPrint()
            }

            vBinding.saveLocal -> {
                // Saving runs only after the full image permission is granted. The denial callback
                // is empty, so a refusal does nothing.
                DxPermissionUtils.newUtil().getFullImagePermission(this, {
                    saveToGallery()
                }, {
                })
            }

            vBinding.titleView.closeImg -> {
                // The image quality cache is cleared before the activity finishes.
                FileUtils.ImageQualityManager.cleanCache()
                finish()
            }
        }
    }

    /**
     * Non-null device info is passed into deviceVM, and that update triggers the printMaxNum check
     * set up in onCreate.
     */
    override fun baseInfoGetResult(myDevice: MyDevice?) {
        super.baseInfoGetResult(myDevice)
        myDevice?.let {
            deviceVM.updateDeviceInfo(myDevice)
        }
    }

    /**
     * Opens PrintPreviewActivity only when isBluetoothConnected() returns exactly true; any other
     * result goes to the pre-connect flow.
     */
    private fun goPrint() {
        if (isBluetoothConnected() == true) {
            ActivityUtils.startActivity(PrintPreviewActivity::class.java)
        } else {
            goPreConnectShow()
        }
    }

    /**
     * 保存图片到相册
     */
    private fun saveToGallery() {
        // Runs on the IO dispatcher, and every toast is switched back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                // The snapshot is imgPhotoLayout as it is drawn right now, so its size and content
                // depend on whether preview mode is on.
                val bitmap = getNowPic()

                if (bitmap == null) {
                    withContext(Dispatchers.Main) {
                        DxUIToast.showLong(getString(R.string.save_fail_tip))
                    }
                    return@launch
                }
                // The bitmap is recycled as soon as this call returns, so the save has to be
                // finished with it by then.
                val success = viewModel.saveBitmapToGallery(this@PreLookPrintPreviewActivity, bitmap)

                // 释放 Bitmap
                bitmap.recycle()

                withContext(Dispatchers.Main) {
                    if (success) {
                        DxUIToast.showLong(getString(R.string.save_pic_success))
                    } else {
                        DxUIToast.showLong(getString(R.string.save_fail_tip))
                    }
                }


            } catch (e: Exception) {
                // The exception message is placed into the save_fail_reason format string shown to
                // the user.
                LogUtils.e("保存图片失败", e)
                withContext(Dispatchers.Main) {
                    DxUIToast.showLong(getString(R.string.save_fail_reason,e.message))
                }
            }
        }

    }

    /**
     * 截图函数
     */
    private suspend fun getNowPic(): Bitmap? {
        // The caller suspends until the posted block runs on the UI thread, because the view must
        // be drawn there. Any failure, including a zero width or height that createBitmap rejects,
        // is caught below and turned into null.
        return withContext(Dispatchers.IO) {
            try {
                val previewArea = vBinding.imgPhotoLayout
                suspendCancellableCoroutine { continuation ->
                    previewArea.post {
                        try {
                            val bitmap = Bitmap.createBitmap(
                                previewArea.width,
                                previewArea.height,
                                Bitmap.Config.ARGB_8888
                            )
                            val canvas = Canvas(bitmap)
                            previewArea.draw(canvas)
                            // Resumes with the finished bitmap. The cancellation handler passed
                            // here is empty.
                            continuation.resume(bitmap) {
                            }
                        } catch (e: Exception) {
                            continuation.resumeWithException(e)
                        }
                    }

                    // Posted view work cannot be withdrawn, so cancelling only stops the wait.
                    continuation.invokeOnCancellation {
                        // 取消时不做特殊处理，因为 View 操作不支持取消
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("截图失败", e)
                null
            }
        }
    }

    /**
     * 更新显示
     */
    private fun updateDisplay(path: String) {
        // The result does not come back from here; it arrives later through the currentBitmap
        // observer in onCreate.
        viewModel.loadBitmap(path)

    }

    /**
     * 公共接口：图片选择回调
     */
    fun onPicSelected(mediaRawData: MediaRawData) {
        // A path stored in picQualityPathMap takes priority over the photo's originalPicPath. If
        // both are null the call returns and the current image stays.
        val picId = mediaRawData.id
        // 从 map 中获取保存的路径，如果没有则使用原始路径
        val savedPath = picQualityPathMap[picId] ?: mediaRawData.originalPicPath

        if (savedPath != null) {
            updateDisplay(savedPath)
        } else {
            return
        }
    }

    /**
     * 图片容器触摸监听（预览模式）：统一处理点击、拖拽和双指缩放
     */
    private fun setupImageTouchListener() {
        // Outside preview, touches that start outside imgPhotoLayout return false, so they are not
        // consumed and go on to other handlers.
        vBinding.main.setOnTouchListener { _, event ->
            if (!isPreviewMode && !isTouchInsideImage(event)) return@setOnTouchListener false

            // Any event with two or more pointers goes to the zoom handler, even while a
            // single-finger gesture is running.
            if (event.pointerCount >= 2) {
                return@setOnTouchListener handleZoomEvent(event)
            }

            when (event.actionMasked) {
                // Returning true asks the view to deliver the rest of this gesture. The drag and
                // tap fields are reset for the new gesture.
                MotionEvent.ACTION_DOWN -> {
                    touchDownX = event.rawX
                    touchDownY = event.rawY
                    lastTouchX = event.rawX
                    lastTouchY = event.rawY
                    touchDownTime = System.currentTimeMillis()
                    totalDragDistance = 0f
                    isDragging = false
                    mode = 1
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    // Dragging needs preview mode and mode 1, which ACTION_DOWN sets, or a pinch
                    // when one of its two fingers lifts. Moves outside preview fall through and
                    // return false.
                    if (mode == 1 && isPreviewMode) {

                        val dx = event.rawX - lastTouchX
                        val dy = event.rawY - lastTouchY

                        // For example, a step with dx 3 and dy 4 adds 5 px to the total.
                        totalDragDistance += sqrt(dx * dx + dy * dy)

                        // The threshold applies to one step. A slow drag of 2 px steps never sets
                        // isDragging, but after five steps the 10 px total still stops it from
                        // counting as a tap.
                        if (!isDragging && (abs(dx) > MOVE_THRESHOLD || abs(dy) > MOVE_THRESHOLD)) {
                            isDragging = true
                        }

                        if (isDragging) {
                            // Raw deltas are added straight to the translation, so the image moves
                            // one pixel per finger pixel at any zoom.
                            vBinding.imgSrcBeauty.translationX += dx
                            vBinding.imgSrcBeauty.translationY += dy
                        }

                        lastTouchX = event.rawX
                        lastTouchY = event.rawY
                        return@setOnTouchListener true
                    }
                }

                MotionEvent.ACTION_UP -> {
                    val touchDuration = System.currentTimeMillis() - touchDownTime
                    // isZooming stays set from the pinch until this final UP, so lifting the last
                    // finger after a pinch never counts as a tap.
                    val isZoomingNow = isZooming || mode == 2

                    // For example, a 200 ms press that travels 6 px in total is a tap, and the
                    // same press held for 1200 ms is not.
                    val isTap =
                        !isDragging && !isZoomingNow && totalDragDistance < 10f && touchDuration < 1000L

                    // A tap toggles preview mode: it exits when preview is showing and enters the
                    // tap-style preview otherwise.
                    if (isTap) {
                        if (isPreviewMode) {
                            exitPreviewMode()
                        } else {
                            enterPreviewModeForTap()
                        }
                    }

                    isDragging = false
                    isZooming = false
                    mode = 0
                    return@setOnTouchListener true
                }

                // A cancelled gesture clears its state without toggling preview.
                MotionEvent.ACTION_CANCEL -> {
                    isDragging = false
                    isZooming = false
                    mode = 0
                    return@setOnTouchListener true
                }
            }

            false
        }
    }

    /**
     * 进入预览模式（多指触摸）- 无明确视觉反馈
     */
    private fun enterPreviewModeForPinch() {
        // Unlike the tap version, this keeps the container's size and the image's scale type, and
        // turns off clipping instead, so the zoomed image can spread past its frame.
        if (isPreviewMode) return
        isPreviewMode = true

        // 保存原始状态
        saveOriginalState()

        // 开启硬件加速优化绘制性能
        vBinding.imgSrcBeauty.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 全屏
        hideSystemUI()

        // 隐藏标题、底部
        vBinding.titleView.root.visibility = View.GONE
        vBinding.bottomView.visibility = View.GONE
        vBinding.main.setBackgroundColor(Color.BLACK)

        // 布局背景变黑
        vBinding.picLayout.setBackgroundColor(Color.BLACK)

        // 允许子View超出父布局边界（关键设置）
        vBinding.picLayout.clipChildren = false
        vBinding.imgPhotoLayout.clipChildren = false
        vBinding.main.clipChildren = false

        // 重置状态
        currentScale = 1f

        // 预览模式下初始化 Pivot 和变换状态
        val iv = vBinding.imgSrcBeauty
        iv.scaleX = 1f
        iv.scaleY = 1f
        // Centring the pivot makes scaling grow from the image centre. Translation is cleared so
        // the image starts where it was in the frame.
        iv.pivotX = iv.width / 2f
        iv.pivotY = iv.height / 2f
        iv.translationX = 0f
        iv.translationY = 0f
    }

    /**
     * 进入预览模式（单指点击）
     */
    private fun enterPreviewModeForTap() {
        // The container is stretched to MATCH_PARENT with no margins and the image switches to
        // FIT_CENTER, so the whole photo fills the black screen. Clipping stays on in this mode.
        if (isPreviewMode) return
        isPreviewMode = true

        // 保存原始状态
        saveOriginalState()

        // 开启硬件加速优化绘制性能
        vBinding.imgSrcBeauty.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        // 全屏
        hideSystemUI()

        // 隐藏标题、底部
        vBinding.titleView.root.visibility = View.GONE
        vBinding.bottomView.visibility = View.GONE
        vBinding.main.setBackgroundColor(Color.BLACK)

        // 图片容器全屏
        vBinding.picLayout.setBackgroundColor(Color.BLACK)
        vBinding.imgPhotoLayout.layoutParams =
            (vBinding.imgPhotoLayout.layoutParams as LinearLayout.LayoutParams).apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
                val margin = 0
                setMargins(margin, margin, margin, margin)
            }
        // The new size applies only after the next layout pass, so the pivot set below still uses
        // the old width and height.
        vBinding.imgPhotoLayout.requestLayout()

        // 设置为 FIT_CENTER
        vBinding.imgSrcBeauty.scaleType = ImageView.ScaleType.FIT_CENTER

        // 重置状态
        currentScale = 1f

        // 预览模式下初始化 Pivot 和变换状态
        val iv = vBinding.imgSrcBeauty
        iv.scaleX = 1f
        iv.scaleY = 1f
        iv.pivotX = iv.width / 2f
        iv.pivotY = iv.height / 2f
        iv.translationX = 0f
        iv.translationY = 0f
    }

    /**
     * 退出预览模式
     */
    private fun exitPreviewMode() {
        // Leaving preview does nothing when preview is not showing, so extra calls are harmless.
        if (isPreviewMode) {
            isPreviewMode = false

            // 恢复系统栏
            showSystemUI()

            // 恢复标题、底部
            vBinding.titleView.root.visibility = View.VISIBLE
            vBinding.bottomView.visibility = View.VISIBLE
            // Restores the white page background that preview mode replaced with black.
            vBinding.main.setBackgroundColor(resources.getColor(R.color.white, theme))

            // 恢复布局背景（移除Drawable）
            vBinding.picLayout.background = null
            // 显式设置为透明色
            vBinding.picLayout.setBackgroundColor(resources.getColor(android.R.color.transparent, theme))

            // 恢复子View的边界裁剪
            vBinding.picLayout.clipChildren = true
            vBinding.imgPhotoLayout.clipChildren = true
            vBinding.main.clipChildren = true

            // 恢复 imgPhotoLayout 的尺寸和边距
            val padding = resources.getDimensionPixelSize(R.dimen.size69)

            // The container goes back to the size289 by size513 dimensions, with size69 start and
            // end margins and no vertical margins.
            vBinding.imgPhotoLayout.layoutParams =
                (vBinding.imgPhotoLayout.layoutParams as LinearLayout.LayoutParams).apply {
                    width = resources.getDimensionPixelSize(R.dimen.size289)
                    height = resources.getDimensionPixelSize(R.dimen.size513)
                    val margin = padding
                    setMargins(margin, 0, margin, 0)
                }
            vBinding.imgPhotoLayout.requestLayout()

            // 重置缩放
            currentScale = 1f

            // 重置 ImageView 的变换状态
            val iv = vBinding.imgSrcBeauty
            iv.scaleX = 1f
            iv.scaleY = 1f

            // Drops the hardware layer that was turned on when preview started.
            iv.setLayerType(View.LAYER_TYPE_NONE, null)

            // 恢复 Pivot 到中心（清除预览模式下的拖拽偏移状态）
            iv.pivotX = iv.width / 2f
            iv.pivotY = iv.height / 2f

            iv.translationX = 0f
            iv.translationY = 0f

            // Clears a drag that may still be running when a tap or back press ends the preview.
            isDragging = false

            // 恢复原始 ScaleType
            originalScaleType?.let {
                vBinding.imgSrcBeauty.scaleType = it
            }

            // 刷新图片显示
            val pic = Constant.currentPrintSelectPic
            // Reloading the current photo makes the bitmap observer apply its rotation and scale
            // type again.
            if (pic != null) {
                onPicSelected(pic)
            }
        }
    }

    /**
     * 保存原始状态（用于预览模式恢复）
     */
    private fun saveOriginalState() {
        // Runs only while originalScaleType is null, so the values recorded on the first entry are
        // never overwritten.
        if (originalScaleType == null) {
            originalScaleType = vBinding.imgSrcBeauty.scaleType
            val params = vBinding.imgPhotoLayout.layoutParams as LinearLayout.LayoutParams
            originalImageWidth = params.width
            originalImageHeight = params.height
            originalImageMarginStart = params.leftMargin
            originalImageMarginEnd = params.rightMargin
        }
    }

    /**
     * 处理双指缩放事件
     */
    private fun handleZoomEvent(event: MotionEvent): Boolean {
        // Outside preview, only ACTION_POINTER_DOWN gets through, so a second finger can start a
        // pinch preview but other multi-finger events are ignored.
        if (!isPreviewMode && event.actionMasked != MotionEvent.ACTION_POINTER_DOWN) {
            return false
        }

        when (event.actionMasked) {
            MotionEvent.ACTION_POINTER_DOWN -> {
                // Only the second finger starts a pinch; a third finger's POINTER_DOWN is ignored.
                if (event.pointerCount == 2) {
                    // 首次进入预览模式（无视觉反馈，只判定为多指放大）
                    if (!isPreviewMode) {
                        enterPreviewModeForPinch()
                    }

                    mode = 2
                    isZooming = true
                    startDistance = getDistance(event)
                    lastScale = currentScale

                    // 双指缩放开始时，将 Pivot 设置到图片中心
                    val iv = vBinding.imgSrcBeauty
                    // Moves the pivot back to the centre without clearing translation, so a
                    // dragged image zooms around its own centre.
                    iv.pivotX = iv.width / 2f
                    iv.pivotY = iv.height / 2f

                    return true
                }
            }

            MotionEvent.ACTION_POINTER_UP -> {
                if (event.pointerCount == 2) {
                    mode = 1
                    val remaining = if (event.actionIndex == 0) 1 else 0
                    lastTouchX = event.getX(remaining) + (event.rawX - event.getX(0))
                    lastTouchY = event.getY(remaining) + (event.rawY - event.getY(0))
                }
            }

            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount == 2 && mode == 2) {
                    val currentDistance = getDistance(event)
                    // Changes within 10 px of the start distance do nothing; for example, 200 px
                    // to 208 px leaves the scale as it is.
                    val distanceDiff = abs(currentDistance - startDistance)

                    // 距离变化超过阈值才执行缩放
                    if (distanceDiff > ZOOM_THRESHOLD) {
                        // For example, a start distance of 200 px, a current distance of 300 px
                        // and a lastScale of 1.2 give 1.2 × 1.5 = 1.8.
                        val scaleFactor = currentDistance / startDistance
                        val newScale = (lastScale * scaleFactor).coerceIn(minScale, maxScale)

                        vBinding.imgSrcBeauty.scaleX = newScale
                        vBinding.imgSrcBeauty.scaleY = newScale

                        currentScale = newScale
                        return true
                    }
                }
            }
        }

        // Events not handled above return false.
        return false
    }

    /**
     * 计算两指距离
     */
    private fun getDistance(event: MotionEvent): Float {
        // Uses pointer indices 0 and 1 in the view's local coordinates; only the difference
        // matters, so the origin does not.
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt((x * x + y * y).toDouble()).toFloat()
    }

    /**
     * 隐藏系统栏
     */
    private fun hideSystemUI() {
        // On Android R and later, only the status bar is hidden and a swipe shows it for a moment.
        // Older versions use the fullscreen visibility flags instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let {
                it.hide(WindowInsets.Type.statusBars())
                it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    /**
     * 显示系统栏
     */
    private fun showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Shows the status bar again; on older versions only the layout-stable flag is kept.
            window.insetsController?.show(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
    }

    /**
     * 检查触摸点是否在图片容器内
     */
    private fun isTouchInsideImage(event: MotionEvent): Boolean {
        // Only the visible part of imgPhotoLayout counts, so a touch on a part that is clipped off
        // does not hit.
        val rect = Rect()
        vBinding.imgPhotoLayout.getGlobalVisibleRect(rect)
        return rect.contains(event.rawX.toInt(), event.rawY.toInt())
    }

    /**
     * 旋转 Bitmap
     */
    private fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        // Returns a new bitmap rotated clockwise by angle and filtered for smoothness; for 90° the
        // width and height swap. The source bitmap is left unchanged.
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

}
