/*
 * Runs the photo and video actions of the camera album screen: deleting on the camera, backing up
 * to the phone, printing and opening the player. Each action starts here, sends requests through
 * deviceVM and keeps its progress in cameraVM, and the caller later hands the device's replies to
 * the matching on… method to finish it. Deletes and backups pause ThumbnailLoadManager and abort
 * any running transfer first, so only one transfer uses the device at a time. Backup and print
 * walk a list one item at a time: each received item triggers the request for the next one, using
 * an index kept in cameraVM.
 */
package com.lorreto.instantcamera.ui.camera_pic_check.manager

import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.data.ui_bean.DataSourceType2
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.instantcamera.ui.camera_pic_check.AlbumAdapter
import com.lorreto.instantcamera.ui.camera_pic_check.CameraPhotoViewModel
import com.lorreto.instantcamera.ui.camera_pic_check.MobileBackupViewModel
import com.lorreto.instantcamera.ui.play.PlayActivity
import com.lorreto.instantcamera.ui.print_preview.PrintPreviewActivity
import com.lorreto.modulecommon.model.BatchDeleteResult
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUIBackupDisconnectedDialog
import com.lorreto.modulecommon.ui.dialog.DxUIBackupProgressDialog
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import androidx.activity.result.ActivityResultLauncher
import java.io.File

/**
 * 媒体操作管理器
 * 负责照片/视频的备份、删除、打印、播放等操作
 */
