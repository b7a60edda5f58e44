/*
 * Keeps the list of beautify templates loaded from the server, the template the user has picked,
 * and the edits made to it. Three loaders share `currentPage`, `totalPages` and the `_isLoading`
 * flag, and each one passes raw records through `processServerTemplates` before publishing them in
 * `_templates`. `setCurrentTemplate` must run before the `update*` methods, because they only
 * change an existing `_currentTemplate`; it also saves the template's filter, frame, stickers and
 * colour into `_originalTemplateParams` so they can be read back later. `cacheCurrentTemplate`
 * writes the final result to the global `Constant.currentTemplate`, building a LUT file first when
 * a colour adjustment is given. Favourite toggles, filter downloads and a `PagingSource` over the
 * same loader complete the flow.
 */
package com.lorreto.instantcamera.ui.beautify.template

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import androidx.paging.cachedIn

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.ui.main.home.HomeTemplateAdapter
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.instantcamera.utils.filter.ColorAdjustmentLutGenerator
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.ColorAdjustmentOperation
import com.lorreto.modulecommon.model.core.FilterOperation
import com.lorreto.modulecommon.model.core.FrameOperation
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.FilterUtils
import com.lorreto.modulecommon.utils.LutCubeLoader
import com.google.gson.JsonObject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow

import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every network call below goes through the inherited `request` helper, which takes the call as
 * `block` plus a `success` and an `error` callback.
 */
class TemplateViewModel : CommonViewModel() {
    
    /**
     * Publicly mutable so the paging source can read it. Background callbacks write it with
     * `postValue`; the UI-side methods assign `value` directly, so those must run on the main
     * thread.
     */
    val _templates = MutableLiveData<List<BeautifyTemplate>>()
    val templates: LiveData<List<BeautifyTemplate>> = _templates
    
    /**
     * The next 1-based page to request. It only advances after a reply whose status is true, so a
     * failed page is asked for again on the next call.
     */
    var currentPage = 1
    val pageSize = 20
    /**
     * Starts at `Int.MAX_VALUE` so the `currentPage > totalPages` guards pass until the first
     * reply reports the real page count.
     */
    var totalPages = Int.MAX_VALUE
    
    /**
     * Stickers of the selected template, with ids rewritten by `applyTemplateStickers`.
     */
    private val _templateStickers = MutableLiveData<List<Sticker>>(emptyList())
    val templateStickers: LiveData<List<Sticker>> = _templateStickers

    /**
     * The template being edited. Each `update*` method replaces it with a modified copy and never
     * edits it in place.
     */
    private val _currentTemplate = MutableLiveData<BeautifyTemplate?>(null)
    val currentTemplate: LiveData<BeautifyTemplate?> = _currentTemplate
    
    /**
     * 缓存模板原始参数
     * 使用Map存储: key=1(滤镜), key=2(边框), key=3(贴纸), key=4(调色)
     */
    private val _originalTemplateParams = mutableMapOf<Int, Any>()
    
    // 错误状态
    private val _loadingError = MutableLiveData<String?>()
    
    // 加载状态锁
    val _isLoading = AtomicBoolean(false)
    
    // 滤镜下载相关状态
    private val _downloadingFilters = mutableMapOf<Long, Boolean>()
    /**
     * Keyed by `FilterOperation.localId`, like `_downloadingFilters`. Both entries are set when a
     * download starts and removed on success or failure, so a present entry means a download is in
     * flight.
     */
    private val _filterDownloadProgress = mutableMapOf<Long, Int>()
    
    /**
     * 上次请求的响应记录
     */
    var lastResponseRecords: List<BeautifyTemplate> = emptyList()
    
    /**
     * Set to true by the success callback of every loader, including replies with a false status,
     * and cleared only by `resetPagingState`.
     */
    var _isDataLoaded = false
    // HomeFragment shows its empty view only once a load has answered (not before the first reply)
    val shouldShowEmpty get() = _isDataLoaded
    // the list as loaded so far (DialogTemplate, BeautifyTemplateManager)
    val templateList: List<BeautifyTemplate> get() = _templates.value ?: emptyList()
    /**
     * Remembers the mode of the last `loadTemplates(isHomePage, ...)` call, so `loadMoreTemplates`
     * and `TemplatePagingSource` request pages the same way.
     */
    var fromHome = false
    // 防抖控制 - 避免快速重复请求
    private var lastLoadTime = 0L
    /**
     * Used only by `loadTemplates(isHomePage, ...)`: a second call within 100 ms of the previous
     * accepted one returns at once.
     */
    private val LOAD_DEBOUNCE_MS = 100L // 100ms防抖延迟
    private var lastActionTime = 0L
    /**
     * Both `toggleCollectImmediate` and `removeFromCollection` share `lastActionTime`, so either
     * action within 500 ms of the other is ignored.
     */
    private val ACTION_DEBOUNCE_MS = 500L // 收藏/移除操作防抖

    /**
     * Assigned only in `initPagingData`.
     */
    private var templatesFlow: Flow<PagingData<BeautifyTemplate>>? = null

    /**
     * Starts from page 1 with no known page count and no load in flight.
     */
    init {
        resetPagingState()
    }

