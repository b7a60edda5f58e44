/*
 * Walks the camera's photo or video names one at a time, asks the device for each thumbnail, and
 * writes the returned paths into the album adapter's rows. startLoadCameraMedia either reuses
 * cached names or requests the name list. The reuse path or onMediaListReceived then posts
 * placeholder rows, resets the index and sets a pending flag, and checkAndStartPendingLoad fires
 * the first loadNextThumbnail. Each request sets an in-flight flag and name, and the success or
 * failure callback clears them, moves the index and schedules the next request after a short
 * delay. All walk state (index, in-flight, paused, pending, retry counts) lives on the camera view
 * model, so pause, resume and clear act only through it.
 */
package com.lorreto.instantcamera.ui.camera_pic_check.manager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumAdapter
import com.lorreto.instantcamera.ui.camera_pic_check.CameraPhotoViewModel
import com.lorreto.instantcamera.ui.camera_pic_check.MobileBackupViewModel
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File

/**
 * 相机缩略图加载管理器 🔥
 * 
 * 功能：
 * - 异步加载相机缩略图
 * - 逐个获取并更新缩略图
 * - 加载状态管理（加载中、暂停、恢复）
 * - 加载失败重试逻辑
 * - 失败项跳过机制
 * - 视频备份状态更新
 * 
 * @param context Context 上下文
 * @param cameraVM CameraPhotoViewModel 实例
 * @param backupVM MobileBackupViewModel 实例（用于获取当前媒体类型）
 * @param adapter AlbumAdapter 适配器（用于更新缩略图）
 * @param recyclerView RecyclerView 实例（用于延迟加载）
 */
