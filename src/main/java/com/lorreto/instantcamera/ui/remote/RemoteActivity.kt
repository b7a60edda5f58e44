/*
 * Shows a live RTSP stream from the camera through LibVLC on a TextureView, copies each rendered
 * frame into a bitmap, runs it through either an embedded filter or a GPUImage LUT filter, and
 * displays the result on an ImageView laid over the video. Setup runs once from onCreate through
 * initPama, which creates the player and installs the surface listener whose first
 * surface-available callback starts playback. A set of shared flags (isVideoStreamStopped,
 * isPlayRtspStreamCalled, isVideoReallyPlaying, frameCount, isMaskRemoved) coordinates pausing,
 * resuming, capturing and restarting the stream. The shutter stops the stream and asks the device
 * for a photo, and the result or failure comes back through receiveEvent, which opens the print
 * preview or restores the stream.
 */
package com.lorreto.instantcamera.ui.remote

import android.app.ActivityManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.net.Uri
import android.opengl.GLES20
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.TextureView
import androidx.core.view.isVisible
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.flyco.tablayout.listener.OnTabSelectListener
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityRemoteBinding
import com.lorreto.instantcamera.ui.print_preview.PreLookPrintPreviewActivity
import com.lorreto.instantcamera.utils.camera_local_filter.EmbeddedFilterProcessor
import com.lorreto.instantcamera.utils.filter.GpuImageLutFilter
import com.lorreto.modulecommon.model.EmbeddedFilterType
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.network.NetworkManager
import com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI
import com.lorreto.modulecommon.protocol.camera.receive.FilterFileReceiver
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.CommonConstant
import com.lorreto.modulecommon.utils.ErrorMessageHelper
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import jp.co.cyberagent.android.gpuimage.GPUImage
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import java.io.File

class RemoteActivity : BaseAppActivity<ActivityRemoteBinding>() {

    override val TAG: String = "RemoteActivity"
    /**
     * Tab labels for the capture delay; onTabSelect strips the "s" and parses the rest, so "10s"
     * becomes 10 seconds.
     */
    private val delayPhotographyTimes = arrayOf("0s", "5s", "10s", "20s")
    /**
     * Delay in seconds used by shutterBtnClicked; 0 skips the countdown and captures at once.
     */
    private var selectedDelay = 0
    /**
     * Retry counter shared by the playback check, the exception path and attemptReconnect; it is
     * reset to 0 by the Playing event and by restartVideoStream.
     */
    private var reconnectAttempts = 0
    /**
     * With the first call at 0, a retry chain in playRtspStream makes at most six play attempts
     * (counter values 0 through 5) before it only logs.
     */
    private val MAX_RECONNECT = 5  // 最多重连5次
    /**
     * Created in initVLCPlayer; several lifecycle paths check isInitialized before touching
     * mediaPlayer because lateinit access before initPama would throw.
     */
    private lateinit var libVLC: LibVLC
    lateinit var mediaPlayer: MediaPlayer
    lateinit var surfaceTexture: SurfaceTexture

    /**
     * Only used for frames when currentEmbeddedFilterType is null.
     */
    lateinit var gpuImage: GPUImage
    /**
     * initPama turns this off until a filter event arrives; while it is false, frames are shown
     * without filtering.
     */
    var isFilterEnabled = true
    /**
     * Set only by the VLC Playing event and cleared by pause, capture, mode change and restart;
     * onSurfaceTextureUpdated ignores frames while it is false.
     */
    var isVideoReallyPlaying = false
    /**
     * Counts frames since the last Playing event; the overlay mask stays until it reaches 90.
     */
    var frameCount = 0
    var isMaskRemoved = false
    /**
     * -1 means no GL texture is held; releaseGLResources sets it back to -1 after deleting.
     */
    private var glTextureId = -1
    /**
     * Holds the playback checks, reconnects, restart and delayed finish; every
     * removeCallbacksAndMessages(null) on it cancels all of those pending tasks together, not just
     * its own.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Separate handler so the memory monitor's reposting is not cleared when mainHandler is
     * emptied.
     */
    private val memoryMonitorHandler = Handler(Looper.getMainLooper())
    /**
     * Blocks a second capture until resetCaptureState runs after a photo result, a capture failure
     * or finish.
     */
    private var isCaptureInProgress = false
    /**
     * Time of the last processed frame, used for the 33 ms throttle.
     */
    var lastFilterTime = 0L
    /**
     * When non-null, this embedded filter takes priority over the GPUImage filter for every frame.
     */
    var currentEmbeddedFilterType: EmbeddedFilterType? = null
    /**
     * Cleared on pause and capture and set before each explicit playback start, so the
     * surface-available callback does not start a second playback.
     */
    var isPlayRtspStreamCalled: Boolean = false//是否已调用过播放RTSP
    private var lastMediaRawData: MediaRawData? = null
    /**
     * Set by onPause and takePhotoNow and cleared only after restartVideoStream has re-attached
     * and started playback; delayed playback checks stop when it is true.
     */
    private var isVideoStreamStopped: Boolean = false//标记视频流是否已被关闭
    private var isTabVisible: Boolean = false//标记Tab是否显示
    /**
     * Makes initPama run its setup only once per activity instance.
     */
    private var isVLCInitialized: Boolean = false//标记VLC是否已初始化
    private var lastEffectFile: File? = null
    var isSurfaceReady: Boolean = false