    /**
     * 加载模板列表
     */
    fun loadTemplates(isRefresh: Boolean = false) {
        // A refresh clears the counters and the list before the guard, so the guard then blocks
        // only if another load is already running.
        if (isRefresh) {
            currentPage = 1
            totalPages = Int.MAX_VALUE
            _templates.value = emptyList()
        }

        // Because of `||`, the lock is not touched when the pages are used up. Otherwise
        // `getAndSet(true)` claims it in one step and returns true if another load already held
        // it.
        if (currentPage > totalPages || _isLoading.getAndSet(true)) {
            return
        }

        request(
            block = {
                RetrofitManager.service.getTemplates(
                    currentPage,
                    pageSize,
                    MineApp.instance().currentLanguage,
                    JsonObject()
                )
            },
            success = { response ->
                _isLoading.set(false)
                _isDataLoaded = true
                if (response.status) {
                    // The reported page count. A value of 0 makes every later guard stop at page
                    // 1.
                    totalPages = response.data.pages

                    val processedTemplates = processServerTemplates(response.data.records)

                    // Page 1 replaces the list and later pages are appended. For example, with 20
                    // items loaded, page 2 brings the list to 40.
                    val currentList = if (currentPage == 1) {
                        processedTemplates
                    } else {
                        (_templates.value ?: emptyList()) + processedTemplates
                    }
                    
                    _templates.postValue(currentList)
                    // Moves on only after a reply with a true status. The error callback leaves
                    // the page unchanged.
                    currentPage++
                }
            },
            error = {
                _isLoading.set(false)
            }
        )
    }
    
    /**
     * 将当前选中模板标记到模板列表中，供列表项显示对勾
     */
    fun templatesMarkedCurrent(): List<BeautifyTemplate> {
        // Null when nothing is selected. Items are matched on `localId`.
        val currentIds = _currentTemplate.value?.let { ct ->
            ct.localId
        }
        // Returns marked copies; the list stored in `_templates` is not changed.
        return (_templates.value ?: emptyList()).map { template ->
            template.copy(
                isSelect = template.localId == currentIds
            )
        }
    }
    