class ThumbnailLoadManager(
    private val context: Context,
    private val cameraVM: CameraPhotoViewModel,
    private val backupVM: MobileBackupViewModel,
    private val adapter: AlbumAdapter,
    private val recyclerView: RecyclerView
) {
    companion object {
        private const val TAG = "ThumbnailLoadMgr"
        /**
         * onThumbnailFailed retries a name while the count returned by getAndIncrementRetryCount
         * is at most this value, then skips that name and moves to the next index.
         */
        private const val MAX_RETRY_COUNT = 2  // 最大重试次数
        /**
         * Every next or retry request goes through recyclerView.postDelayed with this delay, so it
         * runs later on the view's message queue instead of inside the callback that scheduled it.
         */
        private const val LOAD_NEXT_DELAY_MS = 50L  // 加载下一个缩略图的延迟（毫秒）
    }

    /**
     * 创建占位数据并标记待启动加载
     */
    private fun createPlaceholderAndStartLoading(mediaType: MediaType) {
        // Placeholders are built in name order, so row i and name i line up once the adapter shows
        // the posted list, which is what the shared index relies on.
        val names = when (mediaType) {
            MediaType.PHOTO -> cameraVM.photoNames
            MediaType.VIDEO -> cameraVM.videoNames
        }
        
        LogUtils.d(TAG, "【缩略图】创建占位数据: mediaType=$mediaType, count=${names.size}")
        
        // 创建占位数据
        val placeholderList = names.map { name ->
            MediaRawData(
                id = name.hashCode().toLong(), // one key per photo: the print preview keys each picture by id
                displayName = name,
                dateModified = 0L,
                thumbPath = "",
                isChecked = false,
                isVideo = mediaType == MediaType.VIDEO
            )
        }
        
        // 立即更新列表（显示占位符）
        when (mediaType) {
            // postValue delivers later on the main thread, so adapter.items can still hold old
            // rows right after this call; the walk is not started here but left to
            // checkAndStartPendingLoad through the pending flag.
            MediaType.PHOTO -> LocalDataUtils._cameraPhotos.postValue(placeholderList)
            MediaType.VIDEO -> LocalDataUtils._cameraMovies.postValue(placeholderList)
        }
        
        // 重置加载索引并恢复加载
        cameraVM.thumbnailLoadIndex = 0
        // Clears any earlier pause, since loadNextThumbnail returns at once while the paused flag
        // is set.
        cameraVM.resumeLoading()
        
        // 标记待启动加载，由 checkAndStartPendingLoad() 启动
        cameraVM.pendingStartThumbnailLoad = true
    }
    
    /**
     * 检查并启动待处理的加载任务
     * @return 如果有待处理的任务并已启动，返回 true
     */
    fun checkAndStartPendingLoad(): Boolean {
        // One-shot: the flag is cleared before the first request, so repeated calls start nothing
        // until a new placeholder list sets it again.
        if (cameraVM.pendingStartThumbnailLoad) {
            cameraVM.pendingStartThumbnailLoad = false
            loadNextThumbnail()
            return true
        }
        return false
    }
    
    /**
     * 清理加载状态
     */
    fun clearLoadingState() {
        // startLoadCameraMedia calls this before every load, so the shared state is reset by the
        // view model, not field by field here.
        cameraVM.clearLoadingState()
        LogUtils.d(TAG, "【缩略图】状态已清理")
    }

    /**
     * Issues at most one device request per call. A call returns without doing anything when the
     * device is disconnected, the walk is paused, a request is in flight, or the index has passed
     * the end. Rows whose thumbnail file already exists are skipped by a nested call: with index 3
     * of 10 and row 3 cached, the index becomes 4 and the method runs again.
     */
    fun loadNextThumbnail() {
        // 第一层检查：设备是否已连接
        if (deviceVM.isConnected.value != true) {
            LogUtils.d(TAG, "【缩略图】设备未连接，跳过加载")
            return
        }
        
        // 第二层检查：是否已暂停
        if (cameraVM.isThumbnailLoadingPaused) {
            LogUtils.d(TAG, "【缩略图】已暂停，跳过加载")
            return
        }
        
        // 第三层检查：是否正在加载中
        if (cameraVM.isLoadingThumbnail) {
            LogUtils.d(TAG, "【缩略图】正在加载中，跳过")
            return
        }
        
        // The type is read on every call, so after a type switch the same index addresses the
        // other name list.
        val currentMediaType = backupVM.currentMediaType
        val names = when (currentMediaType) {
            MediaType.PHOTO -> cameraVM.photoNames
            MediaType.VIDEO -> cameraVM.videoNames
        }
        
        val index = cameraVM.thumbnailLoadIndex
        if (index >= names.size) {
            LogUtils.d(TAG, "【缩略图】所有缩略图加载完成，总数: ${names.size}")
            return
        }
        
        val name = names[index]
        // Null when the adapter has fewer rows than names; the file check then fails and the name
        // is requested anyway.
        val mediaData = adapter.items.getOrNull(index)
        
        // 如果已经有缩略图，跳过
        if (mediaData?.thumbPath?.isNotEmpty() == true && File(mediaData.thumbPath).exists()) {
            cameraVM.thumbnailLoadIndex++
            // 加载下一个
            loadNextThumbnail()
            return
        }
        
        // 设置正在加载状态，避免重复请求
        cameraVM.isLoadingThumbnail = true
        cameraVM.currentLoadingThumbnailName = name
        
        LogUtils.d(TAG, "【缩略图】请求加载: index=$index/${names.size}, name=$name, mediaType=$currentMediaType")
        
        // 逐个请求获取缩略图
        when (currentMediaType) {
            // Nothing after the request moves the index; only onThumbnailSuccess or
            // onThumbnailFailed advances it.
            MediaType.PHOTO -> deviceVM.getPhotoThumbnail(name)
            MediaType.VIDEO -> deviceVM.getVideoThumbnail(name)
        }
    }


    fun onThumbnailSuccess(mediaData: MediaRawData?, mediaType: MediaType) {
        // A success reply always updates its row, even while paused or after its request was
        // abandoned; only the reply for the item in flight advances the queue.
        mediaData ?: return
        
        // 清除重试次数记录（成功后）
        mediaData.displayName?.let { cameraVM.clearRetryCount(it) }
        
        // Sets videoPath on the reply object, which is then copied into the matching row below.
        if (mediaType == MediaType.VIDEO) {
            updateVideoBackupStatus(mediaData)
        }
        
        // Rows and replies are matched on the name before its last dot. A reply "IMG_0012.jpg"
        // matches row "IMG_0012.JPG", since both give "IMG_0012". A name without a dot is kept
        // whole, and a null name gives "".
        val pureName = (mediaData.displayName?.substringBeforeLast(".") ?: "")
        // A reply counts as current only while a request is in flight, and only if it has no name
        // or its stripped name equals the in-flight one. A null reply name is therefore always
        // current.
        val isCurrentReply = cameraVM.isLoadingThumbnail &&
            (mediaData.displayName == null || cameraVM.currentLoadingThumbnailName?.substringBeforeLast(".") == pureName)
        // If several rows strip to the same name, only the first is updated.
        val index = adapter.items.indexOfFirst { (it.displayName?.substringBeforeLast(".") ?: "") == pureName }
        
        if (index >= 0) {
            // 更新缩略图路径到 adapter 的模型中
            adapter.items[index].thumbPath = mediaData.thumbPath
            // 同时更新视频路径（如果有）
            adapter.items[index].videoPath = mediaData.videoPath
            
            // 尝试局部更新，如果失败则回退到 notifyItemChanged
            if (!adapter.updateThumbnailAt(recyclerView, index)) {
                // Falls back to a full rebind of that row when the in-place update reports false.
                adapter.notifyItemChanged(index)
            }
            
            LogUtils.d(TAG, "【缩略图】✅ 加载成功: index=$index, name=${mediaData.displayName}, thumbPath=${mediaData.thumbPath}")
        } else {
            LogUtils.w(TAG, "【缩略图】❌ 找不到匹配项: name=${mediaData.displayName}, adapterSize=${adapter.items.size}")
        }
        
        // Stale replies update their row but leave the index and in-flight flag untouched.
        if (!isCurrentReply) return
        // 标记加载完成，开始加载下一个
        cameraVM.isLoadingThumbnail = false
        cameraVM.thumbnailLoadIndex++
        
        recyclerView.postDelayed({
            // Posted rather than called directly, so the next request leaves the reply handler
            // first.
            loadNextThumbnail()
        }, LOAD_NEXT_DELAY_MS)
    }

    /**
     * 缩略图加载失败回调（带重试机制）
     * 
     * 重试次数未超过 MAX_RETRY_COUNT 时重新请求同一项，否则跳过当前项，继续加载下一个
     */
    fun onThumbnailFailed(mediaType: MediaType, errorMsg: String) {
        // After pauseLoading clears the flag, a late failure lands here and the index stays put.
        if (!cameraVM.isLoadingThumbnail) {
            LogUtils.w(TAG, "【缩略图】收到失败回调但未在加载中，忽略: mediaType=$mediaType")
            return
        }
        
        val currentName = cameraVM.currentLoadingThumbnailName
        // Without a name there is nothing to retry, so the item is counted as skipped and the walk
        // advances.
        if (currentName == null) {
            LogUtils.w(TAG, "【缩略图】加载失败，无法获取名称，跳过")
            cameraVM.incrementSkippedCount()
            cameraVM.isLoadingThumbnail = false
            cameraVM.thumbnailLoadIndex++
            recyclerView.postDelayed({ loadNextThumbnail() }, LOAD_NEXT_DELAY_MS)
            return
        }
        
        // Retry counts are kept per name on the view model. They are cleared on success or when
        // the name is skipped, so a later reload starts from zero.
        val failCount = cameraVM.getAndIncrementRetryCount(currentName)
        
        if (failCount <= MAX_RETRY_COUNT) {
            // 重试
            LogUtils.d(TAG, "【缩略图】加载失败，第${failCount}次重试: name=$currentName")
            cameraVM.currentLoadingThumbnailName = currentName  // 再次设置名称
            // The flag is off between scheduling and firing, so the retry's guard can see whether
            // another request started meanwhile.
            cameraVM.isLoadingThumbnail = false
            
            // A retry asks the device for the same name directly instead of going through
            // loadNextThumbnail; it is dropped if the walk was paused, switched or reloaded.
            recyclerView.postDelayed({
                val retryNames = when (mediaType) {
                    MediaType.PHOTO -> cameraVM.photoNames
                    MediaType.VIDEO -> cameraVM.videoNames
                }
                // The retry is dropped if a request is already in flight, the walk is paused, the
                // media type changed, or the name at the current index is no longer this one after
                // a reload or advance. A dropped retry leaves the index where it is.
                if (cameraVM.isLoadingThumbnail || cameraVM.isThumbnailLoadingPaused ||
                    backupVM.currentMediaType != mediaType ||
                    retryNames.getOrNull(cameraVM.thumbnailLoadIndex) != currentName) {
                    return@postDelayed
                }
                when (mediaType) {
                    MediaType.PHOTO -> deviceVM.getPhotoThumbnail(currentName)
                    MediaType.VIDEO -> deviceVM.getVideoThumbnail(currentName)
                }
                // Set after the request so the in-flight state matches loadNextThumbnail's.
                cameraVM.isLoadingThumbnail = true
            }, LOAD_NEXT_DELAY_MS)
        } else {
            // 超过重试次数，跳过此项
            LogUtils.w(TAG, "【缩略图】加载失败，已重试${MAX_RETRY_COUNT}次，跳过: name=$currentName")
            // Counted as skipped; its row keeps the placeholder thumbnail.
            cameraVM.incrementSkippedCount()
            cameraVM.clearRetryCount(currentName)
            
            // 彻底重置状态，准备加载下一个
            cameraVM.isLoadingThumbnail = false
            // Advances past the failed name exactly as a success would.
            cameraVM.thumbnailLoadIndex++
            recyclerView.postDelayed({
                loadNextThumbnail()
            }, LOAD_NEXT_DELAY_MS)
        }
    }

    // ==================== 缩略图加载方法 ====================
    
    /**
     * 开始加载相机媒体（首页加载入口）🔥
     * 
     * Fragment 只需调用此方法，ThumbnailLoadManager 内部会自动：
     * 1. 清理 ViewModel 状态
     * 2. 清理旧数据
     * 3. 获取名字列表
     * 4. 创建占位数据
     * 5. 启动加载流程
     * 
     * 回调处理：
     * - 名字列表回调：在 onMediaListReceived() 中创建占位数据并启动加载
     * 
     * @param mediaType 媒体类型（PHOTO/VIDEO）
     * @param forceRefresh 是否强制刷新（true=重新获取，false=使用现有数据）
     * @param showLoading 是否显示加载动画（true=显示，false=不显示）
     */
    fun startLoadCameraMedia(
        mediaType: MediaType,
        forceRefresh: Boolean = true,
        showLoading: Boolean = true
    ) {
        // When disconnected, the method returns before clearLoadingState runs, so the old state is
        // left as it is.
        if (deviceVM.isConnected.value != true) {
            LogUtils.d(TAG, "【缩略图】设备未连接，跳过加载列表")
            return
        }
        
        // 🔥 1. 清理 ViewModel 状态（统一清理）
        clearLoadingState()
        
        LogUtils.d(TAG, "【缩略图】开始加载相机媒体: mediaType=$mediaType, forceRefresh=$forceRefresh, showLoading=$showLoading")
        
        when (mediaType) {
            MediaType.PHOTO -> {
                // 如果有现有数据且不需要强制刷新，直接使用现有数据创建占位数据
                if (!forceRefresh && cameraVM.photoNames.isNotEmpty()) {
                    // The reuse path shows no dialog and makes no request; the pending flag still
                    // needs checkAndStartPendingLoad.
                    createPlaceholderAndStartLoading(MediaType.PHOTO)
                    return
                }
                
                // 🔥 2. 清理旧数据
                cameraVM.photoNames = emptyList()
                
                // 🔥 3. 根据 showLoading 参数决定是否显示加载动画
                if (showLoading) {
                    DxUILoadingDialog.show(context, context.getString(R.string.loading), 120000)
                    // onMediaListReceived dismisses the dialog and clears this flag whether or not
                    // it was shown.
                    cameraVM.isDialogShowing = true
                }
                
                // 🔥 4. 请求获取照片名字列表
                deviceVM.loadAllPhotosName()
                // The walk does not start here: it waits for onMediaListReceived and then
                // checkAndStartPendingLoad.
                LogUtils.d(TAG, "【缩略图】请求照片名字列表")
            }
            // Same steps as the photo branch, using the video name list and request.
            MediaType.VIDEO -> {
                // 如果有现有数据且不需要强制刷新，直接使用现有数据创建占位数据
                if (!forceRefresh && cameraVM.videoNames.isNotEmpty()) {
                    createPlaceholderAndStartLoading(MediaType.VIDEO)
                    return
                }
                
                // 🔥 2. 清理旧数据
                cameraVM.videoNames = emptyList()
                
                // 🔥 3. 根据 showLoading 参数决定是否显示加载动画
                if (showLoading) {
                    DxUILoadingDialog.show(context, context.getString(R.string.loading), 120000)
                    cameraVM.isDialogShowing = true
                }
                
                // 🔥 4. 请求获取视频名字列表
                deviceVM.loadAllVideosName()
                LogUtils.d(TAG, "【缩略图】请求视频名字列表")
            }
        }
    }

    
    /**
     * 加载媒体名字列表成功回调
     */
    fun onMediaListReceived(eventData: Any?, mediaType: MediaType) {
        // A missing or unexpected payload becomes an empty list. The walk is then set up with zero
        // rows, and loadNextThumbnail ends at once because index 0 is not below size 0.
        val mediaListResponse = eventData as? MediaListResponse
        // Each name is the entry's fullName, the same string later sent to the thumbnail requests.
        val names = mediaListResponse?.mediaList?.map { it.fullName } ?: emptyList()
        when (mediaType) {
            MediaType.PHOTO -> cameraVM.photoNames = names
            MediaType.VIDEO -> cameraVM.videoNames = names
        }
        LogUtils.d(TAG, "【缩略图】获取${if (mediaType == MediaType.PHOTO) "照片" else "视频"}名字列表成功: count=${names.size}")
        
        // 🔥 创建占位数据并开始加载缩略图
        val placeholderList = names.map { name ->
            MediaRawData(
                id = name.hashCode().toLong(), // one key per photo: the print preview keys each picture by id
                displayName = name,
                dateModified = 0L,
                thumbPath = "",  // 空缩略图，显示占位符
                isChecked = false,
                isVideo = mediaType == MediaType.VIDEO
            )
        }
        // 立即更新列表（显示占位符）
        when (mediaType) {
            MediaType.PHOTO -> LocalDataUtils._cameraPhotos.postValue(placeholderList)
            MediaType.VIDEO -> LocalDataUtils._cameraMovies.postValue(placeholderList)
        }

        // Dismissed unconditionally, even when startLoadCameraMedia showed no dialog.
        DxUILoadingDialog.dismissGlobal()
        cameraVM.isDialogShowing = false
        // 重置加载索引并标记待启动加载
        cameraVM.thumbnailLoadIndex = 0
        cameraVM.resumeLoading()
        // The same pending handoff as the placeholder path, so both routes start only through
        // checkAndStartPendingLoad.
        cameraVM.pendingStartThumbnailLoad = true
        LogUtils.d(TAG, "【缩略图】占位数据已创建，等待启动加载: count=${placeholderList.size}")
    }

    /**
     * 暂停缩略图加载
     * 
     * @param reason 停止原因（用于日志追踪）
     */
    fun pauseLoading(reason: String = "unknown") {
        // 🔥 标记暂停
        cameraVM.pauseLoading()
        // 清除加载中状态
        if (cameraVM.isLoadingThumbnail) {
            // Clearing the flag means a late success still fills its row without advancing, and a
            // late failure is ignored. The index is kept, so resuming picks up at the same name.
            cameraVM.isLoadingThumbnail = false
            LogUtils.d(TAG, "【缩略图】暂停时清理加载中状态: name=${cameraVM.currentLoadingThumbnailName}")
        }
        LogUtils.d(TAG, "【缩略图】已暂停: reason=$reason, currentIndex=${cameraVM.thumbnailLoadIndex}")
    }

    /**
     * 恢复缩略图加载（不直接调用 loadNextThumbnail()）
     */
    fun resumeLoading() {
        // Only clears the paused flag; a caller must still call loadNextThumbnail or
        // checkAndStartPendingLoad to issue the next request.
        cameraVM.resumeLoading()
        LogUtils.d(TAG, "【缩略图】已恢复: currentIndex=${cameraVM.thumbnailLoadIndex}")
    }

    /**
     * 更新视频备份状态
     */
    private fun updateVideoBackupStatus(mediaData: MediaRawData) {
        // The video file name is the reply name up to its last dot plus ".mp4", so "VID_7.mov"
        // becomes "VID_7.mp4".
        val fileName = (mediaData.displayName?.substringBeforeLast(".") ?: "") + ".mp4"
        val localVideoPath = FileUtils.getBackupFilePath(context, fileName, true)
        
        // With a backup path, the row points at the backup. Without one, videoPath is emptied.
        // Either way the same-named file under getVideoFontPath is deleted.
        if (localVideoPath?.isNotEmpty() == true) {
            mediaData.videoPath = localVideoPath
            val videoBackupFile = File(FileUtils.getVideoFontPath(), fileName)
            if (videoBackupFile.exists()) {
                try {
                    // File.delete reports failure by returning false; the catch only covers
                    // exceptions such as a SecurityException, and it leaves the videoPath already
                    // set in place.
                    videoBackupFile.delete()
                    LogUtils.d(TAG, "【缩略图】删除缓存视频: $fileName")
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        } else {
            // 视频未备份，清空可能存在的缓存路径
            mediaData.videoPath = ""
            // Same deletion as the backed-up branch, but without a log line.
            val videoBackupFile = File(FileUtils.getVideoFontPath(), fileName)
            if (videoBackupFile.exists()) {
                try {
                    videoBackupFile.delete()
                } catch (e: Exception) {
                    // 忽略异常
                }
            }
        }
    }
}