    override fun getViewBinding(inflater: LayoutInflater): ActivityRemoteBinding {
        return ActivityRemoteBinding.inflate(layoutInflater)
    }

    /**
     * 调整视频宽高比
     */
    fun adjustVideoAspectRatio(videoWidth: Int, videoHeight: Int) {
        // Prevents division by zero when the size is not known yet.
        if (videoWidth <= 0 || videoHeight <= 0) return
        val textureView = vBinding.videoTextureView
        val screenWidth = resources.displayMetrics.widthPixels
        val screenHeight = resources.displayMetrics.heightPixels

        // Compares aspect ratios by cross-multiplying integers, so no floats are needed; the later
        // division truncates toward zero.
        val scale: Pair<Int, Int> = if (screenWidth * videoHeight > screenHeight * videoWidth) {
            val finalWidth = screenHeight * videoWidth / videoHeight
            finalWidth to screenHeight
        } else {
            val finalHeight = screenWidth * videoHeight / videoWidth
            screenWidth to finalHeight
        }
        val finalWidth = scale.first
        val finalHeight = scale.second

        val params = textureView.layoutParams
        params.width = finalWidth
        params.height = finalHeight
        textureView.layoutParams = params

        // Re-targets VLC's output to the TextureView's current surface at the new window size; a
        // failure here is only logged and the layout change still applies.
        try {
            val vlcVout = mediaPlayer.vlcVout
            vlcVout.detachViews()
            vlcVout.setVideoSurface(textureView.surfaceTexture)
            vlcVout.setWindowSize(finalWidth, finalHeight)
            vlcVout.attachViews()
        } catch (e: Exception) {
            LogUtils.e(TAG, "[adjustVideoAspectRatio] 调整输出尺寸失败", e)
        }

        textureView.requestLayout()
    }

    /**
     * 获取当前视频尺寸
     */
    fun getVideoDimensions(): Pair<Int, Int> {
        val media = mediaPlayer.media
        if (media == null || media.isReleased) return 0 to 0

        media.tracks?.forEach { track ->
            if (track is IMedia.VideoTrack) {
                return track.width to track.height
            }
        }
        return 0 to 0
    }

    override fun initView() {
        // finish is overridden, so closing also cancels a running countdown and re-enables the
        // shutter.
        vBinding.closeImg.setOnClickListener { finish() }
    }

    override fun initEventAndData() {

    }

    /**
     * Registration makes receiveEvent get the camera's mode, photo, stream and filter events.
     */
    override fun isRegisterEventBus(): Boolean = true

    /**
     * The tab data is set before the tab bar is hidden. initPama installs the surface listener
     * here, before the TextureView is first drawn, so the first surface-available callback is
     * caught.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(vBinding.root)
        initTabLayout()
        vBinding.tabLayout.isVisible = false
        vBinding.imgCountDown.setOnClickListener { toggleTabLayout() }
        vBinding.shutterBtn.setOnClickListener { shutterBtnClicked() }
        initPama()
    }

    /**
     * Starts a capture, either immediately or after the selected countdown; every path ends in
     * takePhotoNow, which stops the stream and sends the photo command.
     */
    private fun shutterBtnClicked() {
        // 防止重复点击
        if (isCaptureInProgress) {
            return
        }

        // The flag and the disabled button stay in place until resetCaptureState.
        isCaptureInProgress = true
        updateShutterButtonState(false)

        // A zero delay bypasses the countdown views entirely.
        if (selectedDelay == 0) {
            takePhotoNow()
            return
        }

        // 显示倒计时
        vBinding.countdownViewBg.isVisible = true
        vBinding.countdownView.isVisible = true
        vBinding.takePhotoImg.setImageResource(R.drawable.ic_remote_camera_shutter_gray)

        // The countdown callback hides its own views before capturing; cancelCountdown in finish
        // and onDestroy prevents a late capture.
        vBinding.countdownView.startCountdown(selectedDelay) {
            // 倒计时结束，隐藏倒计时UI并拍照
            vBinding.countdownViewBg.isVisible = false
            vBinding.countdownView.isVisible = false
            takePhotoNow()
        }
    }

