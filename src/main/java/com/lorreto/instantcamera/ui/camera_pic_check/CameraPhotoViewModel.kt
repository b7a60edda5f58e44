/*
 * Holds the state behind a camera media screen: paged thumbnail loading over the photo and video
 * name lists, a backup queue that copies selected media into a public backup folder, and the photo
 * shown in full-screen preview. A backup starts in goBackUp or goBackUpVideos, which fill
 * pendingBackupPhotos and reset backupDownloadIndex before calling processBackupQueue. The queue
 * handles files that are already on disk in one loop, but stops at the first missing file to ask
 * the device for it. The matching handleBackupPhoto or handleBackupVideo callback then advances
 * the index and re-enters the queue. All state is in public mutable fields shared with the screen,
 * so callers must keep the start, download and callback order.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import com.lorreto.instantcamera.base.deviceVM

import androidx.lifecycle.AndroidViewModel

import android.app.Application

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.getDeviceVM
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.instantcamera.ui.preview.EnhancedPhotoPreview
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUIBackupDisconnectedDialog
import com.lorreto.modulecommon.ui.dialog.DxUIBackupProgressDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils

import java.io.File

class CameraPhotoViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Runs only through the completion lambdas given to processBackupQueue. It resets the queue so
     * the next backup starts at index 0, and drops both dialog references after dismissing them so
     * a finished dialog is never updated again.
     */
    private fun onBackupComplete() {
        isBackingUp = false
        pendingBackupPhotos = null
        backupDownloadIndex = 0
        backupProgressDialog?.dismiss()
        backupProgressDialog = null
        backupDisconnectedDialog?.dismiss()
        backupDisconnectedDialog = null
        DxUIToast.showLong(MineApp.instance().getString(R.string.complete_backup))
        LogUtils.d(TAG, "【备份】✅ 备份完成")
    }
    var isThumbnailLoadingPaused = false
    var fullScreenPreview: com.lorreto.instantcamera.ui.preview.EnhancedPhotoPreview? = null
    var currentPreviewingPhoto: com.lorreto.modulecommon.model.MediaRawData? = null
    var isBackingUp = false
    /**
     * Used for videos as well as photos. It holds a new list of the caller's items, but the
     * MediaRawData objects are shared, so paths written during backup are visible to the caller.
     */
    var pendingBackupPhotos: List<com.lorreto.modulecommon.model.MediaRawData>? = null
    /**
     * Index of the next queue item to back up; it also serves as the completed count passed to the
     * progress dialog.
     */
    var backupDownloadIndex = 0
    var currentPage = 0
    var currentPageIndex = 0
    var currentPageMediaNames: List<String> = emptyList()
    var isLoadingPage = false
    var isLoadingThumbnail = false
    var thumbnailLoadIndex = 0
    var currentLoadingThumbnailName: String? = null
    var pendingStartThumbnailLoad = false
    var isLookFullPicMode = false
    var downloadIndex = 0
    var photoNames: List<String> = emptyList()
    var videoNames: List<String> = emptyList()
    var pendingPrintPhotos: List<com.lorreto.modulecommon.model.MediaRawData>? = null
    var isDialogShowing = false
    var backupProgressDialog: com.lorreto.modulecommon.ui.dialog.DxUIBackupProgressDialog? = null
    var backupDisconnectedDialog: com.lorreto.modulecommon.ui.dialog.DxUIBackupDisconnectedDialog? = null
    /**
     * Keyed by thumbnail file name; entries last until clearRetryCount or clearAllRetryCounts
     * removes them.
     */
    private val thumbnailRetryCount = mutableMapOf<String, Int>()
    val PAGE_SIZE = 50
    /**
     * With 120 photos and PAGE_SIZE 50, pages 0, 1 and 2 report more data (0, 50 and 100 are below
     * 120), and page 3 does not (150).
     */
    fun hasMoreData(mediaType: MediaType): Boolean {
        val totalCount = getCurrentMediaList(mediaType).size
        return currentPage * PAGE_SIZE < totalCount
    }
    private fun getCurrentMediaList(mediaType: MediaType): List<String> {
        return when (mediaType) {
            MediaType.PHOTO -> photoNames
            MediaType.VIDEO -> videoNames
        }
    }
    /**
     * Works as a cursor: each call returns the next name in currentPageMediaNames and records it
     * as the thumbnail being loaded, or returns null when there is nothing left.
     */
    fun loadCurrentPageThumbnail(mediaType: MediaType): String? {
        // An empty page moves currentPage forward, so repeated calls step through pages instead of
        // stalling on the same empty one.
        if (currentPageMediaNames.isEmpty()) {
            isLoadingPage = false
            currentPage++
            currentLoadingThumbnailName = null
            return null
        }
        // Once the page is exhausted, currentPage is left unchanged and only the loading flag is
        // cleared.
        if (currentPageIndex >= currentPageMediaNames.size) {
            isLoadingPage = false
            currentLoadingThumbnailName = null
            return null
        }
        val fileName = currentPageMediaNames[currentPageIndex]
        currentPageIndex++
        currentLoadingThumbnailName = fileName
        return fileName
    }
    /**
     * Returns the count after the increment, so the first call for a name returns 1.
     */
    fun getAndIncrementRetryCount(thumbnailName: String): Int {
        val current = thumbnailRetryCount.getOrDefault(thumbnailName, 0)
        val newCount = current + 1
        thumbnailRetryCount[thumbnailName] = newCount
        return newCount
    }
    fun incrementSkippedCount() {
        skippedThumbnailCount++
    }
    var skippedThumbnailCount = 0
    fun clearRetryCount(thumbnailName: String) {
        thumbnailRetryCount.remove(thumbnailName)
    }
    fun clearAllRetryCounts() {
        thumbnailRetryCount.clear()
        skippedThumbnailCount = 0
    }
    /**
     * Clears the name lists and posts empty lists to the shared LocalDataUtils LiveData; postValue
     * delivers them to observers later on the main thread. It leaves thumbnailLoadIndex and the
     * loading and pause flags alone, which clearLoadingState resets instead.
     */
    fun clearCachedData() {
        photoNames = emptyList()
        videoNames = emptyList()
        LocalDataUtils._cameraPhotos.postValue(emptyList())
        LocalDataUtils._cameraMovies.postValue(emptyList()) // 🔥 也要清空视频数据！
        LocalDataUtils._backupPhotos.postValue(emptyList())
        LocalDataUtils._backupMovies.postValue(emptyList()) // 🔥 也要清空视频数据！
        currentPage = 0
        currentPageIndex = 0
        currentPageMediaNames = emptyList()
        isLoadingPage = false
        currentLoadingThumbnailName = null
        clearAllRetryCounts()
        LogUtils.d(TAG, "【清理】缓存数据已清理")
    }
    /**
     * Resets the page cursor and all thumbnail flags, but keeps the cached name lists, so loading
     * can restart from page 0 over the same data.
     */
    fun clearLoadingState() {
        thumbnailLoadIndex = 0
        isLoadingThumbnail = false
        isThumbnailLoadingPaused = false
        pendingStartThumbnailLoad = false
        currentLoadingThumbnailName = null
        currentPage = 0
        currentPageIndex = 0
        currentPageMediaNames = emptyList()
        isLoadingPage = false
        clearAllRetryCounts()
        LogUtils.d(TAG, "【缩略图】状态已清理")
    }
    fun pauseLoading() {
        isThumbnailLoadingPaused = true
    }
    fun resumeLoading() {
        isThumbnailLoadingPaused = false
    }
    /**
     * An empty selection returns before any callback runs, so no progress dialog is shown and
     * completeBack is never called.
     */
    fun goBackUpVideos(selectedVideos: List<MediaRawData>, startShowPro: () -> Unit, startDisconnectPro: () -> Unit,completeBack: () -> Unit,) {
        if (selectedVideos.isEmpty()) {
            return
        }
        LogUtils.d(TAG, "【备份】开始备份视频: count=${selectedVideos.size}")
        isBackingUp = true
        backupDownloadIndex = 0
        // Copied so later changes to the caller's list do not shift the indices the queue and
        // download callbacks depend on.
        pendingBackupPhotos = selectedVideos.toList()
        startShowPro.invoke()
        processBackupQueue(isVideo = true, startDisconnectPro) {
            onBackupComplete()
            completeBack.invoke()
        }
    }
    fun goBackUp(selectedPhotos: List<MediaRawData>, startShowPro: () -> Unit, startDisconnectPro: () -> Unit,completeBack: () -> Unit,) {
        if (selectedPhotos.isEmpty()) {
            return
        }
        LogUtils.d(TAG, "【备份】开始备份照片: count=${selectedPhotos.size}")
        isBackingUp = true
        backupDownloadIndex = 0
        pendingBackupPhotos = selectedPhotos.toList()
        startShowPro.invoke()
        processBackupQueue(isVideo = false, startDisconnectPro) {
            onBackupComplete()
            completeBack.invoke()
        }
    }
    // 逐个备份队列中的文件，本地缺失时从设备下载并等待下载回调继续
    private fun processBackupQueue(
        isVideo: Boolean,
        startDisconnectPro: () -> Unit,
        completeBack: () -> Unit
    ) {
        // Lets a pending download callback become a no-op once the backup has finished or
        // isBackingUp has been cleared.
        if (!isBackingUp) return
        // With no queue there is nothing to do, so completion runs at once.
        val photos = pendingBackupPhotos ?: run {
            completeBack.invoke()
            return
        }
        val context = MineApp.instance()
        // Each pass either finishes the current item and continues, or returns to wait for a
        // download or a reconnect. Because backupDownloadIndex is kept in the field, a later call
        // resumes at the same item.
        while (backupDownloadIndex < photos.size) {
            if (!isBackingUp) return
            val photo = photos[backupDownloadIndex]
            // For videos the extension is replaced by .mp4, so a display name of "A001.MOV" maps
            // to "A001.mp4". A name with no dot is used whole, with .mp4 added.
            val filePath = if (isVideo) {
                "${FileUtils.videoFontPath}/${photo.displayName.substringBeforeLast(".")}.mp4"
            } else {
                "${FileUtils.picFontPath}/${photo.displayName}"
            }
            val file = File(filePath)
            val backupFileName = if (isVideo) "${photo.displayName.substringBeforeLast(".")}.mp4" else photo.displayName
            if (isVideo) {
                // The video is already in the backup folder, so the item is pointed there and the
                // local copy is removed without copying again.
                val backupPath = FileUtils.getBackupFilePath(context, backupFileName, true)
                if (!backupPath.isNullOrEmpty()) {
                    photo.videoPath = backupPath
                    if (file.exists()) {
                        try {
                            file.delete()
                        } catch (_: Exception) {}
                    }
                    backupDownloadIndex++
                    backupProgressDialog?.setProgress(backupDownloadIndex, photos.size)
                    continue
                }
                // Copies the local video and then looks it up in the backup folder. The local file
                // is deleted only if that lookup finds the copy; otherwise the item keeps the
                // local path.
                if (file.exists()) {
                    FileUtils.copySingleMediaToPublicDirectory(context, file, true)
                    val copiedPath = FileUtils.getBackupFilePath(context, backupFileName, true)
                    photo.videoPath = copiedPath ?: filePath
                    if (copiedPath != null) {
                        try { file.delete() } catch (_: Exception) {}
                    }
                    backupDownloadIndex++
                    backupProgressDialog?.setProgress(backupDownloadIndex, photos.size)
                    continue
                }
            } else if (file.exists()) {
                photo.originalPicPath = filePath
                if (!FileUtils.isFileExistInBackupFolder(context, backupFileName, false)) {
                    FileUtils.copySingleMediaToPublicDirectory(context, file, false)
                }
                backupDownloadIndex++
                backupProgressDialog?.setProgress(backupDownloadIndex, photos.size)
                continue
            }
            // Shows the item being downloaded as 1-based, so the first missing file displays as 1
            // of N before it completes.
            val currentIndex = backupDownloadIndex + 1
            backupProgressDialog?.setProgress(currentIndex, photos.size)
            // The download result arrives asynchronously through handleBackupPhoto or
            // handleBackupVideo, so the loop returns here instead of waiting.
            if (deviceVM.isConnected.value == true) {
                if (isVideo) {
                    LogUtils.d(TAG, "【备份队列】下载视频: ${photo.displayName}")
                    getDeviceVM().getVideo(photo.displayName)
                } else {
                    LogUtils.d(TAG, "【备份队列】下载照片: ${photo.displayName}")
                    getDeviceVM().getPhoto(photo.displayName)
                }
                return
            } else {
                LogUtils.w(TAG, "【备份队列】未连接设备，显示断连弹窗")
                // The index is not advanced, so calling the queue again after reconnecting retries
                // the same item.
                startDisconnectPro.invoke()
                return
            }
        }
        // Reached only when every item has been handled without needing a download.
        completeBack.invoke()
    }
    /**
     * Download callback for a photo backup. It assumes the result belongs to the item at
     * backupDownloadIndex, so results must come back in queue order.
     */
    fun handleBackupPhoto(
        downloadedPhoto: MediaRawData,
        startDisconnectPro: () -> Unit,
        completeBack: () -> Unit
    ) {
        if (!isBackingUp) {
            return
        }
        val photos = pendingBackupPhotos
        if (photos.isNullOrEmpty()) {
            return
        }
        // Clamping keeps the lookup in range if the index has already reached the end of the
        // queue.
        val idx = backupDownloadIndex.coerceAtMost(photos.size - 1)
        val photo = photos[idx]
        // Without a path on the downloaded item, it falls back to the same local photo folder that
        // processBackupQueue checks.
        val filePath = downloadedPhoto.originalPicPath
            ?: "${FileUtils.picFontPath}/${downloadedPhoto.displayName}"
        photo.originalPicPath = filePath
        val file = File(filePath)
        if (file.exists()) {
            FileUtils.copySingleMediaToPublicDirectory(
                MineApp.instance(),
                file,
                false
            )
        }
        // Advances the queue past this item even when the file was not found, so a failed download
        // does not block the queue.
        backupDownloadIndex++
        backupProgressDialog?.setProgress(backupDownloadIndex, photos.size)
        processBackupQueue(false, startDisconnectPro) {
            onBackupComplete()
            completeBack.invoke()
        }
    }
    /**
     * Download callback for a video backup; it uses the same ordering assumption and index
     * clamping as the photo callback.
     */
    fun handleBackupVideo(
        downloadedVideo: MediaRawData,
        startDisconnectPro: () -> Unit,
        completeBack: () -> Unit
    ) {
        if (!isBackingUp) {
            return
        }
        val photos = pendingBackupPhotos
        if (photos.isNullOrEmpty()) {
            return
        }
        val idx = backupDownloadIndex.coerceAtMost(photos.size - 1)
        val photo = photos[idx]
        // This fallback uses the display name unchanged, without the .mp4 rename that
        // processBackupQueue applies.
        val filePath = downloadedVideo.videoPath
            ?: "${FileUtils.videoFontPath}/${downloadedVideo.displayName}"
        photo.videoPath = filePath
        val file = File(filePath)
        if (file.exists()) {
            val fileName = file.name
            val context = MineApp.instance()
            if (!FileUtils.isFileExistInBackupFolder(context, fileName, true)) {
                FileUtils.copySingleMediaToPublicDirectory(
                    context,
                    file,
                    true
                )
            }
            val backupPath = FileUtils.getBackupFilePath(context, fileName, true)
            // Replaces the matching entry in the shared movie list, so observers see the backup
            // path before the local file is deleted.
            val currentList = LocalDataUtils.cameraMovies.value?.toMutableList()
            if (currentList != null) {
                val index = currentList.indexOfFirst { it.displayName == photo.displayName }

                if (index != -1) {
                    // 删除前先更新列表
                    photo.videoPath = backupPath ?: filePath
                    currentList[index] = photo
                    LocalDataUtils._cameraMovies.postValue(currentList)
                }
            }

            // A null backupPath means the copy was not found, so the local file is kept as the
            // only copy.
            if (backupPath != null) {
                if (file.absolutePath != backupPath) {  // 只在路径不同时删除
                    try {
                        file.delete()
                    } catch (_: Exception) {
                    }
                }
            }
            // Set again so the queued item gets the final path even when no list entry matched.
            photo.videoPath = backupPath ?: filePath
        }
        backupDownloadIndex++
        backupProgressDialog?.setProgress(backupDownloadIndex, photos.size)
        processBackupQueue(true, startDisconnectPro) {
            onBackupComplete()
            completeBack.invoke()
        }
    }
    /**
     * Keeps the downloaded photo as the current preview and passes it to the open full-screen
     * preview, if there is one.
     */
    fun handleFullPicPreview(downloadedPhoto: MediaRawData) {
        currentPreviewingPhoto = downloadedPhoto
        fullScreenPreview?.updateToFullPhoto(downloadedPhoto)
        LogUtils.d(TAG, "【预览】高清图已更新: ${downloadedPhoto.displayName}")
    }
    companion object {
        private const val TAG = "CameraPhotoVM"
    }
}
