/*
 * Loads the app's backup photos or videos from a folder pair and publishes them, and deletes
 * chosen media items. A load starts an IO coroutine that gets the folders from FileUtils, has
 * MediaScannerConnection index the chosen folder, waits one second, then queries MediaStore and
 * posts the list to LocalDataUtils._backupPhotos or _backupMovies. currentMediaType picks the
 * photo or video path, so it must be set before ensureAndLoadLorretoBackupPhotos is called.
 * _isLoading is shared by every load step and exposed read-only through isLoading. Deletion runs
 * on IO and reports back on the main thread through a callback.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import android.app.Application
import android.app.RecoverableSecurityException
import android.content.Context
import android.content.ContentUris
import android.database.Cursor
import android.media.MediaScannerConnection
import android.os.Build
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.ui_bean.DataSourceType2
import com.lorreto.instantcamera.data.ui_bean.MediaType
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Extends AndroidViewModel so the loaders and the scanner can reach the Application context and
 * its contentResolver without holding an Activity.
 */
class MobileBackupViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Written only with postValue from background threads: set true when a load starts and false
     * in the load's finally block, and the photo and video loaders also post false before they
     * return.
     */
    val _isLoading = MutableLiveData<Boolean>()

    /**
     * Selects which folder and which LiveData a load uses: PHOTO takes the photo path, and every
     * other MediaType value falls to the video path, both here and in postEmptyData.
     */
    var currentMediaType: MediaType = MediaType.PHOTO
    var currentDataSrcType: DataSourceType2 = DataSourceType2.CAMERA // 当前数据源类型


    /**
     * 确保文件夹存在并加载备份内容
     */
    fun ensureAndLoadLorretoBackupPhotos() {
        // Returns early while a previous load has marked the flag true; because the flag is set
        // with postValue inside the coroutine, this check only sees it once the main thread has
        // applied that post.
        if (_isLoading.value == true) return
        // A new scope is created per call, independent of viewModelScope, so clearing the
        // ViewModel does not cancel the load.
        CoroutineScope(Dispatchers.IO).launch {

            _isLoading.postValue(true)
            LogUtils.d(
                "AlbumViewModel",
                "开始加载备份数据: mediaType=$currentMediaType"
            )

            try {
                // 确保文件夹存在并获取备份文件夹
                val folders =
                    FileUtils.ensureLorretoFolderExists(getApplication())

                // Index 0 is used as the photo folder and index 1 as the video folder, so fewer
                // than two entries means neither can be loaded and an empty list is posted
                // instead.
                if (folders.size >= 2) {
                    when (currentMediaType) {

                        MediaType.PHOTO -> {
                            LogUtils.d("AlbumViewModel", "加载备份照片")
                            loadPhotosWithScan(folders[0]) // 使用扫描方式加载照片
                        }

                        else -> {
                            LogUtils.d("AlbumViewModel", "加载备份视频")
                            loadVideosWithScan(folders[1]) // 使用扫描方式加载视频
                        }
                    }
                } else {
                    LogUtils.w("AlbumViewModel", "lorreto 文件夹缺失或不完整，返回空数据")
                    // Posting an empty list, rather than nothing, replaces whatever list was
                    // posted earlier for the current media type.
                    postEmptyData()
                }
            } catch (e: Exception) {
                LogUtils.e("AlbumViewModel", "加载失败", e)
                postEmptyData()
            } finally {
                // Runs after success, the empty case and failure alike, so the flag returns to
                // false once the coroutine ends.
                _isLoading.postValue(false)
                LogUtils.d("AlbumViewModel", "加载备份数据结束")
            }
        }
    }


    /**
     * 发送空数据
     */
    private fun postEmptyData() {
        // Clears only the LiveData matching currentMediaType; the other list keeps its last value.
        when (currentMediaType) {
            MediaType.PHOTO -> LocalDataUtils._backupPhotos.postValue(emptyList())
            else -> LocalDataUtils._backupMovies.postValue(emptyList())
        }
    }

    /** 加载图片 */
    private fun loadPhotosFromLorretoFolder(lorretoFolder: File): List<MediaRawData> {
        // Any exception in the query or listing posts an empty photo list and returns an empty
        // list, which loadPhotosWithScan then posts a second time.
        return try {

            val photoList = mutableListOf<MediaRawData>()
            val contentResolver = getApplication<Application>().contentResolver

            // ✅ 兼容写法：仅 Android 11+ 才添加 is_trashed 条件
            val selection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                "${MediaStore.Images.Media.DATA} LIKE ? AND ${MediaStore.MediaColumns.IS_TRASHED} = 0"
            } else {
                "${MediaStore.Images.Media.DATA} LIKE ?"
            }

            // The argument '<folder>/%' makes DATA LIKE match any indexed path under the folder,
            // subfolders included, and rows come newest first by DATE_MODIFIED.
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATA
                ),
                selection,
                arrayOf("${lorretoFolder.absolutePath}/%"),
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            )
            // Falls back to listing the folder only when the query returns an empty cursor; a null
            // cursor makes this comparison false, and the else branch then does nothing, giving an
            // empty list.
            if (cursor?.count == 0) {

                LogUtils.d("PrinterHomeViewModel", "MediaStore 无记录，尝试直接读取文件")
                cursor?.close()

                // Fallback items get id 0, which makes batchDeleteMediaFiles delete them by file
                // path instead of through MediaStore. Only names ending in lowercase '.jpg' or
                // '.png' are taken, in the order File.listFiles returns, not sorted by date.
                lorretoFolder.listFiles()?.forEach { file ->
                    if (file.isFile && !file.name.contains(".trashed")) {
                        if (file.name.endsWith(".jpg") || file.name.endsWith(".png")) {
                            // lastModified is in milliseconds while MediaStore DATE_MODIFIED is in
                            // seconds, so dividing by 1000 keeps both sources in one unit; for
                            // example 5,432 ms becomes 5.
                            photoList.add(
                                MediaRawData(
                                    id = 0L,
                                    displayName = file.name,
                                    dateModified = file.lastModified() / 1000,
                                    thumbPath = file.absolutePath, originalPicPath = file.absolutePath,
                                    isChecked = false
                                )
                            )
                        }
                    }
                }
            } else {
                // use closes the cursor after the loop, also when getColumnIndexOrThrow throws.
                cursor?.use {

                    while (it.moveToNext()) {
                        val displayName =
                            it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                        // A name containing '.trashed' anywhere is skipped; before Android 11 this
                        // is the only trash filter, since IS_TRASHED is left out of the query
                        // there.
                        if (displayName.contains(".trashed")) continue
                        val id =
                            it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                        val dateModified =
                            it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED))
                        val filePath =
                            it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                        photoList.add(
                            MediaRawData(
                                id = id,
                                displayName = displayName,
                                dateModified = dateModified,
                                thumbPath = filePath, originalPicPath = filePath,
                                isChecked = false
                            )
                        )
                    }
                }
            }

            LogUtils.d("PrinterHomeViewModel", "加载 ${photoList.size} 张图片")

            // Marks loading done as soon as the list is built, before loadPhotosWithScan posts it
            // and before the outer finally posts false again.
            _isLoading.postValue(false)
            photoList
        } catch (e: Exception) {
            LogUtils.e("PrinterHomeViewModel", "加载图片失败", e)
            LocalDataUtils._backupPhotos.postValue(emptyList())
            _isLoading.postValue(false)
            emptyList()
        }
    }

    /**
     * Order matters: scan, wait, then query, so files missing from MediaStore can be indexed
     * before the query. scanFile returns before scanning finishes, so the one-second delay is the
     * only wait; files not indexed by then are left out unless the query finds no rows and the
     * folder fallback runs.
     */
    private suspend fun loadPhotosWithScan(folder: File) {

        LogUtils.d("AlbumViewModel", "扫描并加载照片: ${folder.absolutePath}")

        // 先扫描文件夹
        scanMediaFolder(folder)

        // 等待扫描完成
        kotlinx.coroutines.delay(1000)

        // 加载图片
        val photos = loadPhotosFromLorretoFolder(folder)
        LocalDataUtils._backupPhotos.postValue(photos)

        LogUtils.d("AlbumViewModel", "备份照片数量: ${photos.size}")
    }

    // ===== 扫描加载视频 =====
    private suspend fun loadVideosWithScan(folder: File) {
        // Same scan, wait and query order as the photo path, but the video loader has no folder
        // fallback, so videos not yet indexed are left out.
        LogUtils.d("AlbumViewModel", "扫描并加载视频: ${folder.absolutePath}")

        // 先扫描文件夹
        scanMediaFolder(folder)

        // 等待扫描完成
        kotlinx.coroutines.delay(1000)

        // 加载视频
        val videos = loadMoviesFromLorretoFolder(folder)
        LocalDataUtils._backupMovies.postValue(videos)

        LogUtils.d("AlbumViewModel", "备份视频数量: ${videos.size}")
    }


    /** 加载视频 */
    private fun loadMoviesFromLorretoFolder(lorretoFolder: File): List<MediaRawData> {

        // Only the query call is wrapped in try; if it throws, the cursor stays null and an empty
        // list is returned without posting to _backupMovies here.
        val videoList = mutableListOf<MediaRawData>()
        val contentResolver = getApplication<Application>().contentResolver


        // ✅ 使用 VIDEO 的 URI
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.SIZE
        )

        // ✅ 兼容写法
        val selection =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

                "${MediaStore.MediaColumns.MIME_TYPE} LIKE 'video/%' AND ${MediaStore.Video.Media.DATA} LIKE ? AND ${MediaStore.MediaColumns.IS_TRASHED} = 0"
            } else {
                "${MediaStore.MediaColumns.MIME_TYPE} LIKE 'video/%' AND ${MediaStore.Video.Media.DATA} LIKE ?"
            }

        LogUtils.d("PrinterHomeViewModel", "查询URI: $uri")
        LogUtils.d("PrinterHomeViewModel", "查询条件: $selection")
        LogUtils.d("PrinterHomeViewModel", "查询参数: ${lorretoFolder.absolutePath}/%")


        var cursor: Cursor? = null
        try {
            // Uses the same '<folder>/%' pattern and newest-first order as the photo query; the
            // MIME_TYPE LIKE 'video/%' clause keeps only video rows, and on Android 11+ IS_TRASHED
            // = 0 drops trashed ones.
            cursor = contentResolver.query(
                uri,
                projection,
                selection,
                arrayOf(
                    "${lorretoFolder.absolutePath}/%"
                ),
                "${MediaStore.MediaColumns.DATE_MODIFIED} DESC"
            )
            LogUtils.d("PrinterHomeViewModel", "查询返回的Cursor: ${cursor?.count ?: 0} 条记录")
        } catch (e: Exception) {
            LogUtils.e("PrinterHomeViewModel", "查询 lorreto 视频失败: ${e.message}")
        }

        cursor?.use {
            LogUtils.d("PrinterHomeViewModel", "开始处理Cursor...")
            // Every projected column must exist, since each index is resolved once with
            // getColumnIndexOrThrow before the loop.
            val idCol = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val nameCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val dateCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED)
            val dataCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)
            val durationCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            val sizeCol = it.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)

            while (it.moveToNext()) {

                val displayName = it.getString(nameCol)

                // 忽略 .trashed
                if(displayName.contains(".trashed")) continue

                val filePath = it.getString(dataCol)
                LogUtils.d("PrinterHomeViewModel","找到视频: $filePath")

                val id = it.getLong(idCol)


                // duration holds the DURATION column. thumbPath is set to the file
                // path, which batchDeleteMediaFiles uses to delete before Android 10.
                videoList.add(
                    MediaRawData(
                        id = id,
                        displayName = displayName,
                        dateModified = it.getLong(dateCol),
                        videoPath = filePath,
                        isChecked = false,
                        isVideo = true,
                        thumbPath = filePath,
                        duration = it.getLong(durationCol)   // ✅ 存时长
                    )
                )
            }
        }

        _isLoading.postValue(false)

        LogUtils.d("PrinterHomeViewModel", "从 lorreto 文件夹加载 ${videoList.size} 个视频")

        return videoList
    }

    /**
     * 扫描媒体文件夹，确保所有文件都被 MediaStore 索引
     */
    private suspend fun scanMediaFolder(folder: File) {
        // Submits one request per file in parallel; awaitAll waits only until every scanFile call
        // has been issued, not until scanning completes, because scanFile is asynchronous and is
        // given no callback.
        withContext(Dispatchers.IO) {
            try {
                val files = folder.listFiles()
                // A missing or unreadable folder, for which listFiles returns null, and an empty
                // one both end the scan early.
                if (files.isNullOrEmpty()) {
                    LogUtils.d("AlbumViewModel", "文件夹为空: ${folder.absolutePath}")
                    return@withContext
                }

                // 使用 async 实现并行扫描
                files.map { file ->
                    async {
                        // Extension checks ignore case, so 'IMG.JPG' maps to image/jpeg; files
                        // with other extensions are not submitted.
                        val mimeType: Array<String>? = when {
                            file.name.endsWith(".jpg", true) || file.name.endsWith(".jpeg", true) -> arrayOf("image/jpeg")
                            file.name.endsWith(".png", true) -> arrayOf("image/png")
                            file.name.endsWith(".mp4", true) -> arrayOf("video/mp4")
                            file.name.endsWith(".mov", true) -> arrayOf("video/quicktime")
                            else -> null
                        }
                        if (mimeType != null) {
                            MediaScannerConnection.scanFile(
                                getApplication(),
                                arrayOf(file.absolutePath),
                                mimeType,
                                null
                            )
                            LogUtils.d("AlbumViewModel", "已扫描文件: ${file.name}")
                        }
                    }
                }.awaitAll()

            } catch (e: Exception) {
                LogUtils.e("AlbumViewModel", "扫描文件夹失败: ${folder.absolutePath}", e)
            }
        }
    }


    /**
     * 通知媒体库更新
     */
    private fun notifyMediaStoreChange(context: Context) {
        // Notifies observers of both the image and the video collections whatever kind of file was
        // deleted; failures are only logged.
        try {
            // 通知媒体库更新
            context.contentResolver.notifyChange(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null
            )
            context.contentResolver.notifyChange(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null
            )
        } catch (e: Exception) {
            LogUtils.e("AlbumViewModel", "更新媒体库失败", e)
        }
    }


    /**
     * 批量删除文件 - Android 10+ 通过 MediaStore 删除
     */
    fun batchDeleteMediaFiles(
        context: Context,
        photoList: List<MediaRawData>,
        onComplete: (Int, List<MediaRawData>) -> Unit
    ) {
        // Items are deleted one at a time in list order; a failing item is logged or set aside and
        // does not stop the rest.
        CoroutineScope(Dispatchers.IO).launch {
            var successCount = 0
            val needPermissionPhotos = mutableListOf<MediaRawData>()

            for (photo in photoList) {
                try {
                    // From Android 10 deletion goes through MediaStore by id when the item has one.
                    // Otherwise, the file at thumbPath is deleted directly and observers are notified.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && photo.id != 0L) {
                        val deleted = deleteViaMediaStore(context, photo)
                        if (deleted) {
                            successCount++
                        }
                    } else {
                        val file = File(photo.thumbPath)
                        val deleted = file.delete()
                        if (deleted) {
                            successCount++
                            notifyMediaStoreChange(context)
                        }
                    }

                } catch (e: RecoverableSecurityException) {
                    // RecoverableSecurityException carries a user-consent action; such items are
                    // collected and returned through the callback instead of being counted.
                    needPermissionPhotos.add(photo)
                } catch (e: Exception) {
                    LogUtils.e("AlbumViewModel", "删除失败: ${photo.thumbPath}", e)
                }
            }

            // The callback runs on the main thread. -1 means at least one item needs permission,
            // and the success count is then dropped; for example 3 deleted and 2 refused gives
            // onComplete(-1, those 2).
            withContext(Dispatchers.Main) {
                if (needPermissionPhotos.isNotEmpty()) {
                    onComplete(-1, needPermissionPhotos)
                } else {
                    onComplete(successCount, emptyList())
                }
            }
        }
    }

    private fun deleteViaMediaStore(context: Context, photoData: MediaRawData): Boolean {
        // VOLUME_EXTERNAL_PRIMARY needs Android 10, which the caller's SDK check ensures. The id
        // is appended to the image or video collection URI chosen by isVideo, so id 42 ends in
        // /media/42.
        val uri = ContentUris.withAppendedId(
            if (photoData.isVideo) {
                MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            } else {
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
            },
            photoData.id
        )

        // Success means at least one row was deleted; a plain SecurityException gives false, a
        // RecoverableSecurityException is rethrown to batchDeleteMediaFiles, and other exceptions
        // reach its generic catch.
        return try {
            context.contentResolver.delete(uri, null, null) > 0
        } catch (e: SecurityException) {
            if (e is RecoverableSecurityException) {
                throw e // 抛出让批量逻辑捕获
            }
            false
        }
    }

    /**
     * Read-only view of _isLoading for observers.
     */
    val isLoading: LiveData<Boolean>
        get() = _isLoading


}
