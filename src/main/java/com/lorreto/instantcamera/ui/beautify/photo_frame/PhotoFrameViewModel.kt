/*
 * Keeps the photo-frame editor's list of frame choices, the selected frame and cached rotation,
 * scale and opacity values, publishing each through read-only LiveData. The list starts as a
 * single "no frame" entry. loadFrames fetches server records once, puts that entry first and gives
 * the rest local ids. Selecting a frame updates the cache and raises shouldProcessImage, which
 * stays true until setShouldProcessImage clears it. getCurrentFrameOperation merges the cached
 * values into a copy of the selected frame.
 */
package com.lorreto.instantcamera.ui.beautify.photo_frame

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.core.FrameOperation
import com.google.gson.JsonObject

class PhotoFrameViewModel : CommonViewModel() {

    /**
     * Loaded frames get local ids counting up from here (3000, 3001, …), so they never collide
     * with the -1 of the no-frame entry.
     */
    private val FRAME_ID_START = 3000L

    // 数据状态
    private val _frames = MutableLiveData<List<FrameOperation>>()
    val frames: LiveData<List<FrameOperation>> = _frames

    // 当前选中的相框状态
    private val _currentFrame = MutableLiveData<FrameOperation?>()
    val currentFrame: LiveData<FrameOperation?> = _currentFrame

    // 是否需要处理图片处理的标志位
    private val _shouldProcessImage = MutableLiveData(false)
    val shouldProcessImage: LiveData<Boolean> = _shouldProcessImage

    // 加载状态
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState

    // 当前参数缓存
    var currentScale: Float = 1.0f        // 当前缩放
    var currentAlpha: Float = 1.0f        // 当前透明度
    var currentRotation: Float = 0f       // 当前角度

    init {
        // 初始化默认数据
        _frames.value = listOf(createDefaultNoFrame())
        // The no-frame entry is selected from the start, so currentFrame is non-null until
        // something assigns null.
        _currentFrame.value = frames.value?.first()
    }

    /**
     * 错误处理
     */
    private fun handleLoadError(errorMsg: String?, onError: ((String) -> Unit)? = null) {
        // Every failure replaces the whole list with only the no-frame entry, dropping loaded
        // frames, so the next loadFrames call fetches again; onError runs only for a non-null
        // message.
        val operation = createDefaultNoFrame()
        _frames.value = listOf(operation)
        _currentFrame.value = operation
        errorMsg?.let { onError?.invoke(it) }
    }

    /**
     * 触发图片处理的公共方法
     */
    private fun triggerImageProcessing() {
        _shouldProcessImage.value = true
    }


    /**
     * Unlike setCurrentFilter, this keeps the frame's own stored position values instead of
     * resetting them.
     */
    fun applyFrameOperation(frame: FrameOperation) {
        // 更新缓存参数
        currentRotation = frame.framePosition.rotate
        currentScale = frame.framePosition.scale
        currentAlpha = frame.framePosition.opacity

        _currentFrame.value = frame
        triggerImageProcessing()
    }

    /**
     * 更新旋转角度
     */
    fun updateRotation(degrees: Float) {
        // Like updateScale and updateAlpha, this only changes the cache; it neither triggers
        // processing nor alters the stored frame.
        currentRotation = degrees
    }

    fun updateScale(scale: Float) {
        currentScale = scale
    }

    fun updateAlpha(alpha: Float) {
        currentAlpha = alpha
    }

    /**
     * 获取当前相框操作
     */
    fun getCurrentFrameOperation(): FrameOperation {
        // The stored frame is left unchanged; for example, with currentScale 1.5 the returned copy
        // has scale 1.5 while currentFrame keeps its original value.
        return _currentFrame.value?.copy(
            framePosition = _currentFrame.value!!.framePosition.copy(
                rotate = currentRotation,
                scale = currentScale,
                opacity = currentAlpha
            )
        ) ?: createDefaultNoFrame()
    }

    /**
     * 是否选中了相框（未选中“无相框”项）
     */
    fun hasFrameSelected(): Boolean {
        // Only the no-frame id -1 gives false; a null selection counts as selected.
        return !(_currentFrame.value != null && _currentFrame.value!!.localId == -1L)
    }

