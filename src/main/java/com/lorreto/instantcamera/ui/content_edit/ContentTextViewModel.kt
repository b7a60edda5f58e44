/*
 * Keeps a LiveData font list whose first entry is a built-in system font, followed by the fonts
 * returned by the server, and downloads fonts one at a time through a FIFO queue.
 * requestDownloadFont either starts a download at once or queues it. Each success or failure
 * callback updates the matching list entry and calls the outside callback, then
 * finishCurrentDownloadAndContinue starts the next queued font. downloadQueue, queuedFontIds and
 * downloadingFontId are changed together so a font is never both queued and downloading.
 * cancelAllDownloads raises downloadSessionId so that callbacks from an older download are
 * ignored.
 */
package com.lorreto.instantcamera.ui.content_edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.bean.FontInfo
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.utils.FileUtils
import kotlinx.coroutines.Job
import java.io.File
import java.util.LinkedList

class ContentTextViewModel : CommonViewModel() {

    companion object {
        /** 默认使用系统字体时的字体ID（不触发下载） */
        const val DEFAULT_FONT_ID = -1L

        /** 无正在下载的字体 */
        private const val NO_DOWNLOADING_FONT_ID = -1L

        /** 默认使用系统字体的标识，用于内置条目，不触发下载 */
        const val SYSTEM_FONT_MARKER = "system"

        /**
         * Most download events are logged twice: once under this tag with full detail, and once
         * with the default tag as a short line.
         */
        const val DEBUG_FONT_TAG = "DEBUG_THERMAL_FONT_DOWNLOAD"
    }

    /**
     * 字体列表（包含系统默认字体和服务端返回的字体列表）
     */
    private val _fontList = MutableLiveData<List<FontInfo>>()
    /**
     * Every change builds a new list and assigns it, so observers always get a whole new list
     * rather than an edited one.
     */
    val fontList: LiveData<List<FontInfo>> = _fontList

    // ==================== 下载队列（FIFO） ====================

    /** 待下载的字体队列，保证 FIFO 顺序 */
    private val downloadQueue = LinkedList<FontInfo>()

    /** 已在队列中的字体ID集合 */
    private val queuedFontIds = linkedSetOf<Long>()

    /** 当前正在下载的字体 ID，初始值为 [NO_DOWNLOADING_FONT_ID] 即 -1L */
    private var downloadingFontId: Long = NO_DOWNLOADING_FONT_ID

    /** 当前正在进行的下载任务，用于取消 */
    private var currentDownloadJob: Job? = null

    /** 下载会话号，取消时递增，用于忽略过期的下载回调 */
    private var downloadSessionId: Long = 0

    // ==================== 回调 ====================

    /** 字体下载成功回调 */
    var onFontDownloaded: ((FontInfo) -> Unit)? = null

    /** 字体下载失败回调 */
    var onFontDownloadFailed: ((FontInfo) -> Unit)? = null

    // ==================== 方法 ====================

    /**
     * 从 URL 中提取最后一段作为本地文件名，为空时生成默认文件名
     */
    private fun extractFileName(url: String): String {
        // Takes the last path segment, for example "a/b/Foo.ttf" gives "Foo.ttf". A URL ending in
        // '/' gets a name built from the hash of the whole URL, so the same URL always gives the same name.
        val name = url.substringAfterLast('/').ifEmpty { "font_${Integer.toHexString(url.hashCode())}.ttf" }
        return name
    }

    /**
     * Called only from a success or failure callback that has passed isActiveDownload. It clears
     * the finished font's id and job, then starts the next queued font or leaves the view model
     * idle.
     */
    private fun finishCurrentDownloadAndContinue() {
        resetRunningState()
        processNextInQueue()
    }

    /**
     * Both checks must pass. For example, after cancelAllDownloads raises the session from 0 to 1,
     * a late success captured with session 0 returns false. A callback for a font that is no
     * longer downloadingFontId is also treated as stale.
     */
    private fun isActiveDownload(fontId: Long, sessionId: Long): Boolean {
        return sessionId == downloadSessionId && downloadingFontId == fontId
    }

