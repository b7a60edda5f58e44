/*
 * Reads the device media library on a background IO scope and publishes the results as LiveData.
 * Album names and the loading flag are held here, while photo lists go to shared LocalDataUtils
 * holders. Creating the model starts two jobs: one queries album names and one loads the first
 * page of all images. Album names are ranked by a fixed priority list, then by newest photo, then
 * by name. Photo loads page through a MediaStore cursor using currentPage and a busy flag. The
 * backup flow creates a "lorreto" folder under public Pictures, asks the media scanner to index
 * it, waits, then lists it. Clearing the model cancels pending work and empties four shared lists.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

import android.app.Application
import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.DxPermissionUtils
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoSelectHomeViewModel(application: Application) : AndroidViewModel(application) {



    private val _albumNames = MutableLiveData<List<String>>()
    private val _cameraThumbnails = MutableLiveData<List<String>>()
    private val _isLoading = MutableLiveData<Boolean>()

    /**
     * Busy guard for loadAlbumPhotos. It is set on the calling thread before the job launches and
     * cleared in that job's finally block. While it is true, any further call returns at once, and
     * that includes a load-more request.
     */
    @Volatile
    private var isLoadingOld = false
    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. The scope is independent
     * of viewModelScope and is only stopped by the cancel in onCleared.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val cameraThumbnails: LiveData<List<String>> = _cameraThumbnails
    var currentDataSrc = 0

    // 分页加载相关变量
    var currentPage = 0
    /**
     * Page n starts at cursor position n * pageSize. For example, page 2 starts at row 240 and
     * reads rows 240 to 359.
     */
    val pageSize = 120 // 每页加载数量

    // 优先显示的相册（常见的相册）
    private val priorityAlbums = listOf(
        "Camera",      // 系统相机
        "Screenshots", // 截图
        "Download",    // 下载
        "Pictures",    // 图片
        "DCIM",        // 相机胶卷
        "WeiXin",      // 微信
        "WhatsApp"     // WhatsApp
        )

    /**
     * Both calls launch on ioScope and run concurrently. The photo load here has no album filter,
     * so it covers every image.
     */
    init {

        fetchAlbumNames()
        loadAlbumPhotos()
    }

    private fun copyUriToCache(context: Context, uri: Uri): String {
        // 从 Uri 获取文件名（优先获取原始文件名）
        val fileName = FileUtils.getFileNameFromUri(context, uri)?: "${System.currentTimeMillis()}.jpg"

        // 创建缓存文件
        val file = File(context.cacheDir, fileName)

        // 从 Uri 复制文件内容到缓存目录
        context.contentResolver.openInputStream(uri)?.use { inputStream ->
            FileOutputStream(file).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }

        return file.absolutePath
    }






    /**
     * Returns the folder if it already exists or mkdirs succeeds. Returns null if creation fails
     * or any exception is thrown, such as a storage access error, so callers must handle null.
     */
    private fun ensureLorretoFolderExists(): File? {
        return try {

            val folder = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "lorreto"
            )
            if (!folder.exists()) {
                val created = folder.mkdirs()
                if (!created) {
                    LogUtils.e("PrinterHomeViewModel", "创建 lorreto 文件夹失败")
                    return null
                }
            }
            folder
        } catch (e: Exception) {
            LogUtils.e("PrinterHomeViewModel", "检查 lorreto 文件夹异常: ${e.message}")
            null
        }
    }

    /**
     * 从 lorreto 文件夹加载备份图片
     */
    private suspend fun loadPhotosFromLorretoFolder(lorretoFolder: File) {
        // Runs on IO even when called from outside ioScope. Every path ends by posting a list to
        // _backupPhotos: the rows found, or an empty list on error.
        withContext(Dispatchers.IO) {
            try {
                val photos = mutableListOf<MediaRawData>()

                // 先尝试从 MediaStore 查询（已扫描的文件）
                val selection = "${MediaStore.Images.Media.DATA} LIKE ?"
                // LIKE with a trailing % also matches files in subfolders. For a folder at
                // /storage/emulated/0/Pictures/lorreto, the pattern is
                // "/storage/emulated/0/Pictures/lorreto/%".
                val selectionArgs = arrayOf("${lorretoFolder.absolutePath}/%")
                val projection = arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATA
                )
                val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

                getApplication<Application>().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    sortOrder
                )?.use { cursor ->
                    // 如果 MediaStore 中没有，尝试直接从文件系统读取
                    if (cursor.count == 0) {
                        // 直接从 lorreto 文件夹读取文件
                        lorretoFolder.listFiles()?.forEach { file ->
                            if (file.isFile && (file.name.endsWith(".jpg") || file.name.endsWith(".png"))) {
                                // Every fallback entry gets id 0. Because of that, id cannot tell
                                // these entries apart.
                                val imgDatas = MediaRawData(
                                    id = 0, // 文件系统文件没有 MediaStore ID
                                    displayName = file.name,
                                    dateModified = file.lastModified() / 1000, // 转换为秒
                                    thumbPath = file.absolutePath,
                                    isChecked = false,
                                    originalPicPath = file.absolutePath
                                )
                                photos.add(imgDatas)
                            }
                        }
                    } else {
                        // 从 MediaStore 读取
                        while (cursor.moveToNext()) {
                            // Column indexes are looked up on every row here, unlike in
                            // loadAlbumPhotos.
                            val id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID))
                            val name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME))
                            val modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED))
                            val path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
                            val imgUrl =  cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))

                            // thumbPath and originalPicPath both hold the same file path from the
                            // DATA column, not a content URI.
                            val photo = MediaRawData(
                                 id,  displayName = name,  dateModified = modifyTime,  thumbPath = path, isChecked = false, originalPicPath = imgUrl
                            )
                            photos.add(photo)
                        }
                    }
                }

                LocalDataUtils._backupPhotos.postValue(photos)
                // The caller's finally block posts false again after this returns.
                _isLoading.postValue(false)
            } catch (e: Exception) {
                _isLoading.postValue(false)
                LogUtils.e("PrinterHomeViewModel", "加载图片失败: ${e.message}")
                LocalDataUtils._backupPhotos.postValue(emptyList())
            }
        }
    }

    /**
     * 扫描 lorreto 文件夹，让 MediaStore 更新媒体库
     */
    private fun scanLorretoFolder(lorretoFolder: File) {
        // Launches a separate job and returns at once. MediaScannerConnection.scanFile only queues
        // an asynchronous scan and no callback is given, so awaitAll waits only until the requests
        // are issued, not until indexing finishes.
        ioScope.launch {
            // 获取文件夹下的所有文件
            val files = lorretoFolder.listFiles()
            if (files != null && files.isNotEmpty()) {
                // 使用 MediaScannerConnection 逐个文件异步扫描
                files.map { file ->
                    async {
                        MediaScannerConnection.scanFile(
                            getApplication<Application>(),
                            arrayOf(file.absolutePath),
                            null,
                            null
                        )
                    }
                }.awaitAll()

            }
        }
    }

    /**
     * 确保 lorreto 文件夹存在，然后加载备份图片
     * 整个过程在 IO 线程执行，避免阻塞主线程
     */
    fun ensureAndLoadLorretoBackupPhotos() {
        // Posts true first so observers see loading, and the finally block always posts false.
        // This job does not check isLoadingOld, so it can overlap with loadAlbumPhotos, and both
        // write _isLoading.
        ioScope.launch {
            _isLoading.postValue(true)
            try {
                val lorretoFolder = ensureLorretoFolderExists()
                // On a null folder, an empty list is posted so observers still get a result.
                if (lorretoFolder == null) {
                    // 文件夹创建失败，更新 LiveData 为空列表
                    LocalDataUtils._backupPhotos.postValue(emptyList())
                    _isLoading.postValue(false)
                    // The early return still runs the finally block.
                    return@launch
                }

                // 扫描 lorreto 文件夹，让 MediaStore 更新媒体库
                scanLorretoFolder(lorretoFolder)

                // 等待一小段时间，让 MediaStore 更新媒体库
                delay(1000)

                // 扫描完成后再加载图片
                loadPhotosFromLorretoFolder(lorretoFolder)
            } catch (e: Exception) {
                LogUtils.e("PrinterHomeViewModel", "加载备份图片失败", e)
                LocalDataUtils._backupPhotos.postValue(emptyList())
            } finally {
                _isLoading.postValue(false)
            }

        }
    }




    /**
     * 获取相册名称列表（在 IO 线程执行）
     */
    fun fetchAlbumNames() {
        // Asks the scanner to index only the first entry returned by listing DCIM, not the whole
        // tree. Any failure in that step is logged and the query still runs.
        ioScope.launch {
            // 触发媒体扫描
            try {
                val dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                if (dcimDir.exists()) {
                    // 找一个已有的文件来触发扫描
                    val sampleFile = dcimDir.listFiles()?.firstOrNull()
                    sampleFile?.let {
                        MediaScannerConnection.scanFile(getApplication(), arrayOf(it.absolutePath), null, null)
                    }
                }
            } catch (e: Exception) {
                LogUtils.e("PhotoSelectHomeVM", "扫描触发异常: ${e.message}")
            }

            // 等待媒体库更新，避免查询空数据
            kotlinx.coroutines.delay(300)

            // 查询相册：文件夹名 + 最新修改时间 + 照片数量
            val albumMap = mutableMapOf<String, Long>() // 文件夹名 → 最新照片时间
            val countMap = mutableMapOf<String, Int>() // 文件夹名 → 照片数量

            getApplication<Application>().contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED),
                "${MediaStore.Images.Media.MIME_TYPE} LIKE 'image/%'", null,
                "${MediaStore.Images.Media.DATE_MODIFIED} DESC"
            )?.use { cursor ->
                val nameIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)
                val modifiedIdx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)

                while (cursor.moveToNext()) {
                    // Rows with a null bucket name are skipped entirely.
                    val folderName = cursor.getString(nameIdx)
                    val modifiedTime = cursor.getLong(modifiedIdx)

                    if (folderName != null) {
                        // 更新最新修改时间
                        if (albumMap[folderName]?.let { modifiedTime > it } != false) {
                            albumMap[folderName] = modifiedTime
                        }
                        // 统计照片数量
                        countMap[folderName] = (countMap[folderName] ?: 0) + 1
                    }
                }
            }

            // 过滤空相册
            val validFolders = albumMap.keys.filter { (countMap[it] ?: 0) > 0 }

            // 排序：优先相册在前，其次按最新时间降序，最后按名称
            val sortedFolders = validFolders.sortedWith(
                compareBy(
                    { name ->
                        priorityAlbums.indexOfFirst { album -> album.equals(name, ignoreCase = true) }
                            .let { if (it < 0) priorityAlbums.size else it }
                    },
                    { -albumMap[it]!! },
                    { it.lowercase() }
                )
            )

            _albumNames.postValue(sortedFolders)
        }
    }

    val albumNames: LiveData<List<String>> get() = _albumNames
    val isLoading: LiveData<Boolean> get() = _isLoading

    /**
     * 加载图片（支持按相册名筛选和分页加载更多）
     */
    fun loadAlbumPhotos(albumName: String? = null, loadMore: Boolean = false) {
        // Returns silently without queuing the request, so a call made during a running load is
        // simply dropped.
        if (isLoadingOld) return // 避免重复加载
        isLoadingOld = true

        ioScope.launch {
            try {
                isLoadingOld = true
                _isLoading.postValue(true)

                // A fresh load starts at offset 0 and later replaces the shared list instead of
                // merging into it.
                if (!loadMore) {
                    currentPage = 0
                }

                val photos = mutableListOf<MediaRawData>()
                val contentResolver = getApplication<Application>().contentResolver

                DxPermissionUtils.newUtil()
                getApplication<Application>()

                // 投影：包含相册名字段
                val projection = arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME // 相册名
                )

                // 选择条件：
                // 1. MIME类型过滤（仅查询图片）；
                // 2. 支持按相册名精准筛选。
                val selectionBuilder = StringBuilder()
                selectionBuilder.append("${MediaStore.Images.Media.MIME_TYPE} LIKE 'image/%'")

                // A null or empty albumName means no bucket filter, so images from every album are
                // loaded.
                if (!albumName.isNullOrEmpty()) {
                    selectionBuilder.append(" AND ${MediaStore.Images.Media.BUCKET_DISPLAY_NAME} = ?")
                }

                // 选择参数：仅当按相册筛选时添加
                val selectionArgs = if (!albumName.isNullOrEmpty()) {
                    arrayOf(albumName)
                } else {
                    null
                }

                // 排序：按最新修改时间降序（确保新图片优先）
                val sortOrder = "${MediaStore.Images.Media.DATE_MODIFIED} DESC"

                // 查询
                var cursor: Cursor? = null
                // A failing query is logged and leaves cursor null, so no rows are read. A fresh
                // load then posts an empty list, and a load-more posts nothing.
                try {
                    cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selectionBuilder.toString(),
                        selectionArgs,
                        sortOrder
                    )
                } catch (e: Exception) {
                    LogUtils.e("PhotoSelectHomeVM", "图片查询失败: ${e.message}")
                }

                // 处理游标：复用单个游标处理所有数据
                cursor?.use { c ->
                    // 提前获取所有字段索引（仅获取一次，避免循环内重复调用getColumnIndexOrThrow）
                    val idIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val nameIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                    val modifiedIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED)
                    val bucketIdx = c.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)

                    // 支持分页：跳过已加载的条数
                    if (c.moveToPosition(currentPage * pageSize)) {
                        var count = 0
                        // moveToNext runs before the count check, so the loop stops after at most
                        // pageSize rows or at the end of the cursor.
                        do {
                            // 获取字段值
                            val id = c.getLong(idIdx)
                            val name = c.getString(nameIdx) ?: "" // 空值保护
                            val modifiedTime = c.getLong(modifiedIdx)
                            val bucketName = c.getString(bucketIdx) // 明确获取相册名

                            // 生成图片URI
                            val imgUrl = ContentUris.withAppendedId(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                id
                            ).toString()

                            photos.add(
                                MediaRawData(
                                    id = id,
                                    displayName = name,
                                    dateModified = modifiedTime,
                                    thumbPath = imgUrl,
                                    isChecked = false,
                                    originalPicPath = imgUrl
                                )
                            )

                            count++
                        } while (c.moveToNext() && count < pageSize)
                    }
                }

                // 更新数据（区分是否加载更多）
                if (loadMore) {
                    // 加载更多：合并新数据（去重）
                    val currentList = LocalDataUtils._albumPhotos.value?.toMutableList()
                        ?: mutableListOf()
                    // 基于ID去重（避免重复图片）
                    val existingIds = currentList.map { it.id }.toSet()
                    // Ids already shown are dropped, so re-reading a page adds nothing. The list
                    // is reposted only when at least one new photo remains.
                    val uniqueNewPhotos = photos.filter { !existingIds.contains(it.id) }

                    if (uniqueNewPhotos.isNotEmpty()) {
                        currentList.addAll(uniqueNewPhotos)
                        LocalDataUtils._albumPhotos.postValue(currentList)
                    }
                } else {
                    // 首次加载：直接替换
                    LocalDataUtils._albumPhotos.postValue(photos)
                }

                // 更新分页页码（本页加载满时递增）
                if (photos.size >= pageSize) {
                    currentPage++
                }

            } catch (e: SecurityException) {
                LogUtils.e("PhotoSelectHomeVM", "缺少媒体访问权限: ${e.message}")
                LocalDataUtils._albumPhotos.postValue(emptyList())
            } catch (e: Exception) {
                LogUtils.e("PhotoSelectHomeVM", "加载图片异常: ${e.message}")
                LocalDataUtils._albumPhotos.postValue(emptyList())
            } finally {
                // Clearing the guard here lets the next loadAlbumPhotos call run even after a
                // failure.
                isLoadingOld = false
                _isLoading.postValue(false)
            }
        }
    }

    /**
     * 加载更多图片（用于分页）
     */
    fun loadMorePhotos(albumName: String?) {
        // currentPage is shared across all albums, so the caller should pass the same albumName
        // used in the preceding fresh load. Otherwise the offset is applied to another album's
        // rows.
        loadAlbumPhotos(albumName, loadMore = true)
    }


    override fun onCleared() {
        super.onCleared()
        // Cancelling first stops running jobs from posting after the lists are emptied.
        // _albumPhotos is not among the lists cleared below.
        ioScope.cancel()
        LocalDataUtils._backupPhotos.postValue(emptyList())
        LocalDataUtils._backupMovies.postValue(emptyList())
        LocalDataUtils._cameraPhotos.postValue(emptyList())
        LocalDataUtils._cameraMovies.postValue(emptyList())
    }

}
