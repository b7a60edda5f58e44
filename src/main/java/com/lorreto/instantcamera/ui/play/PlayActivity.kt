/*
 * Plays one MediaRawData video with ExoPlayer under a custom overlay (top bar, bottom bar, seek
 * bar, centre play/pause buttons), and first fetches the file from the device when the video has
 * no local path. onCreate reads the video from the intent and wires the views. It then either
 * builds the player at once, or shows a progress dialog and asks getDeviceVM() for the file;
 * progress, success and failure come back through receiveEvent. On success the file is moved into
 * a backup folder, and the player is built and starts playing once ready. A main-looper Handler
 * runs a one-second progress tick and a three-second auto-hide of the controls, and the back,
 * cancel and failure paths all finish through finishSafeSelf, which hands the video back as the
 * activity result.
 */
package com.lorreto.instantcamera.ui.play

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.getDeviceVM
import com.lorreto.instantcamera.databinding.ActivityPlayBinding
import com.lorreto.instantcamera.ui.widget.DownloadProgressDialog
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.ErrorMessageHelper
import com.lorreto.modulecommon.utils.FileUtils
import java.util.concurrent.TimeUnit

class PlayActivity : BaseAppActivity<ActivityPlayBinding>() {

    /**
     * The seek bar works in percent (max 100), so playback positions are converted to and from
     * 0..100 against the player's duration.
     */
    companion object {
        const val EXTRA_DOWNLOADED_VIDEO = "extra_downloaded_video"
        const val RESULT_VIDEO_DOWNLOADED = 1001
        private const val EXTRA_IS_TAP_TO_TAP = "isTapToTap"
        private const val KEY_IS_FULLSCREEN = "isFullscreen"
        private const val PROGRESS_UPDATE_INTERVAL_MS = 1000L
        private const val HIDE_CONTROLS_DELAY_MS = 3000L
        private const val DOUBLE_CLICK_TIME_DELTA_MS = 300L
    }

    override val TAG: String = "PlayActivity"
    override fun getViewBinding(inflater: LayoutInflater) = ActivityPlayBinding.inflate(inflater)
    override fun initView() {}
    override fun initEventAndData() {}
    override fun isRegisterEventBus() = true

    /**
     * Must be set by parseIntent before anything else runs; after a successful download it is
     * replaced by a copy that carries the new local path.
     */
    private lateinit var video: MediaRawData
    /**
     * Stays null until a download succeeds; finishSafeSelf prefers it over video when building the
     * result.
     */
    private var downloadedVideo: MediaRawData? = null

    private var exoPlayer: ExoPlayer? = null
    private var isFullscreen = false
    /**
     * Cleared while the user drags the seek bar so the one-second tick does not move the thumb
     * under their finger.
     */
    private var shouldUpdateSeekbar = true
    private var isPlaying = false
    /**
     * Holds the time of the last single tap, or 0 right after a double tap, so a third quick tap
     * counts as a new single tap.
     */
    private var lastClickTime = 0L
    private var wasPlayingBeforePause = false
    /**
     * Set just before initPlayer and consumed on the first STATE_READY, so playback starts only
     * after the media is prepared.
     */
    private var shouldAutoPlay : Boolean = false

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by showControls and removed before each re-post, so the three-second countdown always
     * restarts from the latest interaction.
     */
    private val hideRunnable = Runnable { hideControls() }

    private var progressDialog: DownloadProgressDialog? = null
    private var isTapToTap = false