    private fun updateShutterButtonState(enabled: Boolean) {
        vBinding.shutterBtn.isEnabled = enabled
        vBinding.shutterBtn.isClickable = enabled
        // Grey icon while a capture is pending, normal icon otherwise.
        val icon = if (enabled) {
            R.drawable.ic_remote_camera_shutter
        } else {
            R.drawable.ic_remote_camera_shutter_gray
        }
        vBinding.takePhotoImg.setImageResource(icon)
    }

    /**
     * Only showing is animated, with a 200 ms fade from transparent; hiding is immediate.
     */
    private fun toggleTabLayout() {
        isTabVisible = !isTabVisible
        vBinding.tabLayout.isVisible = isTabVisible
        if (isTabVisible) {
            vBinding.tabLayout.alpha = 0f
            vBinding.tabLayout.animate().alpha(1f).setDuration(200).start()
        }
    }

    private fun initTabLayout() {
        vBinding.tabLayout.setTabData(delayPhotographyTimes)
        vBinding.tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                val selectedTime = delayPhotographyTimes[position]
                // Reselecting a tab does nothing, so the delay changes only when a different tab
                // is picked.
                selectedDelay = selectedTime.replace("s", "").toInt()
            }

            override fun onTabReselect(position: Int) {}
        })
    }

    /**
     * Starts playback of the given URL and schedules a check; if the player is not playing by
     * then, it calls itself again with a longer wait, up to MAX_RECONNECT times. The Playing event
     * empties mainHandler, which ends the chain.
     */
    fun playRtspStream(rtspUrl: String) {
        LogUtils.d(TAG, "[playRtspStream] url=$rtspUrl, reconnectAttempts=$reconnectAttempts")

        val networkManager = NetworkManager.getInstance(this)
        // The route result is not used here; playback is attempted whether or not the process
        // could be bound to the camera Wi-Fi.
        ensureRtspNetworkRoute(networkManager)
        logNetworkState()

        // 清除之前的定时任务
        mainHandler.removeCallbacksAndMessages(null)

        try {
            // 播放器状态重置
            mediaPlayer.stop()

            val uri = Uri.parse(rtspUrl)
            val media = Media(libVLC, uri)
            media.setHWDecoderEnabled(true, false)
            mediaPlayer.setMedia(media)
            // The player keeps its own reference from setMedia, so the local handle is released
            // right away.
            media.release()
            mediaPlayer.play()

            // 播放检测的延迟随重连次数递增
            val delayMs = when (reconnectAttempts) {
                0 -> 1000L  // 首次 1秒
                1 -> 2000L  // 第2次 2秒
                2 -> 4000L  // 第3次 4秒
                3 -> 8000L  // 第4次 8秒
                else -> 10000L  // 后续 10秒
            }

            mainHandler.postDelayed({
                // Capture or pause stopped the stream in the meantime, so no retry is wanted.
                if (isVideoStreamStopped) return@postDelayed
                val playing = mediaPlayer.isPlaying
                if (!playing && reconnectAttempts < MAX_RECONNECT) {
                    reconnectAttempts++
                    LogUtils.w(TAG, "[playRtspStream] 播放未开始，重连 ($reconnectAttempts/$MAX_RECONNECT)")
                    playRtspStream(rtspUrl)
                } else if (!playing) {
                    LogUtils.e(TAG, "[playRtspStream] 已达最大重连次数")
                }
            }, delayMs)

        } catch (e: Exception) {
            LogUtils.e(TAG, "[playRtspStream] 播放失败", e)
            if (reconnectAttempts < MAX_RECONNECT) {
                reconnectAttempts++
                mainHandler.postDelayed({
                    playRtspStream(rtspUrl)
                }, (1000L * reconnectAttempts).toLong())
            }
        }
    }

    /**
     * 重连并重试播放
     */
    private fun attemptReconnect() {
        if (reconnectAttempts >= MAX_RECONNECT) {
            return
        }

        reconnectAttempts++
        val delay = calculateReconnectDelay(reconnectAttempts)

        LogUtils.w(TAG, "[attemptReconnect] ${delay}ms后重连 ($reconnectAttempts/${MAX_RECONNECT})")

        // 清除之前的所有回调,避免冲突
        mainHandler.removeCallbacksAndMessages(null)

        mainHandler.postDelayed({
            if (!mediaPlayer.isPlaying) {
                playRtspStream(CommonConstant.RTSP_URL)
            }
        }, delay.toLong())
    }

    /**
     * 计算重连延迟时间
     * 策略: 使用递增延迟
     */
    private fun calculateReconnectDelay(attempt: Int): Long {
        return when (attempt) {
            1 -> 1000L   // 第1次: 1秒后
            2 -> 3000L   // 第2次: 3秒后
            3 -> 5000L   // 第3次: 5秒后
            4 -> 8000L   // 第4次: 8秒后
            else -> 10000L  // 第5次+: 固定10秒
        }
    }

    /**
     * 初始化VLC VideoPlayer（用于显示RTSP视频流）
     */
    private fun initVLCPlayer() {
        // VLC 配置
        val args = arrayListOf<String>().apply {
            add("--rtsp-tcp")                    // 强制 RTSP 走 TCP
            add("--network-caching=1500")        // 1.5秒网络缓冲
            add("--avcodec-hw=mediacodec")
            add("--avcodec-fast")                // 快速解码
            add("--drop-late-frames")            // 丢弃延迟帧
            add("--skip-frames")                 // 跳帧保证实时性
            add("--no-audio")                    // 关闭音频
            add("--avcodec-hw=any")
            add("--avcodec-skiploopfilter=1")    // 降低软解负担
        }

        // The player is built from this LibVLC instance, so onDestroy releases the player before
        // the library.
        libVLC = LibVLC(this, args)
        mediaPlayer = MediaPlayer(libVLC)

        // Event types other than Playing and EncounteredError are ignored.
        mediaPlayer.setEventListener { event ->
            when (event.type) {
                MediaPlayer.Event.Playing -> {
                    LogUtils.i(TAG, "[VLC] Playing - 播放已开始")
                    // A successful start resets retries and cancels the pending playback check.
                    this.reconnectAttempts = 0
                    mainHandler.removeCallbacksAndMessages(null)

                    // Restarts the mask count so the overlay waits another 90 frames after every
                    // (re)start.
                    isVideoReallyPlaying = true
                    frameCount = 0
                    isMaskRemoved = false

                    val (videoWidth, videoHeight) = getVideoDimensions()
                    // Tracks may not report a size yet at Playing, so the size is read once more
                    // after 500 ms and only logged if it is still unknown.
                    if (videoWidth == 0 || videoHeight == 0) {
                        mainHandler.postDelayed({
                            val (w, h) = getVideoDimensions()
                            if (w > 0 && h > 0) {
                                runOnUiThread { adjustVideoAspectRatio(w, h) }
                            } else {
                                LogUtils.e(TAG, "[VLC] 延迟后仍未获取到视频尺寸")
                            }
                        }, 500)
                    } else {
                        runOnUiThread { adjustVideoAspectRatio(videoWidth, videoHeight) }
                    }
                }

                // Errors are only logged; recovery relies on the delayed check in playRtspStream.
                MediaPlayer.Event.EncounteredError -> {
                    LogUtils.e(TAG, "[VLC] EncounteredError - 播放错误")
                    logNetworkState()
                }
            }
        }

        // 监听 TextureView 的 Surface 生命周期
        vBinding.videoTextureView.surfaceTextureListener =
            object : TextureView.SurfaceTextureListener {

                // Binds VLC to the new surface at its current size; the first playback starts here
                // unless a start was already requested through isPlayRtspStreamCalled.
                override fun onSurfaceTextureAvailable(
                    surface: SurfaceTexture, width: Int, height: Int
                ) {
                    isSurfaceReady = true
                    mediaPlayer.vlcVout.apply {
                        setVideoSurface(surface)
                        setWindowSize(width, height)
                        attachViews()
                    }
                    if (!isPlayRtspStreamCalled) {
                        playRtspStream(CommonConstant.RTSP_URL)
                        isPlayRtspStreamCalled = true
                    } else {
                        LogUtils.d(TAG, "[onSurfaceTextureAvailable] playRtspStream 已调用，跳过")
                    }
                    // 延迟调整尺寸，确保布局完成
                    vBinding.videoTextureView.postDelayed({
                        val (videoWidth, videoHeight) = getVideoDimensions()
                        val finalWidth = if (videoWidth > 0) videoWidth else 1280
                        val finalHeight = if (videoHeight > 0) videoHeight else 720
                        adjustVideoAspectRatio(finalWidth, finalHeight)
                    }, 100)
                }

                // Resizes only when the video size is known; otherwise the current layout is kept.
                override fun onSurfaceTextureSizeChanged(
                    surface: SurfaceTexture, width: Int, height: Int
                ) {
                    val (videoWidth, videoHeight) = getVideoDimensions()
                    if (videoWidth > 0 && videoHeight > 0) {
                        adjustVideoAspectRatio(videoWidth, videoHeight)
                    }
                }

                // Returning true lets the TextureView release its SurfaceTexture, after VLC has
                // been detached from it.
                override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) =
                    true.also { mediaPlayer.vlcVout.detachViews() }

                // Per-frame path: skip until playback is real, hold the mask for 90 frames, then
                // copy, throttle, filter and display each frame on filteredImageView.
                override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                    // 只在视频真正开始后才处理
                    if (!isVideoReallyPlaying) return

                    frameCount++

                    // 去除遮罩
                    if (!isMaskRemoved) {
                        // At 30 fps the 90 frames cover about 3 s; clearing the background and
                        // dismissing the global loading dialog reveal the stream.
                        if (frameCount >= 90) {  // 累计90帧后去除遮罩
                            isMaskRemoved = true
                            vBinding.filteredImageView.setBackgroundColor(Color.TRANSPARENT)
                            DxUILoadingDialog.dismissGlobal()
                        } else {
                            return  // 遮罩期间，不处理
                        }
                    }

                    // 滤镜处理
                    val bitmap: Bitmap? = vBinding.videoTextureView.bitmap
                    if (bitmap != null) {
                        // 帧率限制：每33ms处理一次（30fps）
                        val currentTime = System.currentTimeMillis()
                        // Frames closer than 33 ms to the last processed one are dropped; for
                        // example, frames at 1000, 1020 and 1034 ms give 1000 and 1034 processed
                        // and 1020 recycled.
                        if (currentTime - lastFilterTime < 33) {
                            bitmap.recycle()
                            return
                        }
                        lastFilterTime = currentTime

                        try {
                            // Without a filter, the copy itself is displayed, so it is not
                            // recycled here.
                            if (!isFilterEnabled) {
                                vBinding.filteredImageView.setImageBitmap(bitmap)
                                return
                            }
                            // The embedded filter wins whenever a type is set; otherwise GPUImage
                            // renders the copy through its current filter and returns a new
                            // bitmap.
                            val outputBitmap = when {
                                // 使用内置滤镜（EmbeddedFilterProcessor）
                                currentEmbeddedFilterType != null -> {
                                    EmbeddedFilterProcessor.applyFilter(bitmap, currentEmbeddedFilterType!!)
                                }
                                // 使用GPUImage滤镜
                                else -> {
                                    gpuImage.setImage(bitmap)
                                    gpuImage.getBitmapWithFilterApplied()
                                }
                            }
                            vBinding.filteredImageView.setImageBitmap(outputBitmap)
                            // The source copy is recycled once the filtered result has been handed
                            // to the ImageView.
                            bitmap.recycle()
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "[onSurfaceTextureUpdated] 帧滤镜处理失败", e)
                            // Checks isRecycled because the exception may come after the copy was
                            // already recycled.
                            if (!bitmap.isRecycled) {
                                bitmap.recycle()
                            }
                        }
                    }
                }
            }
    }

    /**
     * 初始化SurfaceTexture
     */
    private fun initSurfaceTexture() {
        val textures = IntArray(1)
        GLES20.glGenTextures(1, textures, 0)
        glTextureId = textures[0]
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, glTextureId)
        // 设置为LINEAR，画质更平滑
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MIN_FILTER,
            GLES20.GL_LINEAR
        )
        GLES20.glTexParameteri(
            GLES20.GL_TEXTURE_2D,
            GLES20.GL_TEXTURE_MAG_FILTER,
            GLES20.GL_LINEAR
        )

        surfaceTexture = SurfaceTexture(glTextureId).apply {
            setOnFrameAvailableListener { }
        }
    }

    /**
     * Teardown order: cancel the countdown and pending tasks, ask the camera to stop streaming,
     * then stop, detach and release the player before LibVLC, and finally free the GL texture and
     * SurfaceTexture.
     */
    override fun onDestroy() {
        super.onDestroy()
        vBinding.countdownView.cancelCountdown()
        mainHandler.removeCallbacksAndMessages(null)

        // 尝试关闭真实画面请求
        CameraProtocolAPI.setRtspStreamEnabled(false)

        // 停止播放并释放VLC资源
        mediaPlayer.stop()
        mediaPlayer.vlcVout.detachViews()
        mediaPlayer.release()
        libVLC.release()

        try {
            GLES20.glDeleteTextures(1, intArrayOf(glTextureId), 0)
            surfaceTexture.release() // 统一释放
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stops local playback and the camera stream but keeps the player and surfaces so onResume can
     * restart; the process's network binding is released as well.
     */
    override fun onPause() {
        super.onPause()
        LogUtils.d(TAG, "[onPause] 停止视频流")
        logNetworkState()

        try {
            // 停止 MediaPlayer 并分离 Surface
            if (this::mediaPlayer.isInitialized) {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                    mediaPlayer.vlcVout.detachViews()
                }
            }

            // 同时通知相机关掉真实画面请求，节省网络带宽
            if (!isVideoStreamStopped) {
                com.lorreto.modulecommon.protocol.camera.CameraProtocolAPI.setRtspStreamEnabled(false)
            }

            // 标记视频流已停止，但不销毁相关对象，以便 onResume 恢复
            isVideoStreamStopped = true
            isVideoReallyPlaying = false
            // Clearing this lets a later surface-available callback or restart start playback
            // again.
            isPlayRtspStreamCalled = false

        } catch (e: Exception) {
            LogUtils.e(TAG, "[onPause] 停止视频流失败", e)
        }

        // 解除进程网络绑定
        try {
            NetworkManager.getInstance(this).unbindAppNetwork()
        } catch (e: Exception) {
            LogUtils.e(TAG, "[onPause] 解除进程网络绑定失败", e)
        }
    }

    /**
     * Refreshes network state and, if the stream was stopped, restarts it once the TextureView has
     * a measured size; posting to the view waits for layout.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "[onResume] 检查是否需要重启视频流")
        logNetworkState()

        try {
            // 触发 Wi-Fi/网络状态刷新
            NetworkManager.getInstance(this).refreshNetworkStateOnResume()
        } catch (e: Exception) {
            LogUtils.e(TAG, "[onResume] 刷新网络状态失败", e)
        }

        if (isVideoStreamStopped) {
            vBinding.videoTextureView.post {
                val width = vBinding.videoTextureView.width
                val height = vBinding.videoTextureView.height
                if (width > 0 && height > 0) {
                    restartVideoStream()
                } else {
                    LogUtils.w(TAG, "[onResume] TextureView 尺寸异常，延迟重试")
                    // A zero-size view gets one more attempt after 300 ms, skipped if something
                    // else restarted the stream first.
                    mainHandler.postDelayed({
                        if (isVideoStreamStopped) {
                            restartVideoStream()
                        }
                    }, 300)
                }
            }
        }
    }

    /**
     * Any exit, including the close button and mode changes, first cancels the countdown and
     * restores the shutter state.
     */
    override fun finish() {
        cancelPendingCaptureFlow()
        super.finish()
    }

    private fun cancelPendingCaptureFlow() {
        vBinding.countdownView.cancelCountdown()
        resetCaptureState()
    }

    /**
     * 重启视频流（从拍照返回后）
     */
    private fun restartVideoStream() {
        // Resetting these flags makes the overlay hide raw frames again until 90 new frames
        // arrive.
        vBinding.filteredImageView.setBackgroundColor(Color.BLACK)
        isVideoReallyPlaying = false
        frameCount = 0
        isMaskRemoved = false

        try {
            logNetworkState()
            DxUILoadingDialog.show(this,
                getString(R.string.tip_camera_live_wait)
            )
            ensureRtspNetworkRoute(NetworkManager.getInstance(this))

            // 1. 发送开启视频流指令
            CameraProtocolAPI.setRtspStreamEnabled(true)

            // 2. 延迟后重新绑定 Surface 并播放
            mainHandler.postDelayed({
                if (!this::mediaPlayer.isInitialized) {
                    LogUtils.e(TAG, "[restartVideoStream] MediaPlayer未初始化")
                    DxUILoadingDialog.dismissGlobal()
                    return@postDelayed
                }

                try {
                    val surfaceView = vBinding.videoTextureView
                    val width = surfaceView.width
                    val height = surfaceView.height

                    if (width > 0 && height > 0) {
                        mediaPlayer.vlcVout.apply {
                            detachViews()
                            setVideoSurface(surfaceView.surfaceTexture)
                            setWindowSize(width, height)
                            attachViews()
                        }

                        // The counter is reset and the flag set before playing so the surface
                        // callback does not start a second playback; isVideoStreamStopped is
                        // cleared only on this success path, so the other paths leave the stream
                        // marked stopped.
                        reconnectAttempts = 0
                        isPlayRtspStreamCalled = true
                        playRtspStream(CommonConstant.RTSP_URL)
                        isVideoStreamStopped = false
                    } else {
                        LogUtils.e(TAG, "[restartVideoStream] TextureView 尺寸为 0")
                        DxUILoadingDialog.dismissGlobal()
                        DxUIToast.showLong("视频加载失败，请重新进入")
                    }
                } catch (e: Exception) {
                    LogUtils.e(TAG, "[restartVideoStream] 重启VLC失败", e)
                    DxUILoadingDialog.dismissGlobal()
                    DxUIToast.showLong("视频流加载失败：${e.message}")
                }
            }, 800)

        } catch (e: Exception) {
            LogUtils.e(TAG, "[restartVideoStream] 请求开启视频流失败", e)
            DxUILoadingDialog.dismissGlobal()
            DxUIToast.showLong("无法连接相机视频流")
        }
    }

    /**
     * Dispatches bus events by code; codes not listed are ignored, and null events return after
     * the base class has handled them.
     */
    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        if (event == null) return
        when (event.code) {
            13003 -> {
                // The payload is treated as a camera mode only when it is an Int.
                val modeValue = event.data as? Int
                if (modeValue != null) {
                    handleCameraModeChanged(modeValue)
                }
            }

            15002 -> {
                LogUtils.d(TAG, "[receiveEvent] 视频流关闭成功")
            }

            15004 -> {
                LogUtils.e(TAG, "[receiveEvent] 关闭视频流失败")
            }

            90034 -> {
                // A payload of the wrong type becomes null, which handleTakePhotoResult reports as
                // a receive failure.
                val data = event.data as? MediaRawData
                handleTakePhotoResult(data)
            }

            // On capture failure the capture state is reset, the helper's message is shown, and
            // the stream is restored after 500 ms if the capture had stopped it.
            80034 -> {
                DxUILoadingDialog.dismissGlobal()
                resetCaptureState()
                val msg = ErrorMessageHelper.getErrorMessage(this@RemoteActivity, event.code, event.data)
                DxUIToast.showLong(msg)

                if (isVideoStreamStopped) {
                    LogUtils.d(TAG, "[receiveEvent] 拍照回传失败，尝试恢复视频流")
                    mainHandler.postDelayed({ restartVideoStream() }, 500)
                }
            }

            17008 -> {
                // Filter payloads are applied on the UI thread; a local filter is matched by
                // filterName against EmbeddedFilterType, and any other is loaded as a LUT from
                // filePath.
                val filterData = event.data as? FilterFileReceiver.FilterFileResponse
                if (filterData != null) {
                    LogUtils.d(
                        TAG,
                        "[receiveEvent] 收到滤镜文件: ${filterData.filterName}, isLocal=${filterData.isLocal}"
                    )

                    runOnUiThread {
                        if (filterData.isLocal) {
                            // 根据 filterName 找到对应的本地枚举
                            val type = EmbeddedFilterType.values().find { it.filterName == filterData.filterName }
                            if (type != null) {
                                applyLocalEmbeddedFilter(type)
                            } else {
                                LogUtils.w(TAG, "[receiveEvent] 本地滤镜枚举未匹配: ${filterData.filterName}")
                                // An unknown local name turns filtering off, so raw frames are
                                // shown instead of keeping the previous filter.
                                isFilterEnabled = false
                            }
                        } else {
                            applyFilter(filterData.filePath)
                        }
                    }
                }
            }
            17009 -> {
                LogUtils.e(TAG, "[receiveEvent] 滤镜文件接收失败: ${event.data}")
            }
        }
    }

    /**
     * Mode 4 is ignored. Any other mode stops local playback and the camera stream, shows a toast
     * and finishes after 1 s, or finishes at once if stopping throws. The log prints the mode in
     * hex, so 10 appears as 0xa.
     */
    private fun handleCameraModeChanged(mode: Int) {
        LogUtils.d(TAG, "[handleCameraModeChanged] 相机模式: 0x${mode.toString(16)}")
        if (mode == 4) {
            return
        }
        try {
            // 切换模式时都要确保停止视频流
            if (this::mediaPlayer.isInitialized) {
                mediaPlayer.stop()
                mediaPlayer.vlcVout.detachViews()
            }

            // 重置相关标志位
            isVideoReallyPlaying = false

            // 发送关闭视频流指令，要求相机停止推流
            CameraProtocolAPI.setRtspStreamEnabled(false)

            DxUIToast.showLong(getString(R.string.exit_remote))
            mainHandler.postDelayed({
                finish()
            }, 1000)

        } catch (e: Exception) {
            LogUtils.e(TAG, "[handleCameraModeChanged] 处理失败", e)
            finish()
        }
    }

    /**
     * 处理拍照结果，跳转预览页面
     */
    private fun handleTakePhotoResult(data: MediaRawData?) {
        DxUILoadingDialog.dismissGlobal()
        resetCaptureState()

        if (data == null) {
            DxUIToast.showLong(
                getString(R.string.camera_photo_receive_fail)
            )
            return
        }

        try {
            // 提交照片数据并打开打印预览
            LocalDataUtils._preparePicLs.postValue(mutableListOf(data))
            ActivityUtils.startActivity(PreLookPrintPreviewActivity::class.java)
        } catch (e: Exception) {
            LogUtils.e(TAG, "[handleTakePhotoResult] 处理失败", e)
            DxUIToast.showLong(
                getString(R.string.process_camera_photo_failed)
            )
        }
    }

    /**
     * Clears the capture guard, hides the countdown views and restores the shutter.
     */
    private fun resetCaptureState() {
        this.isCaptureInProgress = false
        vBinding.countdownViewBg.isVisible = false
        vBinding.countdownView.isVisible = false
        updateShutterButtonState(true)
    }

    //停止视频流并立即拍照
    private fun takePhotoNow() {

        DxUILoadingDialog.show(
            this,
            getString(R.string.capturing)
        )

        try {
            // 停止视频流以节省带宽
            LogUtils.d(TAG, "[takePhotoNow] 停止视频流以节省带宽")
            CameraProtocolAPI.setRtspStreamEnabled(false)

            // 停止本地视频播放
            if (this::mediaPlayer.isInitialized) {
                mediaPlayer.stop()
                mediaPlayer.vlcVout.detachViews()
            }
            isVideoStreamStopped = true
            isVideoReallyPlaying = false
            isPlayRtspStreamCalled = false
        } catch (e: Exception) {
            LogUtils.e(TAG, "[takePhotoNow] 停止视频流失败", e)
        }

        // 发送拍照指令
        deviceVM.takePhoto()
    }

    /**
     * 释放GL资源
     */
    private fun releaseGLResources() {
        mainHandler.post {
            try {
                if (glTextureId != -1) {
                    GLES20.glDeleteTextures(1, intArrayOf(glTextureId), 0)
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "[releaseGLResources] glDeleteTextures 失败", e)
            }

            try {
                if (::surfaceTexture.isInitialized) {
                    surfaceTexture.release()
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "[releaseGLResources] surfaceTexture.release 失败", e)
            }

            glTextureId = -1  // 标记为已释放
        }
    }

    private fun logNetworkState() {
    }

    /**
     * Switches to the GPUImage path by clearing the embedded type and loading a LUT filter from
     * the given file; any exception turns filtering off and shows a failure toast.
     */
    private fun applyFilter(filePath: String) {
        try {
            // 清除内置滤镜，使用GPUImage滤镜
            currentEmbeddedFilterType = null
            gpuImage.setFilter(GpuImageLutFilter(this, lutFilePath = filePath))
            isFilterEnabled = true

            DxUIToast.showLong(
                getString(R.string.filter_applied_fmt, filePath)
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "[applyFilter] 应用滤镜失败", e)
            isFilterEnabled = false
            DxUIToast.showLong(
                getString(R.string.filter_apply_failed)
            )
        }
    }

    /**
     * 应用内置滤镜
     */
    private fun applyLocalEmbeddedFilter(filterType: EmbeddedFilterType) {
        currentEmbeddedFilterType = filterType
        isFilterEnabled = true

        DxUIToast.showLong(
            getString(R.string.filter_applied_fmt, filterType.filterName)
        )
    }

    /**
     * Builds the path of a cube LUT file inside the camera filter directory.
     */
    fun getLutFilePath(): String {
        return "${FileUtils.getDirCameraFilterPath()}/test_filter2.cube"
    }

    /**
     * One-time setup: mask and flags, GL texture, GPUImage, loading dialog, then VLC. gpuImage is
     * created before initVLCPlayer installs the frame callback that may use it.
     */
    fun initPama() {
        // 幂等性校验：防止重复初始化
        if (isVLCInitialized) {
            LogUtils.d(TAG, "[initPama] VLC 已初始化，跳过")
            return
        }

        vBinding.filteredImageView.setBackgroundColor(Color.BLACK)
        isVideoReallyPlaying = false
        frameCount = 0
        isMaskRemoved = false

        // 初始化SurfaceTexture和GPUImage
        initSurfaceTexture()
        gpuImage = GPUImage(this)

        // 默认关闭滤镜（等获取到滤镜信息再启用）
        isFilterEnabled = false

        // 显示加载动画
        DxUILoadingDialog.show(
            this,
            getString(R.string.tip_camera_live_wait)
        )

        // 初始化VLC
        initVLCPlayer()

        // 标记 VLC 已初始化
        isVLCInitialized = true
    }


    /**
     * Returns false when the camera Wi-Fi is not connected or an exception occurs. If the active
     * network differs from the camera network, it binds the process to the camera Wi-Fi and
     * returns that call's result; otherwise it returns true.
     */
    private fun ensureRtspNetworkRoute(networkManager: NetworkManager): Boolean {
        return try {
            val hasCameraWifi = networkManager.isCameraWifiConnected()
            val cameraNetwork = networkManager.getCameraWifiNetwork()
            val activeNetwork = networkManager.getActiveNetwork()

            if (!hasCameraWifi || cameraNetwork == null) {
                LogUtils.e(TAG, "[ensureRtspNetworkRoute] 未连接相机 Wi-Fi")
                return false
            }

            if (activeNetwork != cameraNetwork) {
                networkManager.bindProcessToCameraWifi()
            } else {
                true
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "[ensureRtspNetworkRoute] 绑定路由异常", e)
            false
        }
    }

    // ====================== 内存监控Runnable ======================
    private val memoryMonitorRunnable = object : Runnable {
        override fun run() {
            val memInfo = ActivityManager.MemoryInfo()
            val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
            am.getMemoryInfo(memInfo)

            // 检查内存阈值
            if (memInfo.lowMemory) {
                LogUtils.w(TAG, "[MemoryMonitor] 系统内存不足，释放资源")
                // 释放非必要资源
                releaseGLResources()
            }

            // 继续监控
            memoryMonitorHandler.postDelayed(this, 5000)
        }
    }
}