    /**
     * Unlike the first overload, each successful reply replaces `_templates` with that page alone
     * instead of appending. Either `onError` or `onComplete` reports a failure, never both.
     */
    fun loadTemplates(isHomePage:Boolean,onComplete: (Boolean) -> Unit,onError:((Exception)->Unit)?=null) {
        // 防抖检查
        val currentTime = System.currentTimeMillis()
        // Measured from the last accepted call, not the last completed one.
        val timeDiff = currentTime - lastLoadTime
        if (timeDiff < LOAD_DEBOUNCE_MS) {
            LogUtils.d("模板加载被防抖阻止: ${timeDiff}ms")
            // A call rejected here returns without calling `onComplete` or `onError`.
            return
        }
        lastLoadTime = currentTime

        // Set before the guards, so even a rejected call changes the mode that `loadMoreTemplates`
        // uses.
        this.fromHome = isHomePage
        // All pages are loaded, so the call reports false without a request.
        if (currentPage > totalPages) {
            onComplete(false)
            return
        }
        if (_isLoading.get()) {
            onComplete(false)
            return
        }
        // Every later path clears this flag: success, error, no network and the catch block.
        _isLoading.set(true)

        // Runs on IO so the network check stays off the main thread. Callbacks without a
        // `withContext` run wherever `request` calls them.
        CoroutineScope(Dispatchers.IO).launch {
            try {

                // With no network, `onError` gets a synthetic exception if one was supplied;
                // otherwise `onComplete(false)` is called.
                if (!NetworkUtil.hasNetNormal()) {//无网络
                    withContext(Dispatchers.Main) {
                        _isLoading.set(false)
                        if(onError!=null) {
                            val throwable = Exception("no network!")
                            onError(throwable)
                        }else{
                            onComplete(false)
                        }
                    }
                } else {//有网，获取远程数据
                    request(
                        block = {
                            RetrofitManager.service.getHomeTemplates(
                                currentPage,
                                pageSize,
                                MineApp.instance().currentLanguage,
                                JsonObject()
                            )
                        },
                        success = { response ->
                            _isLoading.set(false)
                            _isDataLoaded = true
                            if (response.status) {
                                // Updated before the toasts below, which compare it with
                                // `currentPage`.
                                totalPages = response.data.pages

                                val rawRecords = response.data.records
                                val processedTemplates = processServerTemplates(rawRecords)

                                // The list now holds only this page's records.
                                _templates.postValue(processedTemplates)

                                onComplete(true)
                                // On the home page, a message saved by an earlier failed load is
                                // shown once, then cleared at the `postValue(null)` below.
                                if(isHomePage) {
                                    if (_loadingError.value != null) {
                                        DxUIToast.showLong(_loadingError.value.toString())
                                    }
                                }else{//外部调用，需要提示
                                    // The check runs before `currentPage++`. For example, with
                                    // pages = 3 and currentPage = 3 the "no more" toast appears,
                                    // currentPage becomes 4, and the next call stops at the guard.
                                    if(totalPages == 0){
                                        DxUIToast.showShort(
                                            MineApp.instance().getString(R.string.no_data)
                                        )
                                    }else if(currentPage == totalPages){
                                        //没有更多数据了
                                        DxUIToast.showShort(
                                            MineApp.instance().getString(R.string.no_more)
                                        )
                                    }
                                }

                                // Cleared only after a successful reply, so an error message
                                // survives until the next good load.
                                _loadingError.postValue(null)
                                currentPage++

                            } else {
                                // `postValue` is applied later on the main thread, so the
                                // message is kept in a local value for the toast below.
                                val errorMsg = response.msg ?: "加载失败"
                                // Saved so the next successful home-page load can show it again.
                                _loadingError.postValue(errorMsg)
                                if (isHomePage) {
                                    DxUIToast.showLong(errorMsg)
                                }else{//外部调用，需要提示
                                    if(totalPages == 0){
                                        DxUIToast.showShort(
                                            MineApp.instance().getString(R.string.no_data)
                                        )
                                    }else if(currentPage == totalPages){
                                        //没有更多数据了
                                        DxUIToast.showShort(
                                            MineApp.instance().getString(R.string.no_more)
                                        )
                                    }
                                }
                                // A reply with a false status always reports false, even when
                                // `onError` is supplied.
                                onComplete(false)
                            }
                        },
                        error = { error ->
                            _isLoading.set(false)

                            if (isHomePage) {
                                // Shows the message saved by an earlier failed reply, not this
                                // error.
                                if (_loadingError.value != null) {
                                    DxUIToast.showLong(_loadingError.value.toString())
                                }
                                // On the home page a failed request reports true here only when
                                // `onError` follows; without one, false is reported below.
                                if (onError != null) onComplete(true)
                            }else{//外部调用，需要提示
                                if(totalPages == 0){
                                    DxUIToast.showShort(
                                        MineApp.instance().getString(R.string.no_data)
                                    )
                                }else if(currentPage == totalPages){
                                    //没有更多数据了
                                    DxUIToast.showShort(
                                        MineApp.instance().getString(R.string.no_more)
                                    )
                                }
                            }
                            LogUtils.e("加载模板失败: ${error.message}", error)
                            if(onError!=null) {
                                // A `Throwable` that is not an `Exception` is wrapped, so
                                // `onError` always receives an `Exception`.
                                onError(error as? Exception ?: Exception(error))
                            }else{
                                onComplete(false)
                            }
                        }
                    )
                }
            } catch (e: Exception) {
                // 在协程中切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    _isLoading.set(false)
                    LogUtils.e("模板加载异常: ${e.message}", e)
                    if(onError!=null) {
                        onError(e)
                    }else{
                        onComplete(false)
                    }
                }
            }
        }
    }
    
    // 初始化模板分页数据流
    private fun initPagingData() {
        // Each refresh creates a new `TemplatePagingSource` through the factory. The first load
        // asks for one page of `pageSize` (20) items, and the flow is cached in its own IO scope.
        templatesFlow = Pager(
            config = PagingConfig(
                pageSize,
                enablePlaceholders = false,
                initialLoadSize = pageSize
            ),
            pagingSourceFactory = { TemplatePagingSource(this) }
        ).flow.cachedIn(CoroutineScope(Dispatchers.IO))
    }
    
    fun getMyTemplates() {
    
    }

    /**
     * 从列表中移除指定模板项
     */
    fun removeTemplateFromList(templateId: Long) {
        // With no list loaded nothing happens. Only the first item whose `id` or `localId` equals
        // the argument is removed.
        val currentList = _templates.value ?: return
        val mutableList = currentList.toMutableList()
        val iterator = mutableList.iterator()
        while (iterator.hasNext()) {
            val template = iterator.next()
            if (template.id == templateId || template.localId == templateId) {
                iterator.remove()
                break
            }
        }
        _templates.value = mutableList
    }
    
    /**
     * 重置分页状态
     */
    fun resetPagingState() {
        // Leaves `_templates` as it is. Only the paging counters, the loaded flag and the lock are
        // reset.
        currentPage = 1
        totalPages = Int.MAX_VALUE
        _isDataLoaded = false
        _isLoading.set(false)
    }
    
    /**
     * 设置当前选中的模板
     */
    fun setCurrentTemplate(templateId: Long) {
        // Looks up the id only among loaded templates. An unknown id leaves the selection and the
        // cached originals unchanged.
        val template = _templates.value?.find { it.localId == templateId}
        if (template != null) {
            // 缓存该模板的原始参数
            cacheOriginalParams(template)
            
            // 更新当前选中模板
            _currentTemplate.value = template
            
            // 加载模板贴纸
            applyTemplateStickers(template.stickerList )
        }
    }

    /**
     * 点击收藏，请求成功后更新UI
     * @param template 模板数据
     * @param position 列表位置
     * @param adapter 需要更新状态的adapter
     */
    fun toggleCollectImmediate(template: BeautifyTemplate, position: Int, adapter: HomeTemplateAdapter) {
        // 防抖检查
        val currentTime = System.currentTimeMillis()
        // Returns silently inside the window, with no toast.
        if (currentTime - lastActionTime < ACTION_DEBOUNCE_MS) {
            return // 防抖：500ms内忽略重复操作
        }
        lastActionTime = currentTime
        
        // A template without an `id` sends 0.
        request(
            block = { RetrofitManager.service.collectTemplate(template.id ?: 0) },
            success = { response ->
                // 收藏API调用成功后再刷新UI
                if (response.code == 200) {
                    // The UI flips only after the server accepts the change, so a failed call
                    // leaves the star and the count as they were.
                    performCollectUIUpdate(template, position, adapter)
                } else {
                    val errorMsg = response.msg ?: MineApp.instance().getString(R.string.fail_and_retry)
                    DxUIToast.showLong(errorMsg)
                }
            },
            error = { e ->
                LogUtils.e("收藏操作失败", e)
                DxUIToast.showLong(MineApp.instance().getString(R.string.operate_fail))
            }
        )
    }
    
    /**
     * 执行收藏UI更新操作
     */
    private fun performCollectUIUpdate(template: BeautifyTemplate, position: Int, adapter: HomeTemplateAdapter) {
        // 更新UI状态
        val newIsFavorite = !template.isFavorite
        // Adds one when favouriting and removes one, never going below 0, when unfavouriting. For
        // example, a favourite with count 0 stays at 0, and a non-favourite with count 5 becomes
        // 6.
        var newFavoriteCount = if (!template.isFavorite) {
            template.favoriteCount + 1
        } else {
            val count = template.favoriteCount - 1
            if (count < 0) 0 else count
        }

        val updatedTemplate = template.copy(
            isFavorite = newIsFavorite,
            favoriteCount = newFavoriteCount
        )

        // 使用 adapter 直接更新
        adapter.updateCollectState(position, newIsFavorite, newFavoriteCount)
        
        // 更新内部列表
        val currentList = (_templates.value ?: emptyList()).toMutableList()
        // If `position` is out of range, the stored list is left unchanged, but the adapter and
        // the event below still get the new state.
        if (position in currentList.indices) {
            currentList[position] = updatedTemplate
            _templates.value = currentList
        }
        
        // 通过EventBus同步数据
        DxEventBusUtil.sendEvent(
            Event(
                15667,
                updatedTemplate
            )
        );
    }

    /**
     * 将服务器返回的模板转换为本地使用的模板数据
     */
    fun processServerTemplates(records: List<BeautifyTemplate>): List<BeautifyTemplate> {
        // Each record gets one of these ratios at random, so item heights change every time the
        // data is converted again.
        val ratios = listOf("5:8", "1:1", "3:4")
        // `mapNotNull` with the try/catch drops any record whose conversion throws, so the result
        // may be shorter than `records`.
        return records.mapNotNull { template ->
            try {
                // 转换贴纸，缺失的位置参数使用默认值
                val stickers = template.stickerList?.mapNotNull { sticker ->
                    sticker?.let { source ->
                        Sticker(
                            stickerFileId = source.stickerFileId,
                            stickerPosition = Sticker.Position(
                                source.stickerPosition?.x ?: 0.5f,
                                source.stickerPosition?.y ?: 0.5f,
                                source.stickerPosition?.rotate ?: 0f,
                                source.stickerPosition?.scale ?: 1f,
                                source.stickerPosition?.opacity ?: 1f
                            ),
                            isEditing = false,
                            sortNum = source.sortNum,
                            stickerUrl = source.stickerUrl
                        ).normalizeParams()
                    }
                }

                // 随机选取列表项宽高比
                val ratio = ratios.random()

                // 按两列计算列表项宽度
                val itemWidth = (MineApp.instance().resources.displayMetrics.widthPixels -
                        (MineApp.instance().resources.getDimension(R.dimen.size12) * 2).toInt() -
                        (MineApp.instance().resources.getDimension(R.dimen.size4) * 2).toInt() -
                        MineApp.instance().resources.getDimension(R.dimen.size8).toInt()) / 2
                // With the 480 px width, 5:8 gives 768, 3:4 gives 640 and 1:1 gives 480 (integer
                // division).
                val itemHeight = when (ratio) {
                    "5:8" -> itemWidth * 8 / 5
                    "3:4" -> itemWidth * 4 / 3
                    else -> itemWidth
                }

                // Becomes the key used by `setCurrentTemplate` and `templatesMarkedCurrent`. A
                // missing id becomes 0.
                val localId = template.id ?: 0L

                // Rebuilds the filter from the record's LUT fields, using an empty name when the
                // name is null.
                val filterOperation = template.lutFile?.let { lutFile ->
                    FilterOperation(
                        localId = lutFile.lutId,
                        lutName = lutFile.lutName ?: "",
                        lutFileName = lutFile.lutFileName,
                        lutFileUrl = lutFile.lutFileUrl,
                        lutImgUrl = lutFile.lutImgUrl
                    )
                }

                // `frameId` is passed in two argument slots. `FrameOperation.Position` takes
                // rotate, scale, opacity, x, y, which is a different order from
                // `Sticker.Position`.
                val frameOperation = template.frame?.let { frame ->
                    FrameOperation(
                        frame.frameId,
                        frame.frameName ?: "",
                        frame.frameUrl,
                        frame.frameId,
                        FrameOperation.Position(
                            frame.framePosition?.rotate ?: 0f,
                            frame.framePosition?.scale ?: 1f,
                            frame.framePosition?.opacity ?: 1f,
                            frame.framePosition?.x ?: 0.5f,
                            frame.framePosition?.y ?: 0.5f
                        )
                    )
                }

                // All other fields of the record are copied over unchanged.
                template.copy(
                    localId = localId,
                    lutFile = filterOperation,
                    frame = frameOperation,
                    stickerList = stickers?.toMutableList(),
                    itemWidth = itemWidth,
                    itemHeight = itemHeight,
                    aspectRatio = ratio
                )
            } catch (e: Exception) {
                LogUtils.e("模板数据转换错误", e)
                null
            }
        }
    }

    /**
     * 刷新单个模板项（从服务器获取最新数据）
     */
    private fun refreshTemplateItemFromServer(templateId: Long, position: Int) {
        // The fetched object replaces the item at `position` as returned, without going through
        // `processServerTemplates`. If the position is out of range, or the data is not a
        // `BeautifyTemplate`, nothing changes.
        request(
            block = { RetrofitManager.service.getTemplateByID(templateId) },
            success = { resp ->
                if (resp.code == 200) {
                    val tpl = resp.data as? BeautifyTemplate
                    if (tpl != null) {
                        // 更新内部列表中的指定项（索引安全）
                        val currentList = (_templates.value ?: emptyList()).toMutableList()
                        if (position in currentList.indices) {
                            currentList[position] = tpl
                            _templates.postValue(currentList)
                        }
                    }
                }
            },
            error = { e ->
                LogUtils.e("刷新模板失败", e)
            }
        )
    }

    /**
     * 从收藏列表移除（用于收藏列表中移除收藏）
     */
    fun removeFromCollection(template: BeautifyTemplate) {
        // 防抖检查
        val currentTime = System.currentTimeMillis()
        // Shares `lastActionTime` with `toggleCollectImmediate`.
        if (currentTime - lastActionTime < ACTION_DEBOUNCE_MS) {
            return // 防抖：500ms内忽略重复操作
        }
        lastActionTime = currentTime
        
        // Uses the same `collectTemplate` endpoint as `toggleCollectImmediate`.
        request(
            block = { RetrofitManager.service.collectTemplate(template.id ?: 0) },
            success = { response ->
                // 收藏移除API调用成功后再刷新UI
                if (response.code == 200) {
                    // 从列表中移除
                    val templates = _templates.value
                    // Removes only the first item whose `id` matches.
                    if (templates != null) {
                        val currentList = templates.toMutableList()
                        val iterator = currentList.iterator()
                        while (iterator.hasNext()) {
                            if (iterator.next().id == template.id) {
                                iterator.remove()
                                break
                            }
                        }
                        // The list is reassigned even when no item matched.
                        _templates.value = currentList
                    }
                } else {
                    val errorMsg = response.msg ?: MineApp.instance().getString(R.string.fail_and_retry)
                    DxUIToast.showLong(errorMsg)
                }
            },
            error = { e ->
                LogUtils.e("移除模板失败", e)
                DxUIToast.showLong(MineApp.instance().getString(R.string.operate_fail))
            }
        )
    }


    // ==================== UI交互处理 ====================
    
    fun saveCurrentTemplate() {
        // Appends the current template to the end of the list without checking for an existing
        // entry, so calling it twice adds two copies.
        val current = _currentTemplate.value
        if (current != null) {
            val templates = _templates.value ?: emptyList()
            _templates.value = templates + current
        }
    }

    fun clearCurrentTemplate() {
        // Leaves the cached originals and `_templateStickers` as they are.
        _currentTemplate.value = null
    }

    fun getCachedTemplate(): BeautifyTemplate? {
        // Returns the global value written by `cacheCurrentTemplate`.
        return Constant.currentTemplate
    }

    fun isLoading(): Boolean {
        return _isLoading.get()
    }
    
    /**
     * 获取模板缓存的原始参数
     */
    fun getOriginalFilter(): FilterOperation? {
        // Key 1 holds the filter. Returns null when the key is missing or holds another type.
        return _originalTemplateParams[1] as? FilterOperation
    }
    
    /**
     * Key 2 holds the frame.
     */
    fun getOriginalFrame(): FrameOperation? {
        return _originalTemplateParams[2] as? FrameOperation
    }
    
    /**
     * Key 3 holds the sticker list saved when the template was selected.
     */
    fun getOriginalStickers(): List<Sticker>? {
        @Suppress("UNCHECKED_CAST")
        return _originalTemplateParams[3] as? List<Sticker>
    }
    
    /**
     * Key 4 holds either the saturation parsed from the LUT file or the template's own colour
     * adjustment; see `cacheOriginalParams`.
     */
    fun getOriginalColor(): ColorAdjustmentOperation? {
        // 优先返回从LUT文件解析出来的饱和度（如果有）
        return _originalTemplateParams[4] as? ColorAdjustmentOperation
    }

    /**
     * 更新滤镜
     */
    fun updateFilter(filter: FilterOperation?) {
        LogUtils.d("com.lorreto.instantcamera.ui.beautify", "ViewModel: updateFilter 被调用. 传入的Filter=${filter?.lutName} (ID: ${filter?.localId})")

        // 更新当前模板的滤镜
        val currentTemplate = _currentTemplate.value
        // With no selected template, the value stays null and the filter is not stored. The same
        // holds for the other `update*` methods.
        _currentTemplate.value = currentTemplate?.copy(lutFile = filter)
        LogUtils.d("com.lorreto.instantcamera.ui.beautify", "ViewModel: _currentTemplate 已更新. 新的 lutFile=${_currentTemplate.value?.lutFile?.localId}")
    }
    
    /**
     * 更新边框
     */
    fun updateFrame(frame: FrameOperation?) {


        // 更新当前模板的边框
        val currentTemplate = _currentTemplate.value
        _currentTemplate.value = currentTemplate?.copy(frame = frame)
    }
    
    /**
     * 更新贴纸列表
     */
    fun updateStickers(stickers: List<Sticker>?) {


        // 更新当前模板的贴纸
        val currentTemplate = _currentTemplate.value
        // A null argument clears the stickers; otherwise they are copied into a new mutable list.
        _currentTemplate.value = currentTemplate?.copy(stickerList = stickers?.toMutableList())
    }
    
    /**
     * 更新颜色调整
     */
    fun updateColorAdjustment(colorAdjustment: ColorAdjustmentOperation?) {


        // 更新当前模板的颜色调整
        val currentTemplate = _currentTemplate.value
        _currentTemplate.value = currentTemplate?.copy(colorAdjustment = colorAdjustment)
    }

    /**
     * 应用模板滤镜（自动下载）
     */
    fun applyTemplateFilter(template: BeautifyTemplate, onFilterReady: (FilterOperation?) -> Unit) {
        // lutFile 就是模板套装绑定的 FilterOperation，直接从它获取滤镜信息
        val filterOperation = template.lutFile
        
        if (filterOperation != null) {
            // Uses the filter's own `isCached` check. The local path is always the filter
            // directory plus `lutFileName`.
            if (filterOperation.isCached()) {
                // 已缓存，直接设置
                val localFilter = filterOperation.copy(
                    lutFileLocalPath = "${FileUtils.getDirFilterPath()}/${filterOperation.lutFileName}"
                )
                onFilterReady(localFilter)
            } else {
                // 未缓存，启动下载
                if (_downloadingFilters[filterOperation.localId] != true) {
                    // On success the callback gets a copy that points at the downloaded file; on
                    // failure it gets null.
                    downloadTemplateFilter(filterOperation) { success ->
                        if (success) {
                            val localFilter = filterOperation.copy(
                                lutFileLocalPath = "${FileUtils.getDirFilterPath()}/${filterOperation.lutFileName}"
                            )
                            onFilterReady(localFilter)
                        } else {
                            onFilterReady(null)
                        }
                    }
                }
            }
        } else {
            // 模板没有绑定滤镜，返回 null 表示取消滤镜
            onFilterReady(null)
        }
    }
    
    /**
     * 下载模板滤镜
     */
    private fun downloadTemplateFilter(filter: FilterOperation, onComplete: (Boolean) -> Unit) {
        if (filter.lutFileUrl == null) {
            
            return
        }

        // Marks the download as in flight and resets its progress to 0 before it starts.
        _downloadingFilters[filter.localId] = true
        _filterDownloadProgress[filter.localId] = 0
        
        // 开始下载
        downloadFileNew(filter.lutFileUrl!!, FileUtils.getDirFilterPath(), filter.lutFileName ?: "filter", {
            // 下载完成
            
            _downloadingFilters.remove(filter.localId)
            // Cleared before `onComplete` runs, so the callback can start a new download of the
            // same filter.
            _filterDownloadProgress.remove(filter.localId)
            onComplete(true)
        }, { progress ->
            // 进度更新
            _filterDownloadProgress[filter.localId] = progress
        }, { error ->
            // 下载失败
            
            
            _downloadingFilters.remove(filter.localId)
            // Cleared the same way as on success, so a failed filter can be retried.
            _filterDownloadProgress.remove(filter.localId)
            onComplete(false)
        })
    }
    
    /**
     * 应用模板贴纸
     */
    fun applyTemplateStickers(stickers: List<Sticker>?) {
        // A null list clears the stickers. Each id gets a `template_` prefix, and editing mode is
        // turned off.
        if (stickers != null) {
            // 为每个贴纸生成新的ID
            val processedStickers = stickers.map { sticker ->
                sticker.copy(
                    localId = "template_${sticker.localId}",
                    isEditing = false
                )
            }
            _templateStickers.value = processedStickers
        } else {
            _templateStickers.value = emptyList()
        }
    }
    
    /**
     * 生成LUT滤镜
     */
    private fun generateLUT(filter: FilterOperation?, colorAdjustment: ColorAdjustmentOperation): FilterOperation {
        // Starts from the bundled default cube when there is no filter, otherwise from the
        // filter's LUT converted to the 256 float format. The saturation slider maps to a factor
        // of 1 + s/100, so 30 gives 1.3 and −50 gives 0.5.
        return try {
            // 根据滤镜和调色参数生成LUT

            val saturation = ColorAdjustmentLutGenerator.generateFromAdjustment(
                operation = colorAdjustment,
                existingLutPath = if (filter == null) copyDefaultLutToCache() else FilterUtils.convertLutFileTo256Float(filter.lutFileLocalPath!!)!!.path,
                outputDir = FileUtils.getDirFilterLastCombinePath(),
                saturation = 1 + colorAdjustment.saturation/100.0f,
            )
            // The generated file path is stored as both the local path and the URL. The current
            // time serves as the id.
            FilterOperation(
                localId = System.currentTimeMillis(),
                lutName = "GeneratedLUT",
                lutFileLocalPath = saturation,
                lutFileUrl = saturation
            )
         } catch (e: Exception) {
            e.printStackTrace()
            // On any failure, returns a placeholder with id −1 instead of throwing.
            FilterOperation(
                localId = -1,
                lutName = "ErrorLUT"
            )
        }
    }
    
    /**
     * Copies the raw resource only when the file is missing, so later calls just return the
     * existing path.
     */
    private fun copyDefaultLutToCache(): String {
        val context = MineApp.instance()

        val outputFile = File(FileUtils.getDirFilterPath(), "default_lub.cube")
        if (!outputFile.exists()) {
            context.resources.openRawResource(R.raw.default_lub).use { inputStream ->
                FileOutputStream(outputFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        }

        return outputFile.absolutePath
    }
    
    /**
     * 检查滤镜是否已缓存
     */
    private fun isCached(filter: FilterOperation?): Boolean {
        // True only when a local path is set and a file exists there.
        return filter?.lutFileLocalPath?.let { File(it).exists() } == true

    }
    
    /**
     * 缓存当前模板
     */
    fun cacheCurrentTemplate(template: BeautifyTemplate, filter: FilterOperation?, colorAdjustment: ColorAdjustmentOperation?) {
        // 缓存模板副本
        Constant.currentTemplate = template.copy()

        
        // 设置模板的LUT滤镜
        when {
            // Both null: the cached copy has no filter.
            filter == null && colorAdjustment == null ->
                Constant.currentTemplate?.lutFile = null
            // Filter only: used as it is. The `else` branch is reached only when `colorAdjustment`
            // is non-null, so the `!!` below holds; the filter may still be null there.
            filter != null && colorAdjustment == null ->
                Constant.currentTemplate?.lutFile = filter
            else ->
                Constant.currentTemplate?.lutFile = generateLUT(filter, colorAdjustment!!)
        }
        
    }
    
    /**
     * 缓存模板的原始参数
     */
    fun cacheOriginalParams(template: BeautifyTemplate) {
        // Called by `setCurrentTemplate` before any edit, so the cache holds the template as
        // loaded.
        LogUtils.d("com.lorreto.instantcamera.ui.beautify", "ViewModel: cacheOriginalParams 被调用. 模板ID=${template.localId}")
        LogUtils.d("com.lorreto.instantcamera.ui.beautify", "ViewModel: 待缓存的 lutFile=${template.lutFile?.lutName} (ID: ${template.lutFile?.localId})")
        
        // 批量清空和更新缓存
        _originalTemplateParams.clear()
        
        // 缓存各个参数
        template.lutFile?.let { _originalTemplateParams[1] = it }
        // Keys for values the template lacks are left empty because the map was cleared first, so
        // the getters return null for them.
        template.frame?.let { _originalTemplateParams[2] = it }
        // Stores the template's own list reference, not a copy.
        template.stickerList?.let { _originalTemplateParams[3] = it }
        
        // 如果有LUT文件，优先从文件解析饱和度；否则使用colorAdjustment
        val lutFilePath = template.lutFile?.lutFileLocalPath
        // A LUT file that exists locally wins over the template's colour adjustment. If parsing
        // finds no saturation, key 4 stays empty.
        if (!lutFilePath.isNullOrEmpty() && File(lutFilePath).exists()) {
            parseAndCacheSaturation(lutFilePath)
        } else {
            // 从colorAdjustment缓存饱和度
            template.colorAdjustment?.let { _originalTemplateParams[4] = it }
        }
        
        // Logs what the getters now return, checking the cache after the rebuild.
        LogUtils.d("com.lorreto.instantcamera.ui.beautify", "ViewModel: 缓存结束. 缓存中的Filter=${getOriginalFilter()?.localId}, 缓存中的Color=${getOriginalColor()?.saturation}")
    }
    
    /**
     * 从LUT文件解析并缓存饱和度
     */
    private fun parseAndCacheSaturation(lutFilePath: String) {
        // A null cube, a missing saturation or a parse error all leave key 4 unchanged.
        try {
            val lutCube = LutCubeLoader.loadFromCacheFile(lutFilePath)
            lutCube?.saturation?.let { sat ->
                val sliderValue = ((sat - 1f) * 100).toInt()
                _originalTemplateParams[4] = ColorAdjustmentOperation(saturation = sliderValue)
                LogUtils.d("从LUT文件解析并缓存饱和度: $sliderValue")
            }
        } catch (e: Exception) {
            LogUtils.e("解析LUT饱和度失败", e)
        }
    }
    
    /**
     * 从滤镜文件解析并更新缓存的饱和度
     */
    fun updateCachedSaturationFromFilter(filter: FilterOperation?) {
        // 从LUT文件读取饱和度
        filter?.lutFileLocalPath?.let { lutFilePath ->
            if (lutFilePath.isNotEmpty() && File(lutFilePath).exists()) {
                // Only key 4 is overwritten; the other cached originals are kept.
                parseAndCacheSaturation(lutFilePath)
            }
        }
    }

    /**
     * 创建原始模板
     */
    fun createOriginalTemplate(): BeautifyTemplate {
        // An empty template with id −1 and no filter, colour, frame or stickers.
        return BeautifyTemplate(
            localId = -1,
            templateName = "", lutFile = null, colorAdjustment = null, frame = null, stickerList = null,
        )
    }

    fun updateCurrentTemplate(template: BeautifyTemplate) {
        // Replaces the selection without refreshing the cached originals, unlike
        // `setCurrentTemplate`.
        _currentTemplate.value  = template;
    }
    
    /**
     * 加载更多模板
     */
    fun loadMoreTemplates(onComplete:(Boolean)->Unit) {
        // Reuses the last mode and goes through the same 100 ms debounce.
        loadTemplates(fromHome,onComplete)
    }
    
    /**
     * 加载我的模板
     */
    fun loadTemplatesFromMy(onComplete: (Boolean) -> Unit) {
        // 检查是否已经到达最后一页
        if (currentPage > totalPages) {
            // Unlike the other loaders, reaching the end here also shows a toast.
            DxUIToast.showLong(MineApp.instance().getString(R.string.no_more))
            onComplete(false)
            return
        }
        
        // 防止并发加载
        if (_isLoading.get()) {
            onComplete(false)
            return
        }
        
        _isLoading.set(true)

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // With no network, only `onComplete(false)` is called; no message is saved.
                if (!NetworkUtil.hasNetNormal()) {//无网络
                    withContext(Dispatchers.Main) {
                        _isLoading.set(false)
                        onComplete(false)
                    }
                }else {
                    request(
                        block = {
                            RetrofitManager.service.getMyCollectTemplates(
                                currentPage,
                                pageSize,
                                MineApp.instance().currentLanguage
                            )
                        },
                        success = { response ->
                            _isLoading.set(false)
                            _isDataLoaded = true

                            if (response.status) {
                                // Updated before the page counter moves, so the guard above stops
                                // once the last page is loaded.
                                totalPages = response.data.pages
                                LogUtils.i("qqqqqqq..totalPages=${totalPages}...")

                                val rawRecords = response.data.records

                                val processedTemplates = processServerTemplates(rawRecords)
                                // Replaces the list with this page, as the home loader does.
                                _templates.postValue(processedTemplates)

                                // Advanced before `onComplete(true)`, so a callback that loads
                                // again requests the next page.
                                currentPage++
                                onComplete(true)
                            } else {
                                // Saved for the home loader to show later; nothing is shown here.
                                _loadingError.postValue(response.msg ?: "加载失败")
                                onComplete(false)
                            }
                        },
                        error = { error ->
                            _isLoading.set(false)

                            LogUtils.e("加载模板失败: ${error.message}", error)
                            onComplete(false)
                        }
                    )
                }
            } catch (e: Exception) {
                // 在协程中切换到主线程更新UI
                withContext(Dispatchers.Main) {
                    _isLoading.set(false)
                    LogUtils.e("模板加载异常: ${e.message}", e)
                    onComplete(false)
                }
            }
        }
    }

    /**
     * Pagination-aware PagingSource for templates
     */
    class TemplatePagingSource(
        val viewModel: TemplateViewModel
    ) : PagingSource<Int, BeautifyTemplate>() {
        
        /**
         * Always reloads from page 1, whatever the current scroll position.
         */
        override fun getRefreshKey(state: PagingState<Int, BeautifyTemplate>): Int? {
            return 1 
        }
        
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, BeautifyTemplate> {
            return try {
                // The first load has no key and starts at page 1.
                val page = params.key ?: 1

                // Check if we've reached the end
                if (page > viewModel.totalPages) {
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                } else {
                    // Use a callback to get async data
                    var result: List<BeautifyTemplate> = emptyList()
                    var hasMore = false

                    // The `onComplete` callback copies the whole current list and the success flag
                    // into the locals.
                    viewModel.loadTemplates(viewModel.fromHome, onComplete = { success ->
                        // When loading completes, update state
                        result = viewModel._templates.value ?: emptyList()
                        hasMore = success
                    })

                    // Wait for data to be available
                    while (result.isEmpty() && hasMore == false && viewModel._isDataLoaded == false) {
                        // Polls every 100 ms until the list is non-empty, the load succeeds, or
                        // any reply has set `_isDataLoaded`.
                        kotlinx.coroutines.delay(100)
                    }

                    // Page 1 has no previous key. A next key is given only after success and while
                    // pages remain; for example, page 2 of 5 gives nextKey 3.
                    LoadResult.Page(
                        data = result,
                        prevKey = if (page == 1) null else page - 1,
                        nextKey = if (hasMore && page < viewModel.totalPages) page + 1 else null
                    )
                }
            } catch (e: Exception) {
                // An exception becomes an error result for the pager instead of propagating.
                LoadResult.Error(e)
            }
        }
    }
}
