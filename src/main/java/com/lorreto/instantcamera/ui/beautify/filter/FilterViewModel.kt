/*
 * Keeps the list of LUT filters fetched from the server and the one currently chosen, downloads
 * missing LUT files into the filter directory, and applies the chosen LUT either live to an
 * attached GPUImageView or to a Bitmap through its own GPUImage. loadFilters puts a "no filter"
 * entry with localId -1 ahead of the remote records, and every other method treats -1 as "no LUT".
 * setCurrentFilter, setTemplateFilter and the setup methods pick an entry, read its saturation
 * from the cube file, and then either render at once or start a download whose callbacks update
 * the list and the current filter. Live preview does nothing until setGpuImageView has been
 * called, while the setup paths set shouldProcessImage to true for observers.
 */
package com.lorreto.instantcamera.ui.beautify.filter

import android.content.ContentResolver
import android.graphics.Bitmap
import android.os.Looper

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.filter.GpuImageLutFilter
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LutCubeLoader
import com.google.gson.JsonObject

import java.io.File

import jp.co.cyberagent.android.gpuimage.GPUImage
import jp.co.cyberagent.android.gpuimage.GPUImageView
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

class FilterViewModel : CommonViewModel() {

    /**
     * Set to USER by setCurrentFilter, TEMPLATE by setTemplateFilter and NONE by clearLutFilter;
     * in setTemplateFilter's null case the nested setCurrentFilter call leaves it at USER.
     */
    enum class LutSource { NONE, TEMPLATE, USER }

    private var currentLutSource: LutSource = LutSource.NONE
    /**
     * Used only by processImage for Bitmap rendering; one instance serves every call, so each call
     * replaces its image and filter.
     */
    private val gpuImage = GPUImage(MineApp.instance())

    private val _filters = MutableLiveData<List<FilterOperation>>()
    val filters: LiveData<List<FilterOperation>> = _filters

    private val _currentFilter = MutableLiveData<FilterOperation>()
    val currentFilter: LiveData<FilterOperation> = _currentFilter

    /**
     * Starts false; triggerImageProcessing sets it to true, and only setShouldProcessImage sets it
     * back.
     */
    private val _shouldProcessImage = MutableLiveData(false)
    val shouldProcessImage: LiveData<Boolean> = _shouldProcessImage

    /**
     * Saturation parsed from the current LUT's cube file; null when there is no LUT, while a
     * download is pending, or when the file cannot be parsed.
     */
    private val _lutSaturation = MutableLiveData<Float>()
    val lutSaturation: LiveData<Float> = _lutSaturation

    /**
     * Preview target; while it is null, applyFilterRealtime returns without doing anything.
     */
    private var gpuImageView: GPUImageView? = null

    private fun createDefaultNoFilter(): FilterOperation {
        // The sentinel entry: localId -1 is what the rest of the class tests for, and lutFileUrl
        // is an android.resource URI to a drawable in this package rather than a LUT file.
        return FilterOperation(
            lutName = "",
            localId = -1L,
            lutFileUrl = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MineApp.instance().packageName + "/" + R.drawable.empty_apply,
        )
    }