class MediaOperationManager(
    private val context: Context,
    private val cameraVM: CameraPhotoViewModel,
    private val backupVM: MobileBackupViewModel,
    private val adapter: AlbumAdapter,
    private val thumbnailManager: ThumbnailLoadManager
) {
    companion object {
        /**
         * Tag used by every log line in this class.
         */
        private const val TAG = "MediaOperationMgr"
    }

    // 外部引用
    var onRefreshList: (() -> Unit)? = null

    /**
     * Set by the host screen; not called anywhere in this class.
     */
    var onShowDisconnectDialog: (() -> Unit)? = null

    /**
     * Called when the disconnected dialog's connect button is pressed, so the host can start
     * reconnecting.
     */
    var onShowConnectDialog: (() -> Unit)? = null

    /**
     * Called last in completeBackupView, after the backup state is cleared and the dialogs are
     * closed.
     */
    var onBackupComplete: (() -> Unit)? = null

    // 删除状态
    var isDeleting: Boolean = false

    /**
     * Only the print items that have no local original, in request order; startPrint fills it and
     * onPrintPhotoReceived indexes it with cameraVM.downloadIndex.
     */
    private var photosToDownload: List<MediaRawData> = emptyList()

    // ==================== 删除操作 ====================

    fun deleteCameraPhotos(selectedPhotos: List<MediaRawData>, isAllSelected: Boolean) {
        LogUtils.d(TAG, "【删除】删除相机照片: count=${selectedPhotos.size}, isAll=$isAllSelected")
        // Thumbnail requests and an ongoing receive would compete with the delete command, so both
        // are stopped before it is sent.
        thumbnailManager.pauseLoading("delete_photos")
        deviceVM.abortTransfer()  // 终止图片接收进程
        // Stays true until onDeleteAllSuccess, onBatchDeleteResult or onDeleteError runs, and each
        // of them also closes this loading dialog.
        isDeleting = true
        // The loading dialog closes by itself after 120000 ms (two minutes) if no result ever
        // arrives.
        DxUILoadingDialog.show(context, context.getString(R.string.deleting), 120000L)

        // Select-all uses one delete-all command; otherwise the camera gets the display names of
        // the chosen items.
        if (isAllSelected) {
            deviceVM.deleteAllPhotos()
        } else {
            val photoNames = selectedPhotos.map { it.displayName }
            deviceVM.batchDeleteResources(photoNames)
        }
    }

    /**
     * Same flow as deleteCameraPhotos, with the video delete-all command.
     */
    fun deleteCameraVideos(selectedVideos: List<MediaRawData>, isAllSelected: Boolean) {
        LogUtils.d(TAG, "【删除】删除相机视频: count=${selectedVideos.size}, isAll=$isAllSelected")
        thumbnailManager.pauseLoading("delete_videos")
        deviceVM.abortTransfer()  // 终止视频接收进程
        isDeleting = true
        DxUILoadingDialog.show(context, context.getString(R.string.deleting), 120000L)

        if (isAllSelected) {
            deviceVM.deleteAllVideos()
        } else {
            val videoNames = selectedVideos.map { it.displayName }
            deviceVM.batchDeleteResources(videoNames)
        }
    }

    /**
     * Completes a delete-all. Only the list for the given media type is emptied: both the name
     * cache in cameraVM and the shared LiveData, so other observers also see an empty album.
     */
    fun onDeleteAllSuccess(mediaType: MediaType) {
        isDeleting = false
        DxUILoadingDialog.dismissGlobal()
        DxUIToast.showLong(context.getString(R.string.delete_success))
        LogUtils.d(TAG, "【删除】✅ 删除全部成功: mediaType=$mediaType")

        when (mediaType) {
            MediaType.PHOTO -> {
                cameraVM.photoNames = emptyList()
                // postValue can be called from a background thread; observers get the empty list
                // on the main thread.
                LocalDataUtils._cameraPhotos.postValue(emptyList())
            }
            MediaType.VIDEO -> {
                cameraVM.videoNames = emptyList()
                LocalDataUtils._cameraMovies.postValue(emptyList())
            }
        }
        LogUtils.d(TAG, "【删除】清空缓存列表，准备重新加载")
        onRefreshList?.invoke()
    }

    /**
     * Completes a selective delete. A partial failure shows one toast with the success line, the
     * failure line and one line per failed item.
     */
    fun onBatchDeleteResult(result: BatchDeleteResult) {
        isDeleting = false
        DxUILoadingDialog.dismissGlobal()

        if (result.failedCount == 0) {
            DxUIToast.showLong(context.getString(R.string.delete_src_success_tip, result.successCount.toString()))
            LogUtils.d(TAG, "【删除】✅ 全部删除成功: count=${result.successCount}")
        } else {
            val successTip =
                if (result.successCount > 0) context.getString(
                    R.string.batch_delete_success,
                    result.successCount
                )
                else ""

            val failedTip = if (result.failedCount > 0) context.getString(R.string.batch_delete_failed, result.failedCount) else ""
            val failedDetails = result.itemResults
                .filter { it.statusCode != 0 }
                .joinToString(
                    separator = "\n"
                ) { rs ->
                    context.getString(R.string.batch_delete_item, rs.index + 1, rs.message)
                }
            val finalTip = successTip + "\n" + failedTip + "\n" + failedDetails
            DxUIToast.showLong(finalTip)
            LogUtils.w(TAG, "【删除】部分删除失败: success=${result.successCount}, failed=${result.failedCount}")
        }

        // Clearing the cached names for the current type makes the refresh fetch them again, so
        // the list matches the camera after the delete.
        when (backupVM.currentMediaType) {
            MediaType.PHOTO -> cameraVM.photoNames = emptyList()
            MediaType.VIDEO -> cameraVM.videoNames = emptyList()
        }
        LogUtils.d(TAG, "【删除】清空缓存列表，准备重新加载")
        onRefreshList?.invoke()
    }

    /**
     * Closes the loading dialog and clears isDeleting without changing the list.
     */
    fun onDeleteError() {
        isDeleting = false
        DxUILoadingDialog.dismissGlobal()
    }

    // 按删除结果中成功项的下标，从当前列表移除对应的已选条目
    private fun removeDeletedPhotosFromList(result: BatchDeleteResult) {
        val selectedPhotos = adapter.getSelectedPhotos()
        val deletedPhotos = result.itemResults
            .filter { it.statusCode == 0 }
            .mapNotNull { selectedPhotos.getOrNull(it.index) }
        if (deletedPhotos.isNotEmpty()) {
            val newList = adapter.items.toMutableList()
            newList.removeAll(deletedPhotos)
            adapter.setNewData(newList)
            adapter.clearSelected()
            LogUtils.d(TAG, "【删除】已从列表移除: count=${deletedPhotos.size}")
        }
    }

    // ==================== 备份操作 ====================

    fun startBackupPhotos(selectedPhotos: List<MediaRawData>) {
        if (selectedPhotos.isEmpty()) return
        LogUtils.d(TAG, "【备份】开始备份照片: count=${selectedPhotos.size}")
        thumbnailManager.pauseLoading("backup_photos")
        deviceVM.abortTransfer()  // 终止图片接收进程
        cameraVM.goBackUp(
            selectedPhotos = selectedPhotos,
            startShowPro = {
                cameraVM.backupProgressDialog = DxUIBackupProgressDialog.show(
                    context,
                    cameraVM.backupDownloadIndex,
                    cameraVM.pendingBackupPhotos!!.size,
                    onCancelClick = { cancelBackup() }
                )
            },
            startDisconnectPro = { showDisconnectDialog() },
            completeBack = { completeBackupView() }
        )
    }

    /**
     * Same flow as startBackupPhotos, driven by cameraVM.goBackUpVideos; the progress total also
     * comes from pendingBackupPhotos.
     */
    fun startBackupVideos(selectedVideos: List<MediaRawData>) {
        if (selectedVideos.isEmpty()) return
        LogUtils.d(TAG, "【备份】开始备份视频: count=${selectedVideos.size}")
        thumbnailManager.pauseLoading("backup_videos")
        deviceVM.abortTransfer()  // 终止视频接收进程
        cameraVM.goBackUpVideos(
            selectedVideos = selectedVideos,
            startShowPro = {
                cameraVM.backupProgressDialog = DxUIBackupProgressDialog.show(
                    context,
                    cameraVM.backupDownloadIndex,
                    cameraVM.pendingBackupPhotos!!.size,
                    onCancelClick = { cancelBackup() }
                )
            },
            startDisconnectPro = { showDisconnectDialog() },
            completeBack = { completeBackupView() }
        )
    }

    /**
     * Order matters: the partial file is deleted first because deleteCurrentDownloadingFile reads
     * pendingBackupPhotos and backupDownloadIndex, which are reset right after.
     */
    fun cancelBackup() {
        LogUtils.d(TAG, "【备份】取消备份流程")
        deleteCurrentDownloadingFile()
        cameraVM.isBackingUp = false
        cameraVM.pendingBackupPhotos = null
        cameraVM.backupDownloadIndex = 0
        LogUtils.d(TAG, "【备份】已停止批量流程，标志位已清除")
        // Clearing the flags stops the next item from being requested; the abort then stops the
        // item that is already transferring.
        deviceVM.abortTransfer()
        LogUtils.d(TAG, "【备份】已发送中断指令")
        cameraVM.backupProgressDialog?.dismiss()
        cameraVM.backupProgressDialog = null
        cameraVM.backupDisconnectedDialog?.dismiss()
        cameraVM.backupDisconnectedDialog = null
        LogUtils.d(TAG, "【备份】✅ 取消完成，弹窗已关闭")
        DxUIToast.showLong(context.getString(R.string.bakup_canceled))
        // Thumbnail loading resumes only when the camera is the data source, because only then was
        // it paused for the device.
        if (backupVM.currentDataSrcType == DataSourceType2.CAMERA) {
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
    }

    /**
     * Looks up the item at backupDownloadIndex, the item being transferred. Nothing happens when
     * the list is null or empty or the index is past its end.
     */
    private fun deleteCurrentDownloadingFile() {
        val photos = cameraVM.pendingBackupPhotos
        val index = cameraVM.backupDownloadIndex
        if (photos.isNullOrEmpty() || index >= photos.size) {
            LogUtils.d(TAG, "【备份】没有正在下载的文件需要删除")
            return
        }
        val currentPhoto = photos[index]
        deleteIncompleteFile(currentPhoto)
    }

    /**
     * A local file is removed only while the item has no recorded path (originalPicPath or
     * videoPath), so a file whose download already finished is kept. Errors are logged, not
     * thrown, so cancelling or reconnecting still goes on.
     */
    private fun deleteIncompleteFile(photo: MediaRawData) {
        try {
            if (backupVM.currentMediaType == MediaType.PHOTO) {
                val path = "${FileUtils.getPicFontPath()}/${photo.displayName}"
                val file = java.io.File(path)
                if (file.exists() && photo.originalPicPath.isNullOrEmpty()) {
                    LogUtils.d(TAG, "【备份】删除照片半成品: path=$path, deleted=${file.delete()}")
                }
            } else {
                // The video file name is the display name up to its last "." plus ".mp4".
                // refreshVideoBackupStatus and updateVideoItem use the same rule, so keep them in
                // step.
                val videoName = "${photo.displayName.substringBeforeLast(".")}.mp4"
                val path = "${FileUtils.getVideoFontPath()}/$videoName"
                val file = java.io.File(path)
                if (file.exists() && photo.videoPath.isNullOrEmpty()) {
                    LogUtils.d(TAG, "【备份】删除视频半成品: path=$path, deleted=${file.delete()}")
                }
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "【备份】删除半成品文件失败", e)
        }
    }

    /**
     * Replaces the progress dialog with the disconnected dialog. The null check keeps a single
     * instance when several disconnect events arrive.
     */
    fun showDisconnectDialog() {
        cameraVM.backupProgressDialog?.dismiss()
        cameraVM.backupProgressDialog = null
        if (cameraVM.backupDisconnectedDialog == null) {
            val (current, total) = getBackupDialogProgress()
            cameraVM.backupDisconnectedDialog = DxUIBackupDisconnectedDialog.show(
                context,
                current,
                total,
                onCancelClick = { cancelBackup() },
                onConnectClick = { onShowConnectDialog?.invoke() }
            )
        }
    }

    /**
     * Turns the 0-based index into a 1-based count for the dialogs: with index 4 and 5 items it
     * gives (5, 5); an index past the end is capped, so index 5 also gives (5, 5). With no pending
     * list it gives (0, 0).
     */
    private fun getBackupDialogProgress(): Pair<Int, Int> {
        val photos = cameraVM.pendingBackupPhotos
        val total = photos?.size ?: 0
        if (total <= 0) return Pair(0, 0)
        val current = (cameraVM.backupDownloadIndex + 1).coerceAtMost(total)
        return Pair(current, total)
    }

    /**
     * Only acts while a backup is running: it swaps the disconnected dialog back to a progress
     * dialog and restarts the interrupted item.
     */
    fun onDeviceReconnected() {
        if (cameraVM.isBackingUp) {
            LogUtils.d(TAG, "【备份】设备重连，继续备份流程")
            cameraVM.backupDisconnectedDialog?.dismiss()
            cameraVM.backupDisconnectedDialog = null
            if (cameraVM.backupProgressDialog == null) {
                val (current, total) = getBackupDialogProgress()
                cameraVM.backupProgressDialog = DxUIBackupProgressDialog.show(
                    context,
                    current,
                    total,
                    onCancelClick = { cancelBackup() }
                )
            }
            // The partial file of the interrupted item is removed before that same item is
            // requested again, so the download starts over rather than appending to it.
            cameraVM.pendingBackupPhotos?.getOrNull(cameraVM.backupDownloadIndex)?.let {
                deleteIncompleteFile(it)
            }
            cameraVM.pendingBackupPhotos?.getOrNull(cameraVM.backupDownloadIndex)?.let {
                // The media type decides which request is sent; the reply comes back through
                // onBackupVideoReceived or onBackupPhotoReceived.
                if (backupVM.currentMediaType == MediaType.VIDEO) {
                    LogUtils.d(TAG, "【备份】请求下载视频: ${it.displayName}")
                    deviceVM.getVideo(it.displayName)
                } else {
                    LogUtils.d(TAG, "【备份】请求下载照片: ${it.displayName}")
                    deviceVM.getPhoto(it.displayName)
                }
            }
        }
    }

    /**
     * Finishes a backup. It resets the same state as cancelBackup but keeps the downloaded files
     * and shows the completion toast.
     */
    private fun completeBackupView() {
        DxUILoadingDialog.dismissGlobal()
        cameraVM.isBackingUp = false
        cameraVM.pendingBackupPhotos = null
        cameraVM.backupDownloadIndex = 0
        cameraVM.backupProgressDialog?.dismiss()
        cameraVM.backupProgressDialog = null
        cameraVM.backupDisconnectedDialog?.dismiss()
        cameraVM.backupDisconnectedDialog = null
        DxUIToast.showLong(context.getString(R.string.complete_backup))
        LogUtils.d(TAG, "【备份】✅ 备份完成")
        if (backupVM.currentDataSrcType == DataSourceType2.CAMERA) {
            thumbnailManager.resumeLoading()
            thumbnailManager.loadNextThumbnail()
        }
        onBackupComplete?.invoke()
    }

    // ==================== 视频备份后续处理 ====================

    fun onBackupVideoReceived(downloadedVideo: MediaRawData) {
        cameraVM.handleBackupVideo(
            downloadedVideo,
            startDisconnectPro = { showDisconnectDialog() },
            completeBack = { completeBackupView() }
        )
    }

    fun onBackupPhotoReceived(downloadedPhoto: MediaRawData) {
        cameraVM.handleBackupPhoto(
            downloadedPhoto,
            startDisconnectPro = { showDisconnectDialog() },
            completeBack = { completeBackupView() }
        )
    }

    /**
     * Re-syncs each video item's videoPath with the backup folder, for example after returning
     * from another screen. Only the camera source in video mode is checked.
     */
    fun refreshVideoBackupStatus() {
        if (backupVM.currentDataSrcType == DataSourceType2.CAMERA &&
            backupVM.currentMediaType == MediaType.VIDEO) {

            LogUtils.d(TAG, "【视频】刷新备份状态: itemCount=${adapter.items.size}")
            var hasUpdated = false
            var foundCount = 0
            var notFoundCount = 0

            adapter.items.forEachIndexed { index, mediaData ->
                if (mediaData.isVideo) {
                    val videoName = "${mediaData.displayName.substringBeforeLast(".")}.mp4"
                    val backupPath = FileUtils.getBackupFilePath(context, videoName, true)

                    when {
                        // A backup file that is found replaces a different path. A missing file
                        // clears a non-empty path. An item with no file and no path is left as it
                        // is.
                        !backupPath.isNullOrEmpty() -> {
                            if (mediaData.videoPath != backupPath) {
                                mediaData.videoPath = backupPath
                                hasUpdated = true
                                foundCount++
                            }
                        }
                        mediaData.videoPath.isNotEmpty() -> {
                            mediaData.videoPath = ""
                            hasUpdated = true
                            notFoundCount++
                        }
                    }
                }
            }

            // One full refresh is done only if some item changed, instead of one notify per item.
            if (hasUpdated) {
                adapter.notifyDataSetChanged()
                LogUtils.d(TAG, "【视频】✅ 状态已刷新: found=$foundCount, notFound=$notFoundCount")
            }
        }
    }

    fun updateVideoItem(downloadedVideo: MediaRawData) {
        LogUtils.d(TAG, "【视频】更新视频项: displayName=${downloadedVideo.displayName}")
        // substringBeforeLast returns the whole name when there is no ".", so names without an
        // extension are compared whole.
        val downloadedName = downloadedVideo.displayName.substringBeforeLast(".")

        // Items are matched on both display names up to their last ".", not on the raw names.
        val index = adapter.items.indexOfFirst { it.displayName.substringBeforeLast(".") == downloadedName }

        if (index != -1) {
            val item = adapter.items[index]
            // A backup file on disk wins over the path reported by the download. If neither exists
            // the item keeps its old path but is still redrawn.
            downloadedVideo.isVideo = true

            val localVideoName = "${item.displayName.substringBeforeLast(".")}.mp4"
            val backupPath = FileUtils.getBackupFilePath(context, localVideoName, true)

            when {
                !backupPath.isNullOrEmpty() -> {
                    item.videoPath = backupPath
                    LogUtils.d(TAG, "【视频】✅ 使用备份路径: index=$index, backupPath=$backupPath")
                }
                downloadedVideo.videoPath.isNotEmpty() -> {
                    item.videoPath = downloadedVideo.videoPath
                    LogUtils.d(TAG, "【视频】⚠️ 使用下载路径: index=$index, videoPath=${downloadedVideo.videoPath}")
                }
            }

            adapter.notifyItemChanged(index)
        } else {
            LogUtils.w(TAG, "【视频】❌ 未找到对应项: displayName=${downloadedVideo.displayName}")
        }
    }

    // ==================== 打印操作 ====================

    fun startPrint(selectedPhotos: List<MediaRawData>) {
        if (selectedPhotos.isEmpty()) return
        LogUtils.d(TAG, "【打印】开始打印准备: count=${selectedPhotos.size}")
        cameraVM.isLookFullPicMode = false
        cameraVM.isBackingUp = false
        if (backupVM.currentDataSrcType == DataSourceType2.CAMERA) {
            val filesAlreadyExist = mutableListOf<MediaRawData>()
            val needDownload = mutableListOf<MediaRawData>()
            // Example: with A and C already saved locally and B missing, the print list becomes A,
            // C, B and only B is requested. Existing files get originalPicPath set here.
            selectedPhotos.forEach { photo ->
                val picPath = "${FileUtils.getPicFontPath()}/${photo.displayName}"
                if (File(picPath).exists()) {
                    photo.originalPicPath = picPath
                    filesAlreadyExist.add(photo)
                } else {
                    needDownload.add(photo)
                }
            }
            cameraVM.pendingPrintPhotos = filesAlreadyExist + needDownload
            photosToDownload = needDownload
            LogUtils.d(TAG, "【打印】准备: ready=${filesAlreadyExist.size}, needDownload=${needDownload.size}")

            if (photosToDownload.isNotEmpty()) {
                DxUILoadingDialog.show(context, context.getString(R.string.loading_full_pic), 120000L)
                // Starts the chain at the first missing photo; each reply to onPrintPhotoReceived
                // requests the next one.
                cameraVM.downloadIndex = 0
                LogUtils.d(TAG, "【打印】请求下载原图: ${photosToDownload[cameraVM.downloadIndex].displayName}")
                deviceVM.getPhoto(photosToDownload[cameraVM.downloadIndex].displayName)
            } else {
                LocalDataUtils._preparePicLs.postValue(cameraVM.pendingPrintPhotos ?: emptyList())
                com.blankj.utilcode.util.ActivityUtils.startActivity(PrintPreviewActivity::class.java)
                LogUtils.d(TAG, "【打印】所有原图已存在，进入打印预览")
            }
        } else {
            cameraVM.pendingPrintPhotos = selectedPhotos
            LocalDataUtils._preparePicLs.postValue(selectedPhotos)
            com.blankj.utilcode.util.ActivityUtils.startActivity(PrintPreviewActivity::class.java)
            LogUtils.d(TAG, "【打印】本地/备份来源，进入打印预览: count=${selectedPhotos.size}")
        }
    }

    /**
     * Copies the received originalPicPath onto the print item with the same display name. map
     * returns the same objects, so the items are changed in place.
     */
    fun onPrintPhotoReceived(downloadedPhoto: MediaRawData) {
        val updatedPrintList = cameraVM.pendingPrintPhotos?.map { photo ->
            if (photo.displayName == downloadedPhoto.displayName) {
                photo.originalPicPath = downloadedPhoto.originalPicPath
            }
            photo
        }
        cameraVM.pendingPrintPhotos = updatedPrintList

        // With two photos to fetch: after the first reply 0 < 1, so the index becomes 1 and the
        // second is requested; after the second reply 1 < 1 is false, so the preview opens.
        if (cameraVM.downloadIndex < photosToDownload.size - 1) {
            cameraVM.downloadIndex++
            LogUtils.d(TAG, "【打印】继续下载: index=${cameraVM.downloadIndex}/${photosToDownload.size}")
            deviceVM.getPhoto(photosToDownload[cameraVM.downloadIndex].displayName)
        } else {
            DxUILoadingDialog.dismissGlobal()
            LocalDataUtils._preparePicLs.postValue(cameraVM.pendingPrintPhotos ?: emptyList())
            com.blankj.utilcode.util.ActivityUtils.startActivity(PrintPreviewActivity::class.java)
            LogUtils.d(TAG, "【打印】原图下载完成，进入打印预览")
        }
    }

    // ==================== 查看高清图 ====================

    fun onFullPicPreviewReceived(downloadedPhoto: MediaRawData) {
        DxUILoadingDialog.dismissGlobal()
        cameraVM.handleFullPicPreview(downloadedPhoto)
        LogUtils.d(TAG, "【预览】高清图加载完成: ${downloadedPhoto.displayName}")
    }

    // ==================== 其他 ====================

    fun startPlayActivity(video: MediaRawData, launcher: ActivityResultLauncher<Intent>) {
        LogUtils.d(TAG, "【视频】跳转播放页: displayName=${video.displayName}, videoPath=${video.videoPath}")
        val intent = Intent(context, PlayActivity::class.java)
        intent.putExtra("", video as java.io.Serializable)
        launcher.launch(intent)
    }
}