    /**
     * 从待下载队列中取出下一个字体开始下载（FIFO）
     */
    private fun processNextInQueue() {
        // poll returns null on an empty queue; the running state is then cleared so the next
        // request starts a download at once.
        val nextFont = downloadQueue.poll() ?: run {
            resetRunningState()
            LogUtils.d(DEBUG_FONT_TAG, "font queue drained")
            LogUtils.d("font queue drained")
            return
        }
        LogUtils.d(DEBUG_FONT_TAG, "processNextInQueue id=${nextFont.id}, pending=${downloadQueue.size}")
        startDownload(nextFont)
    }

    /**
     * Setting the id back to -1 is what lets requestDownloadFont start a new download directly
     * instead of queuing it.
     */
    private fun resetRunningState() {
        downloadingFontId = NO_DOWNLOADING_FONT_ID
        currentDownloadJob = null
    }

    /**
     * 开始下载指定字体
     */
    private fun startDownload(font: FontInfo) {
        // The font leaves the queue here. For a font started directly by requestDownloadFont it
        // was never in the set, so the removal does nothing.
        queuedFontIds.remove(font.id)
        downloadingFontId = font.id
        updateFontState(fontId = font.id, isDownloading = true, isQueued = false)

        val fileName = extractFileName(font.url)
        // The callbacks capture this session number and compare it with the current one, so a
        // cancel that happens mid-download makes them stale.
        val sessionId = downloadSessionId
        LogUtils.d(DEBUG_FONT_TAG, "download start id=${font.id}, name=${font.fontName}, fileName=$fileName, session=$sessionId, pending=${downloadQueue.size}")
        LogUtils.d("font download start: id=${font.id}, name=${font.fontName}, pending=${downloadQueue.size}")

        // The returned Job is kept so cancelAllDownloads can cancel the running download.
        currentDownloadJob = downloadFileNew(
            fileUrl = font.url,
            fileDirPath = FileUtils.dirFontPath,
            fileName = fileName,
            onSuccess = { file ->
                if (!isActiveDownload(font.id, sessionId)) {
                    // A stale success changes nothing and does not advance the queue; the newer
                    // session already manages its own state.
                    LogUtils.d(DEBUG_FONT_TAG, "download success ignored stale id=${font.id}, session=$sessionId, currentSession=$downloadSessionId, downloadingFontId=$downloadingFontId")
                    return@downloadFileNew
                }
                val localPath = file.absolutePath
                updateFontState(
                    fontId = font.id,
                    localPath = localPath,
                    isDownloading = false,
                    isQueued = false
                )

                // 通知外部下载成功
                val downloadedFont = font.copy(
                    localPath = localPath,
                    isDownloading = false,
                    isQueued = false
                )
                onFontDownloaded?.invoke(downloadedFont)
                LogUtils.d(DEBUG_FONT_TAG, "download success id=${font.id}, path=${file.absolutePath}, exists=${file.exists()}, length=${file.length()}")
                LogUtils.d("font download success: id=${font.id}, name=${font.fontName}")

                // 继续处理队列中的下一个
                finishCurrentDownloadAndContinue()
            },
            onProgress = { progress ->
                if (progress == 0 || progress == 100 || progress % 25 == 0) {
                    // Every multiple of 25 passes, so at most the values 0, 25, 50, 75 and 100 are
                    // logged.
                    LogUtils.d(DEBUG_FONT_TAG, "download progress id=${font.id}, progress=$progress, session=$sessionId")
                }
            },
            onFailure = { e ->
                if (!isActiveDownload(font.id, sessionId)) {
                    // Ignoring a stale failure also prevents it from deleting a file or starting
                    // another queued font a second time.
                    LogUtils.d(DEBUG_FONT_TAG, "download failure ignored stale id=${font.id}, session=$sessionId, currentSession=$downloadSessionId, downloadingFontId=$downloadingFontId")
                    return@downloadFileNew
                }
                LogUtils.e(DEBUG_FONT_TAG, "download failed id=${font.id}, name=${font.fontName}, fileName=$fileName", e)
                LogUtils.e("字体下载失败: ${font.fontName}", e)

                // 删除残留文件
                val file = File(FileUtils.dirFontPath, fileName)
                if (file.exists()) file.delete()

                // 重置下载状态
                updateFontState(
                    fontId = font.id,
                    isDownloading = false,
                    isQueued = false
                )

                // 通知外部下载失败
                onFontDownloadFailed?.invoke(font)

                // 继续处理队列中的下一个
                finishCurrentDownloadAndContinue()
            }
        )
    }