    /** 下载滤镜文件 */
    private fun downloadFilter(filter: FilterOperation, onSuccess: (() -> Unit)? = null) {
        // A null lutFileName is saved under "filter", the same fallback that loadFilters uses when
        // it looks for already downloaded files.
        val fileName = filter.lutFileName
        val remoteUrl = filter.lutFileUrl ?: return

        // The list entry is marked as downloading at 0 before the request starts, so progress is
        // visible at once.
        val downloadingFilter = filter.copy(isDownloading = true, downloadProgress = 0)
        updateFilterState(downloadingFilter) // 通知界面显示进度

        // Success replaces the list entry and the current filter, reads saturation, applies the
        // preview and then calls onSuccess. These use setValue, so that callback must run on the
        // main thread. Failure resets only the list entry, to not downloading at 0.
        downloadFileNew(
            fileUrl = remoteUrl,
            fileDirPath = FileUtils.getDirFilterPath(),
            fileName = fileName ?: "filter",
            onSuccess = { file ->
                val completedFilter = filter.copy(
                    lutFileLocalPath = file.absolutePath,
                    isDownloading = false,
                    downloadProgress = 100
                )
                updateFilterState(completedFilter)
                _lutSaturation.value = LutCubeLoader.loadFromCacheFile(file.absolutePath)?.saturation
                _currentFilter.value = completedFilter
                applyFilterRealtime(completedFilter)

                onSuccess?.invoke()

            },
            onProgress = { percent ->
                updateFilterState(filter.copy(isDownloading = true, downloadProgress = percent))
            },
            onFailure = { e ->
                LogUtils.e("滤镜下载失败", e)
                updateFilterState(filter.copy(isDownloading = false, downloadProgress = 0))
            }
        )
    }

    /**
     * 下载模板滤镜
     */
    private fun downloadTemplateFilter(filter: FilterOperation) {
        // Unlike downloadFilter, a template needs both a URL and a file name, so there is no
        // "filter" fallback here.
        val remoteUrl = filter.lutFileUrl ?: return
        val fileName = filter.lutFileName ?: return

        // Template progress is reported through currentFilter instead of the list entry.
        _currentFilter.value = filter.copy(isDownloading = true, downloadProgress = 0)
        LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
        // Set on success so a late progress callback cannot overwrite the finished filter with a
        // downloading copy.
        var completed = false

        // On success, saturation is posted but currentFilter is set at once before the processing
        // flag is raised; on failure, a non-downloading copy is posted.
        downloadFileNew(
            fileUrl = remoteUrl,
            fileDirPath = FileUtils.getDirFilterPath(),
            fileName = fileName,
            onSuccess = { file ->
                val completedFilter = filter.copy(
                    lutFileLocalPath = file.absolutePath,
                    isDownloading = false,
                    downloadProgress = 100
                )
                completed = true
                _lutSaturation.postValue(LutCubeLoader.loadFromCacheFile(file.absolutePath)?.saturation)
                _currentFilter.value = completedFilter // on the main thread: read at once by the processing it triggers
                LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
                triggerImageProcessing()
            },
            onProgress = { percent ->
                if (!completed) _currentFilter.value = filter.copy(isDownloading = true, downloadProgress = percent)
                LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            },
            onFailure = { e ->
                LogUtils.e("滤镜下载失败", e)
                _currentFilter.postValue(filter.copy(isDownloading = false, downloadProgress = 0))
                LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            }
        )
    }

    /** 获取本地路径 (同步) */
    private fun getLocalFilterPath(fileName: String): String? {
        // Looks up the name in the filter directory only; null means the file has not been
        // downloaded.
        val file = File(FileUtils.getDirFilterPath(), fileName)
        return if (file.exists()) file.absolutePath else null
    }

    /** 触发滤镜处理 */
    private fun triggerImageProcessing() {
        _shouldProcessImage.value = true
    }

