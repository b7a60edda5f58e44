/*
 * Keeps the app's file storage in one place. It defines a fixed set of cache folders under the
 * external app cache path, writes bitmaps into them, and lists the asset files stored there. It
 * also copies media into, and deletes media from, a lorreto folder under the public Pictures or
 * Movies directory. Copying goes through copyMediaToPublicDirectory, which takes the MediaStore
 * route on API 30 and above and direct file copies below that; both routes count a file that
 * already exists as copied. Deletion picks its route from where the file lives. All paths are
 * computed once, when the object is first used.
 */
package com.lorreto.modulecommon.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PathUtils
import com.bumptech.glide.Glide
import com.lorreto.modulecommon.R
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Singleton with no mutable state of its own; everything it shares lives on disk or in MediaStore.
 */
object FileUtils {

    private const val TAG = "FileUtils"

    private const val LORRETO_FOLDER_NAME = "lorreto"

    private const val VIVID_CACHE_DIR = "vivid_mode"

    /**
     * Read once at object init, so every derived path below is fixed for the life of the process.
     */
    private val baseCachePath: String = PathUtils.getExternalAppCachePath()

    val dirFontPath: String =  baseCachePath + "/font"
    @JvmField val dirBubblePath: String =  baseCachePath + "/bubbles"
    @JvmField val dirFilterPath: String =  baseCachePath + "/filters"
    val dirFramePath: String =  baseCachePath + "/frames"
    val dirStickerPath: String =  baseCachePath + "/sticker"
    @JvmField val dirGrayPath: String = baseCachePath + "/gray"
    @JvmField val dirCameraFilterPath: String =  baseCachePath + "/camera/filter"
    val dirCameraBgPicPath: String =  baseCachePath + "/camera/bg_pic"
    @JvmField val videoFontPath: String =  baseCachePath + "/ca_video"
    val videoThumbPath: String = baseCachePath + "/ca_thumb_video"
    @JvmField val picFontPath: String =  baseCachePath + "/ca_pic"
    val picThumbPath: String = baseCachePath + "/ca_thumb_pic"
    @JvmField val picPrintPath: String = baseCachePath + "/print"
    val dirNetPicCachePath: String = baseCachePath + "/net_pic"
    /**
     * Nested inside the filter folder, so creating it with mkdirs also creates dirFilterPath.
     */
    @JvmField val dirFilterLastCombinePath:String = dirFilterPath + "/last_combine"
    /**
     * Private; only ImageQualityManager and initAppFiles use it.
     */
    private val vividCachePath: String = baseCachePath + "/vivid_mode"
    /**
     * A single file rather than a folder: saveLastPic overwrites it, getLastPic decodes it and
     * getLatestBeautyPicWithCopy duplicates it.
     */
    val lastBeautyPic: String = "$baseCachePath/new_pic.png"
    val dirFirmwarePath: String =  baseCachePath + "/firmware"

    // The app calls these paths in getter form.
    fun getDirFilterPath() = dirFilterPath
    fun getPicFontPath() = picFontPath
    fun getVideoFontPath() = videoFontPath
    fun getDirCameraFilterPath() = dirCameraFilterPath
    fun getDirBubblePath() = dirBubblePath
    fun getDirFilterLastCombinePath() = dirFilterLastCombinePath
    fun getDirGrayPath() = dirGrayPath
    fun getPicPrintPath() = picPrintPath

    /**
     * Caches processed images in vividCachePath, keyed by the hash of the source path, so a later
     * lookup can reuse a saved result instead of processing again.
     */
    object ImageQualityManager {
        fun getCachedVividPath(originalPath: String): String? {
            // The key is the hashCode with the minus sign replaced, so a hash of -42 becomes
            // "n42". Two source paths with equal hashCode share one key.
            val fileName = originalPath.hashCode().toString().replace("-", "n")
            val cacheDir = File(vividCachePath).listFiles() ?: return null
            // Matching checks the name without its extension for the prefix vivid_<key>_, because
            // saved names wrap the key as vivid_<key>_<millis>. Several files can carry the same key, and the first
            // one in listFiles order is returned. The result is null when the folder cannot be
            // listed.
            return cacheDir.firstOrNull { it.nameWithoutExtension.startsWith("vivid_${fileName}_") }?.absolutePath
        }

        fun saveVividImage(originalPath: String, processedBitmap: Bitmap): String {
            // The timestamp makes every save a new file, for example vivid_n42_1234.jpg. Older
            // files for the same key stay until cleanCache removes them.
            val fileName = "vivid_${originalPath.hashCode().toString().replace("-", "n")}_${System.currentTimeMillis()}.jpg"
            val outputFile = File(vividCachePath, fileName)

            // Creates vivid_mode on first use, so saving works without initAppFiles.
            outputFile.parentFile?.mkdirs()
            if (outputFile.exists()) {
                outputFile.delete()
            }

            // The finally block recycles the bitmap whether compression succeeds or throws. The
            // caller gives up the bitmap and must not draw or reuse it after this call.
            try {
                outputFile.outputStream().use { outputStream ->
                    processedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                }
                return outputFile.absolutePath
            } finally {
                if (!processedBitmap.isRecycled) {
                    processedBitmap.recycle()
                }
            }
        }