    /**
     * 更新列表中指定字体的下载状态
     */
    private fun updateFontState(
        fontId: Long,
        localPath: String? = null,
        isDownloading: Boolean? = null,
        isQueued: Boolean? = null
    ) {
        LogUtils.d(DEBUG_FONT_TAG, "updateFontState id=$fontId, localPath=$localPath, isDownloading=$isDownloading, isQueued=$isQueued")
        // Only the entry with the matching id is copied; a null argument keeps that field's
        // current value, so this method can never clear a localPath. If the list has not loaded
        // yet, the value stays null.
        val currentList = _fontList.value?.map { font ->
            if (font.id == fontId) {
                font.copy(
                    localPath = localPath ?: font.localPath,
                    isDownloading = isDownloading ?: font.isDownloading,
                    isQueued = isQueued ?: font.isQueued
                )
            } else {
                font
            }
        }
        // Assigning value means this method, and every download callback that calls it, must run
        // on the main thread.
        _fontList.value = currentList
    }

    /**
     * 终止所有下载任务（当前下载 + 队列中待下载），并清空队列
     */
    fun cancelAllDownloads() {
        LogUtils.d(DEBUG_FONT_TAG, "cancelAllDownloads session=$downloadSessionId, downloadingFontId=$downloadingFontId, pending=${downloadQueue.size}")
        // Raised before anything else so that any callback arriving from the job being cancelled
        // fails isActiveDownload.
        downloadSessionId++

        // 清空队列并恢复所有待下载/排队项状态
        val pendingFonts = downloadQueue.toList()
        // Queued entries get their flags reset in the list before the queue and id set are
        // cleared, so no entry stays marked as queued.
        pendingFonts.forEach { font ->
            updateFontState(font.id, isDownloading = false, isQueued = false)
        }
        downloadQueue.clear()
        queuedFontIds.clear()

        // 取消当前下载
        val fontId = downloadingFontId
        // Cleanup of a running download happens only when one is active; otherwise only the queue
        // was cleared.
        if (fontId != NO_DOWNLOADING_FONT_ID) {
            currentDownloadJob?.cancel()
            currentDownloadJob = null
            // 清理正在下载的临时文件
            _fontList.value?.find { it.id == fontId }?.let { font ->
                val fileName = extractFileName(font.url)
                val file = File(FileUtils.dirFontPath, fileName)
                // The file is removed only if the list entry has no localPath, so a file already
                // recorded as downloaded is kept.
                if (file.exists() && font.localPath == null) {
                    file.delete()
                }
            }
            // 重置当前下载状态
            updateFontState(fontId = fontId, isDownloading = false, isQueued = false)
        }
        // Always leaves the view model idle, so the next requestDownloadFont starts at once.
        resetRunningState()
        LogUtils.d(DEBUG_FONT_TAG, "cancelAllDownloads done, session=$downloadSessionId")
        LogUtils.d("font queue canceled")
    }