    /** 更新列表 UI */
    private fun updateFilterState(updatedFilter: FilterOperation) {
        // Does nothing until loadFilters has filled the list.
        val list = _filters.value ?: return
        val newList = list.map {
            // Matches on lutName, so every entry with that name is replaced by the updated copy.
            if (it.lutName == updatedFilter.lutName) updatedFilter else it
        }
        // setValue is used on the main thread and postValue otherwise, so download callbacks on
        // any thread can call this.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _filters.value = newList
        } else {
            _filters.postValue(newList)
        }
    }


    /** 实时应用滤镜到预览视图 */
    fun applyFilterRealtime(filterOperation: FilterOperation?) {
        val filterId = filterOperation?.localId
        val filterPath = filterOperation?.lutFileLocalPath
        LogUtils.d("applyFilterRealtime called, id=$filterId, path=$filterPath")

        // With no view attached the call is a no-op, even for the "no filter" case.
        val imageView = gpuImageView ?: return

        // Null or the -1 sentinel resets the view to a plain GPUImageFilter, removing any LUT.
        if (filterOperation == null || filterOperation.localId == -1L) {
            imageView.filter = GPUImageFilter()
            return
        }

        // The downloaded path is preferred; otherwise the remote URL string is passed to
        // GpuImageLutFilter as the path.
        val path = filterOperation.lutFileLocalPath
            ?: filterOperation.lutFileUrl
            ?: return
        val filter = GpuImageLutFilter(MineApp.instance(), lutFilePath = path)
        imageView.filter = filter
    }

    /** 构建当前 LUT 滤镜 */
    fun buildLutFilter(): GPUImageFilter? {
        val filter = _currentFilter.value ?: return null
        if (filter.localId == -1L) return null

        // Falls back to lutFileUrl like applyFilterRealtime, but a remote URL fails the exists()
        // check below, so null is returned until the file is downloaded.
        val localPath = filter.lutFileLocalPath ?: filter.lutFileUrl ?: return null
        val lutFile = File(localPath)

        // Requires a file that exists and is not empty; a load exception is logged and also gives
        // null.
        return if (lutFile.exists() && lutFile.length() != 0L) {
            try {
                GpuImageLutFilter(MineApp.instance(), lutFilePath = localPath)
            } catch (e: Exception) {
                LogUtils.e("加载LUT文件失败: $localPath", e)
                null
            }
        } else {
            LogUtils.e("LUT文件不存在或为空: $localPath")
            null
        }
    }

    fun clearLutFilter() {
        _currentFilter.value = createDefaultNoFilter()
        LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
        currentLutSource = LutSource.NONE
    }

    /**
     * A null current filter gets past the -1 check, but buildLutFilter then returns null as well.
     */
    fun getActiveLutFilter(): GPUImageFilter? {
        val currentId = _currentFilter.value?.localId
        if (currentId == -1L) return null
        LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
        return buildLutFilter()
    }

    /**
     * Maps saturation to an offset around 1.0 and truncates it toward zero, e.g. 1.5 gives 50, 0.5
     * gives -50, and null stays null.
     */
    val saturationForColorVM: Int?
        get() = _lutSaturation.value?.let { ((it - 1.0f) * 100).toInt() }

    fun loadFilters(onComplete: (Boolean) -> Unit, onError: ((String) -> Unit)? = null) {
        val noFilter = createDefaultNoFilter()
        // The list and selection are reset to the sentinel before the request, so observers never
        // see the previous list meanwhile.
        _filters.value = listOf(noFilter)
        _currentFilter.value = noFilter
        LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
        val data: JsonObject = JsonObject().apply { addProperty("status", 1) }

        // Without a network only onError is called; onComplete is not invoked in this case.
        if (!NetworkUtil.hasNetNormal()) {
            _filters.value = listOf(noFilter)
            _currentFilter.value = noFilter
            LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            onError?.invoke(MineApp.instance().getString(R.string.net_error))
            return
        }

        request({
            RetrofitManager.service.getFilters(
                current = 1,
                size = 100,
                lang = MineApp.instance().currentLanguage,
                data = data
            )
        }, { baseResponse: BaseResponse<PageData<FilterOperation>> ->
            if (baseResponse.status) {
                // Remote entries get sequential ids from 2000 in server order, e.g. three records
                // become 2000, 2001 and 2002, so ids are reassigned on every load.
                var currentId = 2000L
                val remoteList =
                    baseResponse.data.records.orEmpty().map { item ->
                        val assignedId = currentId++
                        item.copy(
                            localId = assignedId,
                            lutFileLocalPath = getLocalFilterPath(item.lutFileName ?: "filter")
                        )
                    }
                // The sentinel is always first, and the selection returns to it after each load.
                _filters.value = listOf(noFilter) + remoteList
                _currentFilter.value = noFilter
                onComplete.invoke(true)
            } else {
                _filters.value = listOf(noFilter)
                _currentFilter.value = noFilter
                onComplete.invoke(false)
                onError?.invoke(baseResponse.msg)
            }
        }, { throwable ->
            _filters.value = listOf(noFilter)
            _currentFilter.value = noFilter
            onComplete.invoke(false)
            onError?.invoke(throwable.toString())
        })
    }

    /**
     * The return type is nullable, but processImage always returns a Bitmap.
     */
    fun processFilter(source: Bitmap): Bitmap? {
        return processImage(source)
    }

    fun processImage(source: Bitmap): Bitmap {
        // A missing selection or the sentinel returns the same source object, unchanged.
        val activeFilter = _currentFilter.value ?: return source
        if (activeFilter.localId == -1L) return source

        return try {
            if (activeFilter.lutFileLocalPath.isNullOrEmpty()) activeFilter.isCached()
            // The path is resolved as in buildLutFilter; a URL or a missing or empty file makes
            // the method return the source.
            val path = activeFilter.lutFileLocalPath ?: activeFilter.lutFileUrl ?: return source

            val lutFile = File(path)
            if (!lutFile.exists() || lutFile.length() == 0L) return source

            // The shared gpuImage is reused, so calls from more than one thread would mix image
            // and filter.
            gpuImage.setImage(source)
            gpuImage.setFilter(GpuImageLutFilter(MineApp.instance(), lutFilePath = path))
            // A null result throws here and is caught below; any exception returns the source.
            gpuImage.getBitmapWithFilterApplied()!!
        } catch (e: Exception) {
            LogUtils.e("滤镜处理失败", e)
            source
        }
    }

    /** 选择 UI 滤镜 (设置当前 Filter ID) */
    fun setCurrentFilter(localId: Long, onFilterReady: (() -> Unit)? = null) {
        // The source is set before the lookup, so it becomes USER even when the id is not found.
        currentLutSource = LutSource.USER
        val list = _filters.value ?: return
        // An unknown id, or a list not loaded yet, returns without calling onFilterReady.
        val targetFilter = list.find { it.localId == localId } ?: return

        _currentFilter.value = targetFilter
        LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
        // The sentinel clears saturation and resets the preview to the plain filter.
        if (targetFilter.localId == -1L) {
            // 处理 "无滤镜" 逻辑
            _lutSaturation.value = null
            applyFilterRealtime(targetFilter)
            onFilterReady?.invoke()
            return
        }

        // A cached filter is rendered at once; saturation is read only when lutFileLocalPath is
        // set.
        if (targetFilter.isCached()) {
            // 缓存命中 -> 解析数据 -> 渲染
            targetFilter.lutFileLocalPath?.let { path ->
                _lutSaturation.value = LutCubeLoader.loadFromCacheFile(path)?.saturation
            }
            applyFilterRealtime(targetFilter)
            onFilterReady?.invoke()
        } else if (!targetFilter.isDownloading) {
            // 缓存未命中 -> 触发下载
            _lutSaturation.value = null
            // If the filter is already downloading, neither branch runs and onFilterReady is never
            // called.
            downloadFilter(targetFilter) { onFilterReady?.invoke() }
        }
    }

    fun setGpuImageView(view: GPUImageView) {
        gpuImageView = view
    }

    /**
     * 触发图片处理标志
     */
    fun setShouldProcessImage(value: Boolean) {
        _shouldProcessImage.value = value
    }

    fun setTemplateFilter(filter: FilterOperation?, onFilterReady: (() -> Unit)? = null) {
        LogUtils.d("setTemplateFilter called, filterId=${filter?.localId}, source=TEMPLATE")
        currentLutSource = LutSource.TEMPLATE
        if (filter == null) {
            // Selects the list's sentinel entry if it is loaded, which also sets the source to
            // USER.
            setCurrentFilter(-1)
            _lutSaturation.value = null
            applyFilterRealtime(null)
            onFilterReady?.invoke()
            return
        }

        // 1. 获取文件名和预期本地路径
        val fileName = filter.lutFileName ?: filter.lutFileUrl?.substringAfterLast("/")
        // A null or empty name means no local file is checked and the download branch is taken.
        val localFile = if (!fileName.isNullOrEmpty()) File(FileUtils.getDirFilterPath(), fileName) else null

        // 2. 分支判断
        if (localFile != null && localFile.exists() && localFile.length() > 0) {
            // --- 分支 A: 本地命中 ---
            LogUtils.d("setTemplateFilter: 命中本地文件 (同步加载) -> ${localFile.absolutePath}")
            // Only lutFileLocalPath is changed; the other fields stay as passed in, and the list
            // is not touched.
            val updatedFilter = filter.copy(lutFileLocalPath = localFile.absolutePath)
            _currentFilter.value = updatedFilter

            // 同步解析 LUT
            _lutSaturation.value = LutCubeLoader.loadFromCacheFile(localFile.absolutePath)?.saturation

            // 立即应用预览
            applyFilterRealtime(updatedFilter)
            onFilterReady?.invoke()

        } else {
            // --- 分支 B: 本地未命中 -> 异步下载 ---
            LogUtils.d("setTemplateFilter: 本地无此文件，准备下载 -> ${filter.lutName}")

            // downloadFilter saves under lutFileName or "filter", not the URL segment used for the
            // lookup above. If the filter is already downloading, onFilterReady is not called.
            if (!filter.isDownloading) {
                // 调用下载方法，下载完成后回调 onSuccess
                downloadFilter(filter, onSuccess = {
                    // 下载成功回调：
                    // downloadFilter 内部已经更新了 _currentFilter 和 _lutSaturation
                    LogUtils.d("downloadFilter success via setTemplateFilter")
                    onFilterReady?.invoke()
                })
            }
        }
    }

    /**
     * 分享页用的
     */
    fun setupShareTemplateFilter(templateFilter: FilterOperation?) {
        // Only an existing lutFileLocalPath is used, and nothing is downloaded here.
        if (templateFilter == null) {
            _currentFilter.value = createDefaultNoFilter()
            LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            _lutSaturation.value = null
            triggerImageProcessing()
            return
        }

        val localPath = templateFilter.lutFileLocalPath
        // A missing path falls back to no filter without raising the processing flag.
        if (localPath == null) {
            _currentFilter.value = createDefaultNoFilter()
            LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            _lutSaturation.value = null
            return
        }
        // Only existence is checked, not length, unlike setTemplateFilter.
        if (File(localPath).exists()) {
            _currentFilter.value = templateFilter
            LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            _lutSaturation.value = LutCubeLoader.loadFromCacheFile(localPath)?.saturation
            triggerImageProcessing()
        } else {
            _currentFilter.value = createDefaultNoFilter()
            LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
            _lutSaturation.value = null
            LogUtils.e("本地滤镜文件不存在: $localPath")
        }
    }

    /**
     * Unlike setupShareTemplateFilter, an uncached template is downloaded, and processing is
     * triggered once the download succeeds.
     */
    fun setupTemplateFilter(templateFilter: FilterOperation?) {
        when {
            templateFilter == null -> {
                _currentFilter.value = createDefaultNoFilter()
                LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
                _lutSaturation.value = null
                triggerImageProcessing()
            }

            templateFilter.isCached() -> {
                _currentFilter.value = templateFilter
                LogUtils.d("currentFilter updated to id=${_currentFilter.value?.localId}")
                templateFilter.lutFileLocalPath?.let { path ->
                    _lutSaturation.value = LutCubeLoader.loadFromCacheFile(path)?.saturation
                }
                triggerImageProcessing()
            }

            else -> {
                downloadTemplateFilter(templateFilter)
            }
        }
    }
}