    fun getCurrentFrameResource(): Any? {
        return _currentFrame.value?.frameUrl
    }

    /**
     * Builds a new instance on every call, pointing frameUrl at a bundled drawable through an
     * android.resource URI.
     */
    fun createDefaultNoFrame() = FrameOperation(
        localId = -1,
        frameName = "无相框",
        frameUrl = "android.resource://" + MineApp.instance().packageName + "/" + R.drawable.empty_apply ,
        framePosition = FrameOperation.Position().apply { // 完整初始化
            rotate = 0f
            scale = 1f
            opacity = 1f
        }
    )

    /**
     * 加载相框列表
     */
    fun loadFrames(
        showLoading: Boolean = true,
        onComplete: ((Boolean) -> Unit)? = null,
        onError: ((String) -> Unit)? = null
    ) {
        // More than one entry means an earlier load succeeded, so the call returns before any
        // request.
        if ((_frames.value?.size ?: 0) > 1) return
        if (showLoading) _loadingState.value = true

        val params = JsonObject().apply {
            addProperty("fileType", "template-frame")
            addProperty("status", 1)
        }

        // 网络检查
        if (!NetworkUtil.hasNetNormal()) {
            handleLoadError(MineApp.instance().getString(R.string.net_error), onError)
            // This is cleared even when showLoading was false.
            _loadingState.value = false
            return
        }

        request(
            block = { RetrofitManager.service.getFrames(1, 100, "zh", params) },
            success = { response ->
                try {
                    if (response.status) {

                        // Null records give an empty list, so the load still reports success with
                        // only the no-frame entry.
                        val rawFrames = response.data.records ?: emptyList()
                        // 本地ID从 FRAME_ID_START 开始递增生成
                        var frameIdCounter = FRAME_ID_START
                        // 转换相框操作并生成ID
                        val frameOperations = rawFrames.mapNotNull { rawFrame ->
                            try {
                                // localId is read before construction, so a record that throws
                                // here still uses up a counter value.
                                FrameOperation(
                                    localId = frameIdCounter++,
                                    frameName = rawFrame.frameName ?: "未命名相框",
                                    frameUrl = rawFrame.frameUrl,
                                    frameId = rawFrame.frameId,
                                    framePosition = rawFrame.framePosition?.copy() ?: FrameOperation.Position()
                                )
                            } catch (e: Exception) {
                                LogUtils.e("相框数据转换错误", e)
                                null
                            }
                        }

                        // 构建最终列表：原始图片 + 相框操作
                        val noframe = createDefaultNoFrame()
                        _frames.value = listOf(noframe) + frameOperations
                        // A successful load resets the selection to no-frame without touching the
                        // cached values.
                        _currentFrame.value = noframe
                        onComplete?.invoke(true)

                        LogUtils.d("相框加载完成", "加载数量=${frameOperations.size}")
                    } else {
                        handleLoadError(response.msg, onError)
                    }
                } catch (e: Exception) {
                    LogUtils.e("数据解析错误", e)
                    handleLoadError(e.message, onError)
                } finally {
                    // Runs for success, a false status and a parsing exception alike.
                    _loadingState.value = false
                }
            },
            error = { error ->
                handleLoadError(error.toString(), onError)
                _loadingState.value = false
            }
        )
    }

    /**
     * 设置当前相框并触发处理
     */
    fun setCurrentFilter(frameId: Long) {
        // An unknown id does nothing, and no processing is triggered.
        _frames.value?.firstOrNull { it.localId == frameId }?.let {

            currentRotation = 0f
            currentScale = 1f
            currentAlpha = 1f
            // 更新当前相框操作的参数
            val updatedFrameOperation = it.copy(
                framePosition = it.framePosition.copy(
                    rotate = currentRotation,
                    scale = currentScale,
                    opacity = currentAlpha
                )
            )

            // The stored selection now holds the defaults 0, 1 and 1 rather than the frame's
            // loaded position.
            _currentFrame.value = updatedFrameOperation
            triggerImageProcessing()
        }
    }

    /**
     * 设置处理标志位
     */
    fun setShouldProcessImage(value: Boolean) {
        // Selection methods only ever set the flag to true; this is the only way to clear it.
        _shouldProcessImage.value = value
    }
}