    /**
     * 加载字体列表
     * 将本地已下载字体状态同步到服务端返回的列表中
     * 同时在列表头部插入系统默认字体选项
     */
    fun loadFontList() {
        // Fetches the list through request. On success, each server font is given its local file
        // state and current queue flags, and the system entry is put first.
        LogUtils.d(DEBUG_FONT_TAG, "loadFontList start, downloadingFontId=$downloadingFontId, queued=${queuedFontIds.joinToString()}")
        request(
            block = { RetrofitManager.service.getFontList() },
            success = {
                if (!it.status) {
                    // A response with status false leaves the current list unchanged.
                    LogUtils.d(DEBUG_FONT_TAG, "loadFontList ignored, status=false")
                    return@request
                }
                val queuedIds = queuedFontIds.toSet()
                val serverFonts = it.data.orEmpty().map { font ->
                    val fileName = extractFileName(font.url)
                    // localPath is set to the absolute path of the found file, or null if none is
                    // returned. A font is therefore shown as downloaded only when its file already
                    // exists in the font directory.
                    val localFile = FileUtils.getDirFontPath(fileName)
                    // The flags are rebuilt from the live queue state, so reloading during a
                    // download keeps the downloading and queued markers on the right entries.
                    font.copy(
                        localPath = localFile?.absolutePath,
                        isDownloading = font.id == downloadingFontId,
                        isQueued = queuedIds.contains(font.id)
                    )
                }

                // 构建系统默认字体选项
                val systemFont = FontInfo(
                    id = DEFAULT_FONT_ID,
                    fontName = MineApp.instance().getString(R.string.default_system_font),
                    url = "",
                    localPath = SYSTEM_FONT_MARKER
                )

                // 系统默认字体在列表头部
                _fontList.value = listOf(systemFont) + serverFonts
                val downloadedCount = serverFonts.count { it.isDownloaded }
                LogUtils.d(DEBUG_FONT_TAG, "loadFontList success, serverCount=${serverFonts.size}, downloaded=$downloadedCount, downloadingFontId=$downloadingFontId")
            },
            error = {
                LogUtils.e(DEBUG_FONT_TAG, "loadFontList failed", it)
                LogUtils.e("字体列表加载失败", it)
            }
        )
    }

    /**
     * 请求下载字体
     * 若当前无下载则立即开始，否则加入队列等待
     */
    fun requestDownloadFont(font: FontInfo) {
        // The first check skips fonts that are already downloaded, the system entry and fonts with
        // a blank URL. The second skips fonts that are already downloading or queued.
        LogUtils.d(DEBUG_FONT_TAG, "requestDownloadFont id=${font.id}, name=${font.fontName}, downloaded=${font.isDownloaded}, localPath=${font.localPath}, downloadingFontId=$downloadingFontId")
        // 跳过已下载、系统默认字体或无下载地址的字体
        if (font.isDownloaded || font.id == DEFAULT_FONT_ID || font.url.isBlank()) {
            LogUtils.d(DEBUG_FONT_TAG, "requestDownloadFont ignored id=${font.id}, downloaded=${font.isDownloaded}, urlBlank=${font.url.isBlank()}")
            return
        }

        // 防止重复下载：已在下载中或已在队列中
        if (downloadingFontId == font.id || queuedFontIds.contains(font.id)) {
            // Without this check, a repeated tap could put the same font in the queue twice.
            LogUtils.d(DEBUG_FONT_TAG, "requestDownloadFont ignored duplicate id=${font.id}, queued=${queuedFontIds.contains(font.id)}")
            return
        }

        // When nothing is downloading, the font starts immediately and never enters the queue.
        if (downloadingFontId == NO_DOWNLOADING_FONT_ID) {
            startDownload(font)
        } else {
            // Example: while A downloads, requesting B and then C gives the queue [B, C]. B starts
            // when A succeeds or fails, then C starts after B.
            downloadQueue.add(font)
            queuedFontIds.add(font.id)
            updateFontState(fontId = font.id, isQueued = true)
            LogUtils.d(DEBUG_FONT_TAG, "font queued id=${font.id}, name=${font.fontName}, pending=${downloadQueue.size}")
            LogUtils.d("font queued: id=${font.id}, name=${font.fontName}, pending=${downloadQueue.size}")
        }
    }

}
