/*
 * Fetches the camera's photo thumbnails one request at a time and writes each result into the
 * adapter's items. startLoadCameraPhotos either asks the device for the name list, which comes
 * back through onMediaListReceived, or reuses the cached names. Both paths post placeholder items,
 * reset the index to 0 and raise pendingStartThumbnailLoad. Loading starts only when
 * checkAndStartPendingLoad is called, which runs loadNextThumbnail. Each reply clears
 * isLoadingThumbnail in onThumbnailSuccess or onThumbnailFailed, which then advance or retry with
 * a 50 ms delay posted on the RecyclerView. All loading state (names, index, flags, retry counts)
 * lives in cameraVM rather than in this class.
 */
package com.lorreto.instantcamera.ui.phone_pic_check.manager

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.ui.camera_pic_check.CameraPhotoViewModel
import com.lorreto.instantcamera.ui.phone_pic_check.adapters.PhotoAdapter
import com.lorreto.modulecommon.model.MediaListResponse
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File

/**
 * 选择照片时的缩略图加载管理器
 * 每次只发一张，等待响应后再发下一张
 * 支持加载失败重试（最多2次）
 */
class PhotoSelectThumbnailLoadManager(
    private val context: Context,
    private val cameraVM: CameraPhotoViewModel,
    private val adapter: PhotoAdapter,
    private val recyclerView: RecyclerView
) {
    companion object {
        private const val TAG = "PhotoSelectThumbMgr"
        private const val LOAD_NEXT_DELAY_MS = 50L  // 请求间隔
        /**
         * The value returned by getAndIncrementRetryCount is compared with <= against this, so a
         * name is retried while that value stays at 2 or below.
         */
        private const val MAX_RETRY_COUNT = 2  // 最多重试2次
    }


    /**
     * 启动加载（立即创建占位数据，然后启动稳健加载）
     */
    private fun createPlaceholderAndStartLoading() {
        // Only the cached-names branch of startLoadCameraPhotos reaches this method, and it
        // repeats the setup done in onMediaListReceived.
        LogUtils.d(
            TAG,
            "【缩略图】创建占位: count=${cameraVM.photoNames.size}"
        )

        // 立即创建占位数据
        val placeholderList = cameraVM.photoNames.map { name ->
            MediaRawData(name.hashCode().toLong(), name, 0L, "", false, false)
        }
        // Each placeholder is keyed by the name's hashCode and has an empty thumbPath, so none of
        // them passes the existing-file check in loadNextThumbnail.
        LocalDataUtils._cameraPhotos.postValue(placeholderList)

        // 重置加载状态
        cameraVM.thumbnailLoadIndex = 0
        // 恢复加载状态
        cameraVM.resumeLoading()

        // 设置待处理标记，由 checkAndStartPendingLoad() 启动加载
        cameraVM.pendingStartThumbnailLoad = true
    }

    /**
     * 检查并启动待处理的加载任务
     * 由外部在适当时机调用
     */
    fun checkAndStartPendingLoad(): Boolean {
        if (cameraVM.pendingStartThumbnailLoad) {
            // The flag is cleared before loading starts, so a repeated call cannot start a second
            // chain. It stays cleared even if loadNextThumbnail returns early because the device
            // is disconnected.
            cameraVM.pendingStartThumbnailLoad = false
            // 开始加载
            loadNextThumbnail()
            return true
        }
        return false
    }

    /**
     * 清理加载状态
     */
    fun clearLoadingState() {
        cameraVM.clearLoadingState()
        LogUtils.d(TAG, "【缩略图】状态已清理")
    }

    /**
     * 加载下一张缩略图
     */
    fun loadNextThumbnail() {
        // 检查连接状态
        if (deviceVM.isConnected.value != true) {
            return
        }

        // At most one request is in flight, and a paused load starts nothing new until
        // resumeLoading and another loadNextThumbnail call.
        if (cameraVM.isThumbnailLoadingPaused || cameraVM.isLoadingThumbnail) {
            return
        }

        val photoNames = cameraVM.photoNames
        val total = photoNames.size
        val index = cameraVM.thumbnailLoadIndex

        // 全部加载完成
        if (index >= total) {
            LogUtils.d(TAG, "【缩略图】全部加载完成: $total")
            return
        }

        // Names and adapter items are matched by position, so adapter.items[index] is assumed to
        // be the placeholder for photoNames[index].
        val targetName = photoNames[index]

        // 检查是否已有缩略图
        val existingData = adapter.items.getOrNull(index)
        // Items whose thumbnail file already exists are skipped through recursion, adding one
        // stack frame per skipped item in a row.
        if (existingData != null && existingData.thumbPath.isNotEmpty() && File(existingData.thumbPath).exists()) {
            cameraVM.thumbnailLoadIndex++
            // 继续加载下一张
            loadNextThumbnail()
            return
        }

        // The flag and name are set before the request so that the reply can later be matched to
        // it.
        cameraVM.isLoadingThumbnail = true
        cameraVM.currentLoadingThumbnailName = targetName
        LogUtils.d(TAG, "【缩略图】请求: index=$index/$total, name=$targetName")

        deviceVM.getPhotoThumbnail(targetName)
    }

    /**
     * 缩略图加载成功
     */
    fun onThumbnailSuccess(mediaData: MediaRawData?) {
        // A null result neither updates an item nor advances the load, so the load stalls until
        // some other event clears isLoadingThumbnail.
        if (mediaData == null) return

        // 【重要】成功后清理重试计数
        mediaData.displayName?.let { cameraVM.clearRetryCount(it) }

        // 文件名归一化后查找 index
        val targetName = mediaData.displayName?.substringBeforeLast(".") ?: ""
        // Names are compared without their extension. For example, a reply "IMG_7.jpg" matches an
        // in-flight "IMG_7.png", because both reduce to "IMG_7". A reply with no name counts as
        // current whenever a request is in flight.
        val isCurrentReply = cameraVM.isLoadingThumbnail &&
            (mediaData.displayName == null || cameraVM.currentLoadingThumbnailName?.substringBeforeLast(".") == targetName)
        // Only the first item whose extension-less name matches is updated. A reply after a pause
        // still updates its item here.
        val index = adapter.items.indexOfFirst { (it.displayName?.substringBeforeLast(".") ?: "") == targetName }

        if (index >= 0) {
            // The item object is changed in place, so no new list is posted.
            adapter.items[index].thumbPath = mediaData.thumbPath

            // 尝试直接更新该项缩略图
            val updated = adapter.updateThumbnailAt(recyclerView, index)
            if (!updated) {
                // 更新失败时通知该项刷新
                adapter.notifyItemChanged(index)
            }
            LogUtils.d(
                TAG,
                "【缩略图】✅ 成功: index=$index, name=${mediaData.displayName}"
            )
        }

        // Only the reply for the photo in flight advances the queue.
        if (!isCurrentReply) return
        // 继续加载下一张
        cameraVM.isLoadingThumbnail = false
        // Advancing only here and in the failure paths keeps the index pointing at the photo whose
        // request is in flight.
        cameraVM.thumbnailLoadIndex++

        // 延迟后加载下一张
        recyclerView.postDelayed({ loadNextThumbnail() }, LOAD_NEXT_DELAY_MS)
    }

    /**
     * 缩略图加载失败
     * 使用共享的重试计数器，确保与后台任务协调
     */
    fun onThumbnailFailed(errorMsg: String) {
        // 标志位检查
        if (!cameraVM.isLoadingThumbnail) {
            // Failures that arrive after a pause, or with no request in flight, are ignored.
            return
        }

        val failedName = cameraVM.currentLoadingThumbnailName

        // 当前名称为空时直接跳到下一张
        if (failedName == null) {
            // With no recorded name there is nothing to retry, so the load just moves on.
            cameraVM.isLoadingThumbnail = false
            cameraVM.thumbnailLoadIndex++
            recyclerView.postDelayed({ loadNextThumbnail() }, LOAD_NEXT_DELAY_MS)
            return
        }
        // 【重要】使用共享的重试计数器
        val retryCount = cameraVM.getAndIncrementRetryCount(failedName)

        // Retries go straight to the same name instead of through loadNextThumbnail(), so the
        // cached-file check is not applied to them; a retry is dropped if the walk was paused or
        // reloaded.
        if (retryCount <= MAX_RETRY_COUNT) {
            // A retry does not move thumbnailLoadIndex, which the delayed check below relies on.
            LogUtils.d(
                TAG,
                "【缩略图】失败，第${retryCount}次重试: name=${failedName}"
            )

            cameraVM.currentLoadingThumbnailName = failedName
            cameraVM.isLoadingThumbnail = false
            recyclerView.postDelayed({
                // The retry is dropped if another request started, the load was paused, or the
                // index no longer points at this name, as after a reload or a new list.
                if (cameraVM.isLoadingThumbnail || cameraVM.isThumbnailLoadingPaused ||
                    cameraVM.photoNames.getOrNull(cameraVM.thumbnailLoadIndex) != failedName) {
                    return@postDelayed
                }
                deviceVM.getPhotoThumbnail(failedName)
                // The flag is set only after the request is sent, inside the delayed block, so
                // during the 50 ms gap loadNextThumbnail may issue its own request.
                cameraVM.isLoadingThumbnail = true
            }, LOAD_NEXT_DELAY_MS)
        } else {
            // 重试次数用完，跳过并记录
            LogUtils.w(TAG, "【缩略图】失败已重试${MAX_RETRY_COUNT}次，跳过: name=${failedName}")

            // 清理重试计数
            cameraVM.clearRetryCount(failedName)

            // 记录跳过缩略图
            cameraVM.incrementSkippedCount()

            // 继续下一张
            cameraVM.isLoadingThumbnail = false
            // A skipped photo keeps its placeholder with an empty thumbPath.
            cameraVM.thumbnailLoadIndex++

            recyclerView.postDelayed({ loadNextThumbnail() }, LOAD_NEXT_DELAY_MS)
        }
    }

    /**
     * 暂停缩略图加载
     * 暂停时如果有正在加载的请求，取消它并重置状态
     *
     * @param reason 暂停原因（用于日志）
     */
    fun pauseLoading(reason: String = "unknown") {
        // A response that still arrives after the pause updates its item in onThumbnailSuccess()
        // but does not advance the queue, and a failure is ignored.
        cameraVM.pauseLoading()

        // 如果当前有正在加载的缩略图请求，取消它
        if (cameraVM.isLoadingThumbnail) {
            // Only the local flag is reset, and any request already sent to the device still gets
            // its reply.
            cameraVM.isLoadingThumbnail = false
            LogUtils.d(TAG, "【缩略图】暂停时清理加载中状态: reason=$reason")
        }

        LogUtils.d(
            TAG,
            "【缩略图】已暂停: reason=$reason, index=${cameraVM.thumbnailLoadIndex}"
        )
    }

    /**
     * 恢复缩略图加载
     */
    fun resumeLoading() {
        // Resuming does not restart loading, so a later loadNextThumbnail call is still needed.
        cameraVM.resumeLoading()

        LogUtils.d(TAG, "【缩略图】已恢复: index=${cameraVM.thumbnailLoadIndex}")
    }

    /**
     * 开始加载相机照片
     *
     * @param forceRefresh 是否强制刷新（强制重新获取文件名列表）
     * @param showLoading 是否显示加载弹窗
     */
    fun startLoadCameraPhotos(
        forceRefresh: Boolean = true,
        showLoading: Boolean = true
    ) {
        // 检查连接
        if (deviceVM.isConnected.value != true) {
            // Nothing is cleared when the device is disconnected, so the previous loading state is
            // kept.
            LogUtils.d(TAG, "【缩略图】设备未连接，跳过")
            return
        }

        // 清理状态
        clearLoadingState()

        LogUtils.d(
            TAG,
            "【缩略图】开始加载相机照片: forceRefresh=$forceRefresh, showLoading=$showLoading"
        )

        // 如果强制刷新或没有缓存，重新获取文件名列表
        if (forceRefresh || cameraVM.photoNames.isEmpty()) {
            // 清空旧列表，确保显示loading状态
            cameraVM.photoNames = emptyList()

            // 可选：显示加载弹窗
            if (showLoading) {
                DxUILoadingDialog.show(
                    context, context.getString(R.string.loading),
                    120000L
                )
                // This flag is cleared in onMediaListReceived when the list arrives.
                cameraVM.isDialogShowing = true
            }

            // 请求文件名列表
            deviceVM.loadAllPhotosName()
            LogUtils.d(TAG, "【缩略图】请求照片名字列表")
        } else {
            // 有缓存，直接创建占位数据并开始稳健加载
            createPlaceholderAndStartLoading()
        }
    }

    /**
     * 处理文件名列表接收事件
     */
    fun onMediaListReceived(eventData: Any?) {
        // 安全解析 MediaListResponse
        val photoNames = (eventData as? MediaListResponse)?.mediaList?.map { it.fullName } ?: emptyList()

        // A null or unexpected event gives an empty list, so the first loadNextThumbnail call
        // finds 0 >= 0 and reports completion.
        cameraVM.photoNames = photoNames

        LogUtils.d(TAG, "【缩略图】获取照片名字列表成功: count=${photoNames.size}")

        // 创建占位数据
        val placeholderList = photoNames.map { MediaRawData(it.hashCode().toLong(), it, 0L, "", false, false) }
        LocalDataUtils._cameraPhotos.postValue(placeholderList)

        // 关闭弹窗
        DxUILoadingDialog.dismissGlobal()
        // The global dialog is dismissed even when showLoading was false and no dialog was shown.
        cameraVM.isDialogShowing = false

        // 重置加载状态
        cameraVM.thumbnailLoadIndex = 0

        // 恢复加载状态
        cameraVM.resumeLoading()

        // 设置待处理标记，由 checkAndStartPendingLoad() 启动加载
        cameraVM.pendingStartThumbnailLoad = true

        // Loading waits for checkAndStartPendingLoad, so a caller that never calls it leaves the
        // placeholders without thumbnails.
        LogUtils.d(
            TAG,
            "【缩略图】占位已创建，等待启动加载: count=${placeholderList.size}"
        )
    }
}