    /**
     * Re-posts itself after each run, so once started it ticks every second until
     * stopProgressUpdate removes it.
     */
    private val progressUpdateRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, PROGRESS_UPDATE_INTERVAL_MS)
        }
    }

    /**
     * The order matters: parseIntent must run first because the other steps read isTapToTap and
     * video, and loadVideo may already show the dialog or build the player before the buttons get
     * their listeners in setupViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parseIntent()
        initializeProgressBar()
        setupSaveButton()
        setupPlayerViewClickListener()
        loadVideo(savedInstanceState)
        setupViews()
    }

    private fun parseIntent() {
        // The flag is looked up first in a nested bundle stored under the same key, then in the
        // top-level extras, and defaults to false.
        isTapToTap = intent.getBundleExtra(EXTRA_IS_TAP_TO_TAP)?.getBoolean(EXTRA_IS_TAP_TO_TAP, false)
            ?: intent.extras?.getBoolean(EXTRA_IS_TAP_TO_TAP, false) ?: false
        // The activity cannot run without a MediaRawData, so a missing or wrongly typed extra
        // throws and stops creation.
        video = intent.getSerializableExtra("") as? MediaRawData
            ?: throw IllegalStateException("Video data is required")
    }

    private fun initializeProgressBar() {
        vBinding.seekBar.progress = 0
        vBinding.seekBar.max = 100
        vBinding.tvTime.text = "00:00/00:00"
    }

    /**
     * The save button is shown and wired only in the tap-to-tap mode; otherwise it keeps whatever
     * visibility the layout gives it.
     */
    private fun setupSaveButton() {
        if (isTapToTap) {
            vBinding.btnSave.visibility = View.VISIBLE
            vBinding.btnSave.setOnClickListener { saveLocal() }
        }
    }

    /**
     * The first tap of a double tap has already toggled the controls, because the double tap is
     * only recognised when the second tap arrives within 300 ms. handleDoubleClick then shows the
     * controls again.
     */
    private fun setupPlayerViewClickListener() {
        vBinding.playerView.setOnClickListener {
            val clickTime = System.currentTimeMillis()
            if (clickTime - lastClickTime < DOUBLE_CLICK_TIME_DELTA_MS) {
                handleDoubleClick()
                lastClickTime = 0L
            } else {
                toggleControls()
                lastClickTime = clickTime
            }
        }
    }

    /**
     * An empty videoPath means the file is not local. The download runs only when thumbPath is
     * non-empty, and its result arrives later through receiveEvent. With both paths empty no
     * player is ever created and the screen stays idle.
     */
    private fun loadVideo(savedInstanceState: Bundle?) {
        // 记录加载视频时的详细信息
        val videoDisplayName = video.displayName
        val videoPathStr = video.videoPath
        val thumbPath = video.thumbPath
        LogUtils.i(
            TAG,
            "【视频加载】开始加载视频: displayName=$videoDisplayName, videoPath=$videoPathStr, thumbPath=$thumbPath"
        )

        if (video.videoPath.isEmpty()) {
            LogUtils.i(TAG, "【视频加载】视频未下载，准备从设备下载")
            if (video.thumbPath.isNotEmpty()) {
                // video.videoPath 为空，需要重新下载视频
                LogUtils.i(TAG, "【视频加载】开始下载视频: displayName=${video.displayName}")
                showProgressDialog()
                getDeviceVM().getVideo(video.displayName)
            } else {
                LogUtils.w(TAG, "【视频加载】❌ 缩略图路径为空，无法下载")
            }
        } else {
            LogUtils.i(TAG, "【视频加载】视频已存在，直接播放: videoPath=${video.videoPath}")
            shouldAutoPlay = true
            // Only this branch builds the player at once; in the download branch initPlayer runs
            // from handleVideoDownloadSuccess.
            initPlayer()
        }
        // The saved fullscreen state is restored after the player branch, whichever branch ran, so
        // the layout matches the previous instance even while a download is pending.
        savedInstanceState?.let {
            isFullscreen = it.getBoolean(KEY_IS_FULLSCREEN, false)
            if (isFullscreen) enterFullscreen()
        }
    }

    private fun setupViews() {
        vBinding.btnBack.setOnClickListener { 
            if (isFullscreen) {
                exitFullscreen()
            } else {
                finishSafeSelf()
            }
        }
        vBinding.btnFullscreen.setOnClickListener {
            toggleFullscreen()
            showControls()
        }
        vBinding.btnCenterPlay.setOnClickListener {
            handleCenterPlayClick()
            showControls()
        }
        vBinding.btnCenterPause.setOnClickListener {
            togglePlayPause()
            showControls()
        }
        vBinding.btnPlayPause.setOnClickListener {
            handlePlayPauseButtonClick()
            showControls()
        }
        vBinding.topBar.setOnClickListener {
            // 空处理，阻止事件传递
        }
        vBinding.bottomBar.setOnClickListener {
            // 空处理，阻止事件传递
        }
    }

    /**
     * Like the centre and bottom play buttons, a finished video is restarted from zero and any
     * other state toggles play/pause; a double tap does nothing to playback before the player
     * exists.
     */
    private fun handleDoubleClick() {
        exoPlayer?.let { player ->
            if (player.playbackState == Player.STATE_ENDED) restartPlayback()
            else togglePlayPause()
        }
        showControls()
    }

    private fun handleCenterPlayClick() {
        exoPlayer?.let { player ->
            if (player.playbackState == Player.STATE_ENDED) restartPlayback()
            else togglePlayPause()
        }
    }

    private fun handlePlayPauseButtonClick() {
        exoPlayer?.let { player ->
            if (player.playbackState == Player.STATE_ENDED) restartPlayback()
            else togglePlayPause()
        }
    }

    /**
     * Seeking to 0 alone would leave an ended player idle; setting playWhenReady makes it play
     * again.
     */
    private fun restartPlayback() {
        exoPlayer?.apply {
            seekTo(0)
            playWhenReady = true
        }
    }

    /**
     * The centre buttons are shown only while either bar is visible. The pause button shows when
     * playing and the play button when not; with the bars hidden, both are hidden.
     */
    private fun updateCenterButtonVisibility() {
        val areControlsVisible = vBinding.topBar.isVisible || vBinding.bottomBar.isVisible
        if (!areControlsVisible) {
            vBinding.btnCenterPlay.isVisible = false
            vBinding.btnCenterPause.isVisible = false
        } else if (isPlaying) {
            vBinding.btnCenterPause.isVisible = true
            vBinding.btnCenterPlay.isVisible = false
        } else {
            vBinding.btnCenterPlay.isVisible = true
            vBinding.btnCenterPause.isVisible = false
        }
    }

    /**
     * This guard matters on the download path, where a failed backup or an empty downloaded path
     * can leave videoPath empty.
     */
    private fun initPlayer() {
        if (video.videoPath.isEmpty()) {
            DxUIToast.showLong(
                getString(R.string.video_path_null_can_not_play)
            )
            return
        }

        initializeProgressBar()

        // The built-in controller is turned off because this screen draws its own overlay and
        // drives the player through its own buttons.
        exoPlayer = ExoPlayer.Builder(this).build().apply {
            vBinding.playerView.player = this
            vBinding.playerView.useController = false
            setMediaItem(MediaItem.fromUri(video.videoPath))
            prepare()
            addListener(createPlayerListener())
        }
        // The seek bar listener and progress tick are installed only once a player exists, so
        // neither does anything before that.
        setupSeekBarListener()
        startProgressUpdate()
    }

    /**
     * isPlaying mirrors the player and drives the icon and centre buttons. Starting playback hides
     * the overlay at once; stopping shows it, and it auto-hides again after three seconds.
     */
    private fun createPlayerListener() = object : Player.Listener {
        override fun onIsPlayingChanged(playing: Boolean) {
            isPlaying = playing
            updatePlayPauseButton(playing)
            if (playing) hideControls()
            else showControls()
            updateCenterButtonVisibility()
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_READY -> {
                    updateDuration()
                    updateCenterButtonVisibility()

                    // Auto-play if a play action is pending
                    if (shouldAutoPlay) {
                        // The flag is cleared before playWhenReady is set, so later returns to
                        // STATE_READY (after a seek, for example) do not force playback again.
                        shouldAutoPlay = false
                        exoPlayer?.playWhenReady = true
                    }

                    // At position 0 the bar and time label are reset to 0/duration; the duration >
                    // 0 check skips the label while the length is still unknown.
                    exoPlayer?.let { player ->
                        if (player.currentPosition == 0L) {
                            vBinding.seekBar.progress = 0
                            if (player.duration > 0) updateTimeText(0L, player.duration)
                        }
                    }
                }

                Player.STATE_ENDED -> handlePlaybackEnded()
            }
        }
    }

    /**
     * The STATE_ENDED path sets the paused UI directly and shows the controls, so the centre play
     * button is visible and restarts via restartPlayback.
     */
    private fun handlePlaybackEnded() {
        isPlaying = false
        updatePlayPauseButton(false)
        updateCenterButtonVisibility()
        showControls()
    }

    private fun setupSeekBarListener() {
        vBinding.seekBar.setOnSeekBarChangeListener(object :
            android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: android.widget.SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    exoPlayer?.let {
                        val duration = it.duration
                        if (duration > 0) {
                            // The seek uses Long integer arithmetic; for a 90 000 ms video at
                            // progress 25 it seeks to 22 500 ms and the label reads 00:22/01:30.
                            val seekPosition = (duration * progress / 100)
                            it.seekTo(seekPosition)
                            updateTimeText(seekPosition, duration)
                        }
                    }
                }
            }

            // These two callbacks bracket a drag; between them only onProgressChanged updates the
            // time label.
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {
                shouldUpdateSeekbar = false
            }

            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {
                shouldUpdateSeekbar = true
            }
        })
    }

    private fun startProgressUpdate() {
        handler.postDelayed(progressUpdateRunnable, PROGRESS_UPDATE_INTERVAL_MS)
    }

    private fun stopProgressUpdate() {
        handler.removeCallbacks(progressUpdateRunnable)
    }

    /**
     * Example: at 30 000 ms of a 120 000 ms video the bar is set to 25. The value is clamped to
     * 0..100, and the whole update is skipped while the duration is not positive.
     */
    private fun updateProgress() {
        exoPlayer?.let { player ->
            if (shouldUpdateSeekbar) {
                val duration = player.duration
                if (duration > 0) {
                    val progress = (player.currentPosition * 100 / duration).toInt()
                    vBinding.seekBar.progress = progress.coerceIn(0, 100)
                    updateTimeText(player.currentPosition, duration)
                }
            }
        }
    }

    /**
     * The bar max is set back to 100 to keep the percent scale; the label starts at 00:00 against
     * the known duration.
     */
    private fun updateDuration() {
        exoPlayer?.let {
            val duration = it.duration
            vBinding.seekBar.max = 100
            updateTimeText(0L, duration)
        }
    }

    private fun updatePlayPauseButton(isPlaying: Boolean) {
        val iconRes = if (isPlaying) R.drawable.ic_video_pause
        else R.drawable.ic_video_play
        vBinding.btnPlayPause.setImageResource(iconRes)
    }

    private fun updateTimeText(position: Long, duration: Long) {
        vBinding.tvTime.text = "${formatTime(position)}/${formatTime(duration)}"
    }

    /**
     * Minutes are not wrapped into hours: 125 000 ms gives 02:05, and 3 725 000 ms gives 62:05.
     */
    private fun formatTime(time: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(time)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(time) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(time))
        return String.format("%02d:%02d", minutes, seconds)
    }

    private fun toggleControls() {
        if (vBinding.topBar.isVisible) hideControls()
        else showControls()
    }

    /**
     * Any tap on the overlay buttons passes through here, which keeps the controls up for another
     * three seconds.
     */
    private fun showControls() {
        vBinding.topBar.isVisible = true
        vBinding.bottomBar.isVisible = true
        updateCenterButtonVisibility()
        handler.removeCallbacks(hideRunnable)
        handler.postDelayed(hideRunnable, HIDE_CONTROLS_DELAY_MS)
    }

    /**
     * Unlike showControls, this does not cancel a pending hideRunnable; a later run only hides
     * views that are already hidden.
     */
    private fun hideControls() {
        vBinding.topBar.isVisible = false
        vBinding.bottomBar.isVisible = false
        vBinding.btnCenterPlay.isVisible = false
        vBinding.btnCenterPause.isVisible = false
    }

    /**
     * Only the current local path is saved, so after a download this is the backup path if one was
     * chosen. The callback's message is shown on the UI thread because the callback may arrive on
     * another thread.
     */
    private fun saveLocal() {
        if (video.videoPath.isEmpty()) {
            DxUIToast.showLong(getString(R.string.path_null_save_fail))
            return
        }
        FileUtils.saveVideoToPublicDirectory(this, video.videoPath) { _, message ->
            runOnUiThread { DxUIToast.showLong(message) }
        }
    }

    /**
     * A null payload is ignored entirely, so the progress dialog stays open and no player is
     * built.
     */
    private fun handleVideoDownloadSuccess(downloadedData: MediaRawData?) {
        downloadedData?.let { mediaData ->
            progressDialog?.dismiss()

            LogUtils.d(TAG, "【视频下载成功】开始处理: displayName=${mediaData.displayName}, videoPath=${mediaData.videoPath}")

            // 自动保存视频到备份目录
            val originalVideoPath = mediaData.videoPath
            // The display name is kept from the original request rather than the downloaded data,
            // so the returned result still identifies the video the caller asked for.
            val originalDisplayName = video.displayName // 保存原始 displayName

            var finalVideoPath = originalVideoPath

            // finalVideoPath falls back to the downloaded path whenever the file is missing or no
            // backup path is found; it changes only when a non-empty backup path is returned.
            if (originalVideoPath.isNotEmpty()) {
                val videoFile = java.io.File(originalVideoPath)
                if (videoFile.exists()) {
                    val videoFileName = videoFile.name
                    LogUtils.d(TAG, "【视频下载成功】检查备份: videoFileName=$videoFileName, downloadedPath=$originalVideoPath")
                    
                    // 检查视频是否已经在备份目录中（避免重复备份）
                    val alreadyExistsInBackup = FileUtils.isFileExistInBackupFolder(
                        this,
                        videoFileName,
                        true
                    )
                    LogUtils.d(TAG, "【视频下载成功】备份目录检查: alreadyExists=$alreadyExistsInBackup")
                    
                    // The copy is skipped when a file of the same name is already in the backup
                    // folder; the copy result is only logged and does not change the flow.
                    if (!alreadyExistsInBackup) {
                        // 视频不在备份目录中，需要备份
                        val backupSuccess = FileUtils.copySingleMediaToPublicDirectory(
                            this,
                            videoFile,
                            true
                        )
                        LogUtils.d(TAG, "【视频下载成功】✅ 视频已自动备份: videoFileName=$videoFileName, backupSuccess=$backupSuccess")
                    } else {
                        LogUtils.d(TAG, "【视频下载成功】⚠️ 备份目录中已存在，跳过备份: videoFileName=$videoFileName")
                    }
                    
                    // 获取备份后的视频路径
                    val backupPath = FileUtils.getBackupFilePath(this, videoFileName, true)
                    LogUtils.d(TAG, "【视频下载成功】获取备份路径: backupPath=$backupPath")
                    
                    // Only when a backup path exists is the cached download deleted, so the cache
                    // is never removed while it is the only copy being played.
                    if (backupPath != null && backupPath.isNotEmpty()) {
                        finalVideoPath = backupPath
                        
                        // 备份完成后删除缓存视频
                        try {
                            val deleted = videoFile.delete()
                            LogUtils.d(TAG, "【视频下载成功】✅ 备份完成，已删除缓存视频: path=${videoFile.absolutePath}, deleted=$deleted")
                        } catch (e: Exception) {
                            LogUtils.e(TAG, "【视频下载成功】❌ 删除缓存视频失败: path=${videoFile.absolutePath}", e)
                        }
                    } else {
                        // 如果备份路径为空，保持原路径
                        LogUtils.w(TAG, "【视频下载成功】⚠️ 备份路径为空，保留缓存: downloadedPath=$originalVideoPath")
                        finalVideoPath = originalVideoPath
                    }
                } else {
                    // 视频文件不存在，保持原路径
                    LogUtils.w(TAG, "【视频下载成功】❌ 下载文件不存在: downloadedPath=$originalVideoPath")
                    finalVideoPath = originalVideoPath
                }
            } else {
                // videoPath 为空，保持空值
                LogUtils.w(TAG, "【视频下载成功】❌ 下载路径为空")
                finalVideoPath = originalVideoPath
            }

            // 更新 downloadedVideo 和 video 对象
            downloadedVideo = mediaData.copy(
                displayName = originalDisplayName,
                videoPath = finalVideoPath
            )
            // downloadedVideo and video get the same copy, so playback, saving and the returned
            // result all use the final path.
            video = mediaData.copy(
                displayName = originalDisplayName,
                videoPath = finalVideoPath
            )

            LogUtils.d(TAG, "【视频下载成功】✅ 处理完成: originalDisplayName=$originalDisplayName, finalVideoPath=$finalVideoPath")

            // Auto-play after download completes
            shouldAutoPlay = true
            // Auto-play is armed before initPlayer so the first STATE_READY starts playback.
            initPlayer()
        }
    }

    /**
     * The dialog receives every update clamped to 0..100.
     */
    private fun handleDownloadProgress(progress: Float) {
        val progressInt = progress.toInt()
        // Logging is thinned out: 45.7 truncates to 45 and is not logged, while 50.2 (50), 0.5 (0)
        // and 99.3 (99) are.
        if (progressInt % 10 == 0 || progressInt <= 1 || progressInt >= 99) {
            LogUtils.d(
                TAG,
                "【视频下载进度】progress=$progress%, displayName=${video.displayName}"
            )
        }
        progressDialog?.setProgress(progress.coerceIn(0f, 100f))
    }

    private fun handleVideoDownloadFailed(event: Event<*>?) {
        progressDialog?.dismiss()
        // A null event falls back to code 0 and null data when the message is built.
        val errorMessage = ErrorMessageHelper.getErrorMessage(
            this,
            event?.code ?: 0,
            event?.data
        )
        LogUtils.e(
            TAG,
            "【视频下载失败】❌ code=${event?.code}, data=${event?.data}, errorMsg=$errorMessage, " +
                    "displayName=${video.displayName}"
        )
        DxUIToast.showLong(errorMessage)
        // After a failure the transfer is aborted and the screen closes; there is no retry from
        // here.
        getDeviceVM().abortTransfer()
        finishSafeSelf()
    }

    /**
     * The dialog is created once and reused. Its cancel action aborts the device transfer and
     * finishes with the current result.
     */
    private fun showProgressDialog() {
        LogUtils.i(TAG, "【下载进度弹窗】显示进度弹窗, displayName=${video.displayName}")
        if (progressDialog == null) {
            progressDialog = DownloadProgressDialog(this).apply {
                onCancelClick = {
                    LogUtils.w(
                        TAG,
                        "【下载进度弹窗】用户点击取消下载, displayName=${video.displayName}"
                    )
                    getDeviceVM().abortTransfer()
                    finishSafeSelf()
                }
            }
        }
        progressDialog?.show()
    }

    /**
     * Landscape is requested here, and the isFullscreen checks in onConfigurationChanged stop a
     * resulting rotation from applying fullscreen twice.
     */
    private fun enterFullscreen() {
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        vBinding.topBar.background = null
        vBinding.btnFullscreen.setImageResource(R.drawable.change_screen_mode_exit_full)
        // Fullscreen uses 36 dp of side padding on the bars, and portrait goes back to 16 dp.
        val margin = com.blankj.utilcode.util.ConvertUtils.dp2px(36f)
        vBinding.topBar.setPadding(margin, 0, 0, 0)
        vBinding.btnPlayPause.setPadding(0, 0, margin, 0)
        showControls()
        isFullscreen = true
    }

    private fun exitFullscreen() {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // The pending hide is cleared, but showControls below posts a fresh one, so the controls
        // still auto-hide.
        handler.removeCallbacks(hideRunnable)
        vBinding.btnFullscreen.setImageResource(R.drawable.change_screen_mode_to_full)
        val margin = com.blankj.utilcode.util.ConvertUtils.dp2px(16f)
        vBinding.topBar.setPadding(margin, 0, 0, 0)
        vBinding.btnPlayPause.setPadding(0, 0, margin, 0)
        showControls()
        isFullscreen = false
    }

    private fun toggleFullscreen() {
        if (isFullscreen) exitFullscreen()
        else enterFullscreen()
    }

    /**
     * Play and pause follow the player's own isPlaying; the isPlaying field is updated later by
     * the listener.
     */
    private fun togglePlayPause() {
        exoPlayer?.let { if (it.isPlaying) it.pause() else it.play() }
    }

    /**
     * Both Handler callbacks are removed before the player is released, so neither runs against a
     * destroyed screen.
     */
    private fun cleanup() {
        stopProgressUpdate()
        handler.removeCallbacks(hideRunnable)
        progressDialog?.dismiss()
        progressDialog = null
        releasePlayer()
    }

    private fun releasePlayer() {
        exoPlayer?.release()
        exoPlayer = null
    }

    /**
     * Playback resumes only if it was running when the activity paused, so a video the user paused
     * stays paused.
     */
    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "【生命周期】onResume, displayName=${video.displayName}")
        if (wasPlayingBeforePause) {
            exoPlayer?.play()
        }
    }

    override fun onPause() {
        super.onPause()
        val finishing = isFinishing
        LogUtils.d(TAG, "【生命周期】onPause, isFinishing=$finishing, displayName=${video.displayName}")
        // This is read before the pause below, which would otherwise always make it false.
        wasPlayingBeforePause = exoPlayer?.isPlaying == true
        exoPlayer?.pause()
    }

    override fun onDestroy() {
        val displayName = video.displayName
        val videoPath = video.videoPath
        LogUtils.i(TAG, "【生命周期】onDestroy, displayName=$displayName, videoPath=$videoPath")
        super.onDestroy()
        cleanup()
    }

    /**
     * Only the fullscreen flag survives recreation; loadVideo reads it back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_IS_FULLSCREEN, isFullscreen)
    }

    override fun onBackPressed() {
        if (isFullscreen) exitFullscreen()
        else finishSafeSelf()
    }

    /**
     * Only three codes are handled here: 11003 carries progress as a Float or Int (anything else
     * counts as 0), 90016 carries the downloaded MediaRawData, and 80016 is treated as a failure.
     * All other codes are left to the base class.
     */
    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            11003 -> {
                val progress = when (val data = event?.data) {
                    is Float -> data
                    is Int -> data.toFloat()
                    else -> 0f
                }
                handleDownloadProgress(progress)
            }
            90016 -> {
                handleVideoDownloadSuccess(event?.data as? MediaRawData)
            }
            80016 -> {
                handleVideoDownloadFailed(event)
            }
        }
    }

    /**
     * A landscape change enters fullscreen and a portrait change leaves it; other orientation
     * values change nothing.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isPortrait = newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
        when {
            newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE -> {
                if (!isFullscreen) enterFullscreen()
            }

            isPortrait -> {
                if (isFullscreen) exitFullscreen()
            }
        }
    }

    /**
     * Public accessors let code outside the activity read or replace the value that finishSafeSelf
     * returns.
     */
    fun getDownloadedVideo(): MediaRawData? = downloadedVideo
    fun setDownloadedVideo(data: MediaRawData?) { downloadedVideo = data }
    /**
     * The result code is always RESULT_VIDEO_DOWNLOADED, even when nothing was downloaded; the
     * extra then holds the original video.
     */
    fun finishSafeSelf() {
        val resultVideo = downloadedVideo ?: video
        val data = Intent().apply { putExtra(EXTRA_DOWNLOADED_VIDEO, resultVideo) }
        setResult(RESULT_VIDEO_DOWNLOADED, data)
        finish()
    }
}