        /**
         * Sorts newest first and drops the first retainCount entries, so those are kept. With 5
         * files and retainCount 2, the 3 oldest are deleted. The default of 0 deletes every file.
         * An unlistable folder does nothing.
         */
        fun cleanCache(retainCount: Int = 0) {
            File(vividCachePath).listFiles()
                ?.sortedByDescending { it.lastModified() }
                ?.drop(retainCount)
                ?.forEach { it.delete() }
        }
    }

    /**
     * Returns the font only when it is already on disk, otherwise null; nothing is downloaded or
     * created.
     */
    fun getDirFontPath(fileName:String):File?{
         val file = File(dirFontPath, fileName)
        if (file.exists()){
            return file
        }
        return null
    }

    /**
     * Direct file copy into the public lorreto folder. It returns the number of files that were
     * either copied or found already present.
     */
    private fun copyUsingLegacyMethod(
        context: Context,
        sourceFiles: List<File>,
        isVideo: Boolean
    ): Int {
        @Suppress("DEPRECATION")
        val targetDir = File(
            Environment.getExternalStoragePublicDirectory(
                if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
            ),
            LORRETO_FOLDER_NAME
        )

        // If the target folder cannot be made, no file is tried and 0 is returned.
        if (!createFolderIfNotExists(targetDir)) {
            return 0
        }

        var successCount = 0
        // Each file has its own try, so one failure is logged and the rest still run.
        sourceFiles.forEach { sourceFile ->
            try {
                val fileName = sourceFile.name
                // On API 29 this legacy branch still runs, because only API 30 and above take the
                // MediaStore route. The existence check then goes through MediaStore, and the
                // target file itself is checked as well.
                val fileExists = isFileExistInBackupFolder(context, fileName, isVideo) || File(targetDir, fileName).isFile
                if (fileExists) {
                    // An existing backup counts toward successCount, so the result means "present
                    // after the call", not "newly written".
                    LogUtils.d(TAG, "备份文件已存在，跳过备份: ${sourceFile.name}")
                    successCount++
                    return@forEach
                }

                // copyTo does not overwrite; a target that appears between the check and here
                // throws and is logged.
                sourceFile.copyTo(File(targetDir, sourceFile.name))
                successCount++

                val notifyUri =
                    if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                // The count is raised before these calls. A failing notify or scan is logged, but
                // the file stays counted.
                context.contentResolver.notifyChange(notifyUri, null)
                MediaScannerConnection.scanFile(context, arrayOf(File(targetDir, sourceFile.name).absolutePath), null, null)
            } catch (e: Exception) {
                LogUtils.e(TAG, "传统方式拷贝文件失败: ${sourceFile.name}", e)
            }
        }
        return successCount
    }

    /**
     * Inserts each file as a new MediaStore row under the lorreto relative path and streams the
     * bytes in. Files already indexed by name and folder are skipped and counted.
     */
    private fun copyUsingMediaStore(
        context: Context,
        sourceFiles: List<File>,
        isVideo: Boolean
    ): Int {
        val collection: Uri = if (isVideo) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }

        var successCount = 0
        sourceFiles.forEach { sourceFile ->
            try {
                @Suppress("DEPRECATION")
                val targetDir = File(
                    Environment.getExternalStoragePublicDirectory(
                        if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                    ),
                    LORRETO_FOLDER_NAME
                )

                val fileName = sourceFile.name
                // Matches the exact display name inside the lorreto relative path. A file with the
                // same name elsewhere does not count.
                val fileExists = isFileNameExistInLorretoFolder(context, fileName, isVideo)
                if (fileExists) {
                    successCount++
                    return@forEach
                }

                val values = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, sourceFile.name)
                    // Wildcard subtypes are passed as given; the real format is not inspected.
                    put(MediaStore.MediaColumns.MIME_TYPE, if (isVideo) "video/*" else "image/*")
                    put(
                        MediaStore.MediaColumns.RELATIVE_PATH,
                        "${if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES}/$LORRETO_FOLDER_NAME"
                    )
                    if (!isVideo) {
                        put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis())
                    }
                    // A pending row is hidden from other apps until it is switched to 0 after the
                    // copy.
                    put(MediaStore.MediaColumns.IS_PENDING, 1)
                }

                // A null insert adds nothing to the count and throws nothing. A null output stream
                // deletes the pending row and moves on to the next file.
                context.contentResolver.insert(collection, values)?.let { uri ->
                    context.contentResolver.openOutputStream(uri)?.use { output ->
                        FileInputStream(sourceFile).use { input -> input.copyTo(output) }
                    } ?: run {
                        context.contentResolver.delete(uri, null, null)
                        return@forEach
                    }
                    // Reuses the same ContentValues with only IS_PENDING 0, so the update
                    // publishes the row without resending the other columns.
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    context.contentResolver.update(uri, values, null, null)
                    successCount++
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "MediaStore 方式拷贝文件失败: ${sourceFile.name}", e)
            }
        }
        return successCount
    }

    /**
     * Returns true when something already exists at the path; otherwise it returns whether mkdirs
     * succeeded.
     */
    private fun createFolderIfNotExists(folder: File): Boolean {
        return if (!folder.exists()) {
            folder.mkdirs()
        } else true
    }

    /**
     * Writes a lossless PNG into the internal cache, replacing any file of the same name.
     * Exceptions are printed and swallowed, and the File is returned either way.
     */
    fun bitmapToFile(context: Context,bitmap: Bitmap, fileName: String): File {
        val file = File(context.cacheDir, fileName)

        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            outputStream?.close()
        }

        return file
    }

    /**
     * Empties the five camera-capture caches (video, picture, both thumbnail folders and gray)
     * with the library helper.
     */
    fun clearCacheCamera() {
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(videoFontPath)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(videoThumbPath)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(picFontPath)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(picThumbPath)
        com.blankj.utilcode.util.FileUtils.deleteAllInDir(dirGrayPath)
    }

    /**
     * 将MediaRawData列表转换为File列表
     */
    fun convertPhotoDataToFiles(photoDataList: List<MediaRawData>): List<File> {
        // Keeps list order and size one to one; only originalPicPath is used, and thumbPath is
        // ignored.
        return photoDataList.map { photoData ->
            File(photoData.originalPicPath)
        }
    }

    /**
     * 拷贝选中媒体文件到公共目录Movies或Pictures，用godox来命名文件夹
     * @param context 上下文
     * @param sourceFiles 源文件列表
     * @param isVideo 是否是视频
     * @return 成功拷贝的文件数量
     */
    fun copyMediaToPublicDirectory(
        context: Context,
        sourceFiles: List<File>,
        isVideo: Boolean
    ): Int {
        // API 29 falls to the legacy branch. That branch still checks MediaStore for existing
        // files through isFileExistInBackupFolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return copyUsingMediaStore(context, sourceFiles, isVideo)
        } else {
            return copyUsingLegacyMethod(context, sourceFiles, isVideo)
        }
    }

    /**
     * 复制媒体文件到公共目录
     */
    fun copySingleMediaToPublicDirectory(
        context: Context,
        sourceFile: File,
        isVideo: Boolean
    ): Boolean {
        // Stops early for a missing source, so the copy routes never see it.
        if (!sourceFile.exists()) {
            return false
        }

        val result = copyMediaToPublicDirectory(context, listOf(sourceFile), isVideo)
        // True also when the file was already backed up, because both routes count skipped
        // duplicates.
        return result > 0
    }

    /**
     * Each file is routed and deleted on its own. The result is how many deletions reported
     * success, from 0 to files.size.
     */
    fun deleteMediaFiles(context: Context, files: List<File>): Int {
        var successCount = 0
        files.forEach { file ->
            if (deleteMediaFile(context, file)) {
                successCount++
            }
        }
        return successCount
    }

    /**
     * 下载网络图片到本地缓存
     * @param context 上下文
     * @param url 网络图片 URL
     * @return 本地文件绝对路径，失败返回 null
     */
    fun downloadNetPicToLocal(context: Context, url: String): String? {
        try {
            // The dialog is shown first and dismissed in finally, so it closes on success and on
            // failure alike.
            DxUILoadingDialog.show(context, context.getString(R.string.loading))
            // 1. 保证目录存在
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirNetPicCachePath)

            // 2. 生成唯一文件名：用 url 的 hashCode + 时间戳
            val fileName = "net_${url.hashCode()}_${System.currentTimeMillis()}.jpg"
            val localFile = File(dirNetPicCachePath, fileName)

            // 3. 同步下载图片（get() 会阻塞当前线程）
            val bitmap = Glide.with(context)
                .asBitmap()
                .load(url)
                .submit()
                .get()          // 阻塞当前线程等待下载完成

            // 4. 保存到本地
            localFile.outputStream().use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }

            LogUtils.d(TAG, "网络图片已缓存到本地: ${localFile.absolutePath}")
            return localFile.absolutePath
        } catch (e: Exception) {
            LogUtils.e(TAG, "Glide 下载网络图片失败: $url", e)
            // Any failure, including Glide's blocking get() throwing, yields null rather than a
            // partial path.
            return null
        }
        finally {
            DxUILoadingDialog.dismissGlobal()
        }
    }

    private fun deleteMediaFile(context: Context, file: File): Boolean {
        // The order of checks decides the deletion route. App cache paths are deleted directly,
        // then files under a public lorreto folder are deleted by SDK level, and any other path is
        // routed by its prefix.
        return when {
            // The cache check must come first. The external cache lies under external storage, and
            // without this check those files would reach the prefix test in deleteUsingBestMethod
            // and take the public MediaStore route.
            isInAppCache(context, file) -> deleteCacheFile(file)
            isInPublicAppDir(file) -> deletePublicFile(context, file)
            else -> deleteUsingBestMethod(context, file)
        }
    }

    /**
     * File.delete returns false for a missing file. A thrown exception, such as a security error,
     * is logged and also gives false.
     */
    private fun deleteCacheFile(file: File): Boolean {
        return try {
            file.delete()
        } catch (e: Exception) {
            LogUtils.e(TAG, "删除缓存文件失败: ${file.path}", e)
            false
        }
    }

    /**
     * Same version split as the copy routes: MediaStore from API 30, plain file deletion below it.
     */
    private fun deletePublicFile(context: Context, file: File): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            deleteUsingMediaStore(context, file)
        } else {
            deleteUsingLegacyMethod(context, file)
        }
    }

    private fun deleteUsingLegacyMethod(context: Context, file: File): Boolean {
        return try {
            // The file is removed first. The index row is then looked up by its stored path, which
            // still matches after the file is gone.
            val success = file.delete()
            if (success) {
                // runCatching keeps a failed row lookup or row delete from changing the result,
                // which reflects only the file deletion.
                runCatching { findFileUriInMediaStore(context, file)?.let { context.contentResolver.delete(it, null, null) } }
                notifyMediaStore(context, file)
            }
            success
        } catch (e: Exception) {
            LogUtils.e(TAG, "传统删除失败", e)
            false
        }
    }

    private fun deleteUsingMediaStore(context: Context, file: File): Boolean {
        return try {
            // Row found: success if the resolver removed any row, otherwise the file is deleted
            // directly if it still exists. No row: plain file delete. An exception also falls back
            // to a plain file delete.
            val uri = findFileUriInMediaStore(context, file)
            uri?.let {
                val rows = context.contentResolver.delete(it, null, null)
                rows > 0 || (file.exists() && file.delete())
            } ?: file.delete()
        } catch (e: Exception) {
            LogUtils.e(TAG, "MediaStore删除失败", e)
            file.delete()
        }
    }

    private fun deleteUsingBestMethod(context: Context, file: File): Boolean {
        // For example, a path under /storage/emulated/0/Download takes the public route, while an
        // internal /data path is deleted directly.
        return if (file.path.startsWith(Environment.getExternalStorageDirectory().path)) {
            deletePublicFile(context, file)
        } else {
            deleteCacheFile(file)
        }
    }


    /**
     * Plain string prefix test against the internal and external cache dirs. externalCacheDir can
     * be null when external storage is unavailable, and then only the internal dir is tested.
     */
    private fun isInAppCache(context: Context, file: File): Boolean {
        val cacheDir = context.cacheDir
        val externalCacheDir = context.externalCacheDir
        return file.path.startsWith(cacheDir.path) ||
                (externalCacheDir != null && file.path.startsWith(externalCacheDir.path))
    }

    /**
     * Uses contains rather than startsWith, so files in subfolders of either lorreto folder also
     * match.
     */
    private fun isInPublicAppDir(file: File): Boolean {
        return listOf(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        ).any { publicDir ->
            file.path.contains(File(publicDir, LORRETO_FOLDER_NAME).path)
        }
    }

    /**
     * Signals a change on the whole image or video collection, chosen by file extension, not on a
     * single row.
     */
    private fun notifyMediaStore(context: Context, file: File) {
        try {
            val mediaType = if (isVideoFile(file)) {
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            context.contentResolver.notifyChange(mediaType, null)
        } catch (e: Exception) {
            LogUtils.e(TAG, "更新媒体库失败", e)
        }
    }

    private fun isVideoFile(file: File): Boolean {
        val videoExtensions = setOf("mp4", "avi", "mov", "mkv", "flv")
        // Case-insensitive, so "clip.MP4" counts as video. Any other extension, such as
        // "clip.webm", is treated as an image.
        return videoExtensions.contains(file.extension.lowercase())
    }

    /**
     * Looks the file up by its absolute path in the DATA column and builds a content URI from the
     * first row's _ID, for example .../images/media/57. Returns null when the query returns no
     * cursor or no row.
     */
    private fun findFileUriInMediaStore(context: Context, file: File): Uri? {
        val mediaType = if (isVideoFile(file)) {
            MediaStore.Video.Media.getContentUri("external")
        } else {
            MediaStore.Images.Media.getContentUri("external")
        }

        val projection = arrayOf(MediaStore.MediaColumns._ID)
        val selection = "${MediaStore.MediaColumns.DATA} = ?"
        val selectionArgs = arrayOf(file.absolutePath)

        context.contentResolver.query(
            mediaType,
            projection,
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return Uri.withAppendedPath(
                    mediaType,
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    ).toString()
                )
            }
        }
        return null
    }

    /**
     * 按文件名和godox相对路径在MediaStore中查找文件Uri
     */
    private fun findFileUriInMediaStoreByName(context: Context, fileName: String, isVideo: Boolean): Uri? {
        val collection: Uri = if (isVideo) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }

        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(
            fileName,
            "${if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES}/$LORRETO_FOLDER_NAME"
        )

        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID),
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return Uri.withAppendedPath(
                    collection,
                    cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    ).toString()
                )
            }
        }
        return null
    }

    /**
     * Returns only the folders that ended up available, so the list has 0, 1 or 2 entries, images
     * before videos when both succeed.
     */
    fun ensureLorretoFolderExists(context: Context): List<File> {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            listOf(
                ensureFolderViaMediaStore(
                    context,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    Environment.DIRECTORY_PICTURES
                ),
                ensureFolderViaMediaStore(
                    context,
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    Environment.DIRECTORY_MOVIES
                )
            ).filterNotNull()
        } else {
            // Below API 29 the folders are made directly; a folder is kept only if it exists or
            // mkdirs succeeds.
            listOf(
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), LORRETO_FOLDER_NAME),
                File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), LORRETO_FOLDER_NAME)
            ).filter { it.exists() || it.mkdirs() }
        }
    }

    /**
     * Creates the folder by inserting a throwaway pending row whose relative path points into it,
     * deletes the row at once, then makes sure the File exists.
     */
    private fun ensureFolderViaMediaStore(
        context: Context,
        contentUri: Uri,
        baseDir: String
    ): File? {
        return try {
            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.RELATIVE_PATH, "$baseDir/$LORRETO_FOLDER_NAME")
                // The timestamp keeps repeated calls from clashing on the marker name.
                put(MediaStore.MediaColumns.DISPLAY_NAME, "folder_marker_${System.currentTimeMillis()}")
                put(
                    MediaStore.MediaColumns.MIME_TYPE,
                    when (contentUri) {
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI -> "image/jpeg"
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI -> "video/mp4"
                        else -> "application/octet-stream"
                    }
                )
                put(MediaStore.MediaColumns.IS_PENDING, 1)
            }

            // A null insert returns null, so the caller drops this folder.
            context.contentResolver.insert(contentUri, values)?.also {
                context.contentResolver.delete(it, null, null)
            } ?: return null

            // mkdirs' result is not checked; the File is returned even if creation failed.
            File(Environment.getExternalStorageDirectory(), "$baseDir/$LORRETO_FOLDER_NAME").apply {
                if (!exists()) mkdirs()
            }
        } catch (e: Exception) {
            LogUtils.e(TAG, "通过MediaStore创建文件夹失败: $baseDir/$LORRETO_FOLDER_NAME", e)
            null
        }
    }

    /**
     * 将content://路径的照片复制到本地打印目录，并返回使用本地路径的照片数据
     */
    fun ensureLocalPhotoPath(context: Context, photo: MediaRawData): MediaRawData {
        val sourcePath = photo.originalPicPath ?: photo.thumbPath ?: ""
        try {
            if (!sourcePath.startsWith("content://")) {
                return photo
            }
            val uri = Uri.parse(sourcePath)
            // Taking .name strips any directory parts from the provider's display name, for
            // example "a/b/c.jpg" becomes "c.jpg".
            val fileName = File(getFileNameFromUri(context, uri)).name
            val localFile = File(picPrintPath, fileName)
            // Rejects names that resolve outside the print folder. For "..", the canonical file is
            // the base cache folder, whose parent is not picPrintPath, so the photo is returned as
            // is.
            if (localFile.canonicalFile.parentFile != File(picPrintPath).canonicalFile) {
                LogUtils.e(TAG, "ensureLocalPhotoPath 文件名无效: $fileName")
                return photo
            }
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(picPrintPath)
            // A local file with the same name is overwritten.
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(localFile).use { output -> input.copyTo(output) }
            }
            // Data class copy: both paths point to the local file, and every other field is kept.
            return photo.copy(
                thumbPath = localFile.absolutePath,
                originalPicPath = localFile.absolutePath
            )
        } catch (e: Exception) {
            LogUtils.e(TAG, "ensureLocalPhotoPath 失败: $sourcePath", e)
            return photo
        }
    }




    /**
     * Fonts, camera filters and camera backgrounds are listed without an extension filter; the
     * other lists accept only their given extensions.
     */
    fun getFontFiles(): List<File> = getSortedFiles(dirFontPath)
    fun getBubbleFiles(): List<File> = getSortedFiles(dirBubblePath, listOf("png", "jpg", "jpeg", "webp"))
    fun getFrameFiles(): List<File> = getSortedFiles(dirFramePath, listOf("png", "jpg", "jpeg", "webp"))
    fun getStickerFiles(): List<File> = getSortedFiles(dirStickerPath, listOf("png", "jpg", "jpeg", "webp"))
    fun getFilterFiles(): List<File> = getSortedFiles(dirFilterPath, listOf("cube"))
    fun getCameraFilterFiles(): List<File> = getSortedFiles(dirCameraFilterPath)
    fun getCameraBgPicFiles(): List<File> = getSortedFiles(dirCameraBgPicPath)

    /**
     * Uses the provider's display name when the column exists and a row is present. Otherwise it
     * falls back to the last path segment, for example "57" for .../media/57, and then to
     * "unknown".
     */
    fun getFileNameFromUri(context: Context, uri: Uri): String {
        (context.contentResolver.query(uri, null, null, null, null))?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex != -1 && cursor.moveToFirst()) {
                return cursor.getString(nameIndex)
            }
        }
        return uri.lastPathSegment ?: "unknown"
    }

    // ==================== 工具方法 ====================
    private fun getSortedFiles(dirPath: String, extensions: List<String>? = null): List<File> {
        // Missing folder, non-folder path or any exception gives an empty list. Folders are
        // excluded, and names sort case-insensitively, for example ["B.png","a.JPG","c.txt"] with
        // image extensions gives a.JPG, B.png.
        return try {
            val dir = File(dirPath)
            if (!dir.exists() || !dir.isDirectory) return emptyList()

            dir.listFiles()
                ?.filter { file ->
                    file.isFile && (extensions == null || file.extension.lowercase() in extensions)
                }
                ?.sortedBy { it.name.lowercase() }
                ?: emptyList()
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取文件列表失败: $dirPath", e)
            emptyList()
        }
    }

    /**
     * 检查本地最终拍照照片
     */
    fun getLastPic(): Bitmap? {
        // Returns null when the file is missing, when decoding fails (decodeFile returns null) or
        // when an exception is thrown.
        try {
            val file = File(lastBeautyPic)
            if (!file.exists()) {
                return null
            }
            val options = BitmapFactory.Options().apply {
                // The sample size applies to each side, so a 4000x3000 picture decodes at
                // 2000x1500, a quarter of the pixels.
                inSampleSize = 2 // 压缩倍数，2表示压缩为原来的1/2
                inPreferredConfig = Bitmap.Config.ARGB_8888 // 保持较高质量
            }
            return BitmapFactory.decodeFile(file.absolutePath, options)
        } catch (e: Exception) {
            LogUtils.e(TAG, "获取最后图片失败", e)
        }
        return null
    }

    /**
     * Replaces new_pic.png with a lossless PNG; errors are logged only. Unlike saveVividImage, the
     * bitmap is not recycled and stays owned by the caller.
     */
    fun saveLastPic(lastPic: Bitmap) {
        try {
            // 确保目录存在
            com.blankj.utilcode.util.FileUtils.createOrExistsDir(baseCachePath)
            val file = File(lastBeautyPic)
            if (file.exists()) {
                file.delete()
            }
            // 保存bitmap到文件
            FileOutputStream(file).use { out ->
                lastPic.compress(Bitmap.CompressFormat.PNG, 100, out)
                out.flush()
            }
            LogUtils.d(TAG, "图片已保存: ${file.absolutePath}")
        } catch (e: Exception) {
            LogUtils.e(TAG, "保存最后图片失败", e)
        }
    }

    /**
     * 将合成图保存到打印缓存目录
     */
    fun saveBitmapToCache(context: Context, bitmap: Bitmap, fileName: String): File? {
        // Writes a quality 100 JPEG into the print folder, replacing a file of the same name.
        // Returns null on any failure.
        return try {
            val dir = File(picPrintPath)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(dir, fileName)
            if (file.exists()) {
                file.delete()
            }
            FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.flush()
            }
            LogUtils.d(TAG, "合成图已保存至缓存: ${file.absolutePath}")
            file
        } catch (e: Exception) {
            LogUtils.e(TAG, "保存合成图失败", e)
            null
        }
    }

    /**
     * 保存视频到公共目录，通过回调返回结果和提示文字
     */
    fun saveVideoToPublicDirectory(
        context: Context,
        sourcePath: String,
        callback: (Boolean, String) -> Unit
    ) {
        // Checks run in order and each path returns after exactly one callback, invoked
        // synchronously on the caller's thread.
        if (sourcePath.isEmpty()) {
            callback(false, context.getString(R.string.video_path_invalid))
            return
        }
        val file = File(sourcePath)
        if (!file.exists()) {
            callback(false, context.getString(R.string.video_file_not_exist))
            return
        }
        // A video already present in the backup folder also reports success, because the copy
        // routes count skipped duplicates.
        if (copyMediaToPublicDirectory(context, listOf(file), true) > 0) {
            callback(true, context.getString(R.string.video_save_success))
            return
        }
        callback(false, context.getString(R.string.video_save_fail))
    }

    /**
     * 读取最终美图的文件并复制一份，返回新文件路径
     */
    fun getLatestBeautyPicWithCopy(): String? {
        // Returns null when no beauty picture exists or when the copy fails.
        val file = File(lastBeautyPic)
        if (file.exists()) {
            // 生成新文件名，包含时间戳+随机数避免冲突
            val timestamp = System.currentTimeMillis()
            // The range 0..9999 is inclusive. With the timestamp this gives names such as
            // beauty_1234_56.png. copyTo throws if that name already exists, and the catch below
            // turns that into null.
            val random = (0..9999).random()
            val newFileName = "beauty_${timestamp}_${random}.png"
            val newFile = File(baseCachePath, newFileName)

            return try {
                // 复制文件到新路径
                file.copyTo(newFile)
                // 返回新文件路径
                newFile.absolutePath
            } catch (e: Exception) {
                LogUtils.e(TAG, "复制美图文件失败", e)
                null
            }
        }
        return null
    }

    /**
     * Creates 16 cache folders. Each failure is logged and the loop goes on, so one bad path does
     * not stop the rest.
     */
    fun initAppFiles() {
        val dirs = listOf(
            videoFontPath, picFontPath, dirFontPath, dirBubblePath,
            dirFilterPath, dirFramePath, dirStickerPath,
            dirFilterLastCombinePath, vividCachePath, dirCameraFilterPath,
            dirCameraBgPicPath, videoThumbPath, picThumbPath, picPrintPath, dirNetPicCachePath,
            dirGrayPath
        )

        // mkdirs-style creation makes list order irrelevant, for example last_combine before or
        // after its filter parent.
        dirs.forEach { dirPath ->
            val success = com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath)
            if (!success) {
                LogUtils.e(TAG, "Failed to create directory: $dirPath")
            }
        }
    }

    /**
     * 检查单个备份文件是否已存在
     * @return 文件是否存在
     */
    fun isFileExistInBackupFolder(context: Context, fileName: String, isVideo: Boolean): Boolean {
        // API 29 and above look the file up in MediaStore by exact name and lorreto relative path.
        if (Build.VERSION.SDK_INT >= 29) {
            // Android 10+ 使用 MediaStore
            return isFileNameExistInLorretoFolder(context, fileName, isVideo)
        } else {
            // 传统方式
            val targetDir = File(
                Environment.getExternalStoragePublicDirectory(
                    if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES),
                LORRETO_FOLDER_NAME
            )
            val targetFile = File(targetDir, fileName)
            // Requires a regular file; a folder with that name does not count.
            val exists = targetFile.exists() && targetFile.isFile
            
            LogUtils.d(TAG, "检查备份文件是否存在(传统方式): fileName=$fileName, exists=$exists")
            return exists
        }
    }
    
    /**
     * 获取备份文件路径
     */
    fun getBackupFilePath(context: Context, fileName: String, isVideo: Boolean): String? {
        // Returns the path of an existing backup, or null when none is found.
        val sdkVersion = Build.VERSION.SDK_INT
        LogUtils.d(TAG, "【获取备份路径】开始查询: fileName=$fileName, isVideo=$isVideo, SDK=$sdkVersion")
        
        // API 29 and above resolve the path through MediaStore. Below that, the file is checked
        // directly in the public lorreto folder.
        if (sdkVersion >= 29) {
            // Android 10+ 使用 MediaStore 查询
            val path = getBackupFilePathViaMediaStore(context, fileName, isVideo)
            LogUtils.d(TAG, "【获取备份路径】MediaStore查询结果: fileName=$fileName, result=$path")
            return path
        } else {
            // 传统方式
            val targetDir = File(
                Environment.getExternalStoragePublicDirectory(
                    if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES),
                LORRETO_FOLDER_NAME
            )
            // Below API 29 the path is the public lorreto folder plus the file name, returned only
            // when a regular file is there.
            val targetFile = File(targetDir, fileName)
            val exists = targetFile.exists() && targetFile.isFile
            
            LogUtils.d(TAG, "【获取备份路径】传统方式检查: fileName=$fileName, targetPath=${targetFile.absolutePath}, exists=$exists")
            
            if (exists) {
                LogUtils.d(TAG, "【获取备份路径】✅ 找到备份文件(传统方式): fileName=$fileName, path=${targetFile.absolutePath}")
                return targetFile.absolutePath
            }
            
            LogUtils.d(TAG, "【获取备份路径】❌ 备份文件不存在(传统方式): fileName=$fileName")
            return null
        }
    }
    
    /**
     * 通过MediaStore获取备份文件路径（Android 10+）
     */
    private fun getBackupFilePathViaMediaStore(context: Context, fileName: String, isVideo: Boolean): String? {
        // Looks up the row by exact name and lorreto relative path, then resolves a real file path
        // for it.
        val collection: Uri = if (isVideo) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }

        // MediaStore stores RELATIVE_PATH with a trailing slash, so the slash is needed for the
        // equality match, as in "Pictures/lorreto/".
        val relativePath = "${if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES}/$LORRETO_FOLDER_NAME/"
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(fileName, relativePath)

        LogUtils.d(TAG, "【获取备份路径-MediaStore】查询参数: fileName=$fileName, relativePath=$relativePath, isVideo=$isVideo")

        // projection包含DATA字段，用于直接读取文件路径
        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA),
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val count = cursor.count
            LogUtils.d(TAG, "【获取备份路径-MediaStore】查询结果数量: count=$count")
            
            // Only the first matching row is used, even when count is above 1.
            if (cursor.moveToFirst()) {
                // 方法1: 尝试从DATA字段获取路径（如果DATA字段存在且文件存在）
                val dataIndex = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                // The stored DATA path is trusted only when it is non-empty and the file exists on
                // disk; otherwise the code falls through to building the path.
                if (dataIndex != -1) {
                    val path = cursor.getString(dataIndex)
                    val exists = path?.isNotEmpty() == true && File(path).exists()
                    LogUtils.d(TAG, "【获取备份路径-MediaStore】DATA字段: path=$path, exists=$exists")
                    
                    if (exists) {
                        LogUtils.d(TAG, "【获取备份路径-MediaStore】✅ 找到备份文件(DATA): fileName=$fileName, path=$path")
                        return path
                    }
                } else {
                    LogUtils.d(TAG, "【获取备份路径-MediaStore】DATA字段索引不存在")
                }
                
                // 方法2: 根据公共目录下的godox文件夹和文件名构建路径，文件不存在时返回null
                val externalStorage = Environment.getExternalStorageDirectory()
                val mediaDir = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
                // For example, a picture "IMG.jpg" gives
                // /storage/emulated/0/Pictures/lorreto/IMG.jpg on a typical primary volume.
                val constructedPath = "${externalStorage}/$mediaDir/$LORRETO_FOLDER_NAME/$fileName"
                val fileExists = File(constructedPath).exists()
                
                LogUtils.d(TAG, "【获取备份路径-MediaStore】构建路径: path=$constructedPath, exists=$fileExists")
                
                if (fileExists) {
                    LogUtils.d(TAG, "【获取备份路径-MediaStore】✅ 找到备份文件(构建路径): fileName=$fileName, path=$constructedPath")
                    return constructedPath
                }
            } else {
                LogUtils.d(TAG, "【获取备份路径-MediaStore】❌ 查询结果为空: fileName=$fileName")
            }
        } ?: run {
            // A null cursor is logged as a warning and the method returns null.
            LogUtils.w(TAG, "【获取备份路径-MediaStore】❌ 查询失败: fileName=$fileName")
        }
        return null
    }
    
    /**
     * 在 Lorreto 文件夹中查找文件名（Android 10+）
     * 必须精确匹配文件名和相对路径
     */
    private fun isFileNameExistInLorretoFolder(context: Context, fileName: String, isVideo: Boolean): Boolean {
        // True when MediaStore has at least one row with this exact name in the lorreto folder of
        // the chosen collection. The file itself is not checked on disk.
        val collection: Uri = if (isVideo) {
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        }

        val tag = "FileCheck"
        
        val currentFileName = fileName
        val currentIsVideo = isVideo
        
        LogUtils.d(tag, "Checking file: $currentFileName")

        // 构建查询条件
        val relativePath = "${if (currentIsVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES}/$LORRETO_FOLDER_NAME/"
        LogUtils.d(tag, "Relative path: $relativePath")

        // 查询条件精确匹配文件名和相对路径
        val selection = "${MediaStore.MediaColumns.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(fileName, relativePath)

        LogUtils.d(tag, "Selection: $selection")
        LogUtils.d(tag, "Selection args: ${selectionArgs.joinToString()}")

        // A null cursor falls through and returns false.
        context.contentResolver.query(
            collection,
            arrayOf(MediaStore.MediaColumns._ID),
            selection,
            selectionArgs,
            null
        )?.use { cursor ->
            val count = cursor.count
            LogUtils.d(tag, "Query result count: $count")
            return count > 0
        }

        return false
    }
    
}
