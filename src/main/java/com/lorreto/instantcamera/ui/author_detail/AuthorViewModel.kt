/*
 * Keeps one author's profile and a paged, growing list of that author's templates for a two-column
 * waterfall screen. initAuthorInfo has to run first, because loadAuthorTemplates sends the userId
 * it stores. Each successful page refreshes the publish and upvote counts and gives records
 * without a width a random card size. It then publishes the page on its own
 * (authorTemplatesAppend) and the running total (authorTemplates). toggleCollect sends a
 * rate-limited collect request, and only after the server accepts it does it flip the favorite
 * state in the adapter and in the list, then post an event.
 */
package com.lorreto.instantcamera.ui.author_detail

import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.net_common.PageDataUserTemplate
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxEventBusUtil
import com.lorreto.modulecommon.utils.dpToPx
import com.google.gson.JsonObject

class AuthorViewModel : CommonViewModel() {

    /**
     * Holds every page loaded so far; each change sets a new list instead of changing the old one
     * in place.
     */
    private val _authorTemplates = MutableLiveData<List<BeautifyTemplate>>()
    val authorTemplates: LiveData<List<BeautifyTemplate>> = _authorTemplates

    /**
     * Holds only the records of the most recent non-empty page.
     */
    private val _authorTemplatesAppend = MutableLiveData<List<BeautifyTemplate>>()
    val authorTemplatesAppend: LiveData<List<BeautifyTemplate>> = _authorTemplatesAppend

    private val _authorInfo = MutableLiveData<AuthorInfo?>()
    val authorInfo: LiveData<AuthorInfo?> = _authorInfo


    // 分页相关字段
    private var currentPage = 1
    private val pageSize = 100 // 一页加载100条数据
    var isLoading = false
    /**
     * Once true, loadAuthorTemplates returns at once; nothing in this class resets it or
     * currentPage.
     */
    var isAllLoaded = false
    /**
     * Read as width:height, so "5:8" gives a card taller than it is wide.
     */
    private val aspectRatios = listOf("5:8", "1:1", "3:4")

    /**
     * Changes the template in place; with columnWidth 500, "3:4" gives 500*4/3 = 666 after integer
     * division, and "5:8" gives 800. The choice is random, so the same record can get a different
     * height each time it is loaded.
     */
    private fun calculateTemplateSize(template: BeautifyTemplate, columnWidth: Int) {

        template.itemWidth = columnWidth
        // 初始比例从候选比例中随机选取
        val ratio = aspectRatios.random()
        // Only a fallback, since the when below matches every entry of aspectRatios.
        var height = columnWidth
        // 根据不同比例计算高度
        when (ratio) {
            "1:1" -> height = columnWidth *  1 / 1        // 1:1比例
            "3:4" -> height = columnWidth * 4 / 3      // 3:4比例（高度更长）
            "5:8" -> height = columnWidth * 8 / 5     // 5:8比例
        }

        template.aspectRatio = ratio
        template.itemHeight = height
        LogUtils.d("初始模板ID--${template.id}--------模板高度--height=${template.itemHeight}")
    }

    data class AuthorInfo(
        val avatar: String?,
        val nickName: String?,
        val userId: Long?,
        var publishCount: Int, // 发布数量
        var upvoteCount: Int   // 赞过数量
    )

    /**
     * Both counts stay 0 until the first page response replaces them.
     */
    fun initAuthorInfo(author: Owner) {
        _authorInfo.value = AuthorInfo(
            avatar = author.avatar,
            nickName = author.nickName,
            userId = author.userId
            , publishCount = 0,
            upvoteCount = 0
        )
    }

    fun loadAuthorTemplates() {
        // Stops overlapping requests and requests past the last page; isLoading is cleared in both
        // the success and the error callbacks.
        if (isLoading || isAllLoaded) return
        isLoading = true
        request(
            block = {
                val body = JsonObject()
                body.addProperty("userId",authorInfo.value?.userId)
                RetrofitManager.service.getAuthorTemplates(currentPage, pageSize, MineApp.instance().getCurrentLanguage(), body)
            },
            success = { response ->
                isLoading = false
                if (response.code == 200) {
                    // A null or differently typed payload is treated as the end of the data.
                    val data = response.data as? PageDataUserTemplate<BeautifyTemplate>
                    if (data == null) {
                        // The list is cleared only on the first page, so the screen can show an
                        // empty state; on later pages the pages already loaded stay.
                        if (currentPage == 1) {
                            _authorTemplates.value = emptyList()
                        }
                        isAllLoaded = true
                        return@request
                    }
                    // The counts come with every page, so each response overwrites them.
                    _authorInfo.value = _authorInfo.value?.copy(
                        publishCount = data.publishCount,
                        upvoteCount = data.upvoteCount
                    )
                    // 瀑布流列宽（2列）
                    val columnWidth = (Resources.getSystem().displayMetrics.widthPixels - 8.dpToPx()) / 2
                    // Records that already have a width keep it, so sizes set earlier are not
                    // rolled again; the column width is the screen width minus an 8dp gap, halved.
                    data.records.forEach { record ->
                        if (record.itemWidth == 0) {
                            calculateTemplateSize(record, columnWidth)
                        }
                    }
                    // A non-empty page moves currentPage on; a short page does not set
                    // isAllLoaded, so the next call still asks for the following page.
                    if (data.records.isNotEmpty()) {
                        _authorTemplatesAppend.value = data.records.toList()
                        val currentList = _authorTemplates.value?.toMutableList() ?: mutableListOf()
                        currentList.addAll( data.records.toList())
                        _authorTemplates.value = currentList
                        currentPage++

                    } else {
                        if (currentPage == 1) _authorTemplates.value = emptyList()
                        isAllLoaded = true
                    }
                } else {
                    // A non-200 code leaves currentPage and isAllLoaded as they were, so the next
                    // call asks for the same page again.
                    if (currentPage == 1) _authorTemplates.value = emptyList()
                }
            },
            error = { error ->
                isLoading = false
                DxUIToast.showLong(error.message ?: MineApp.instance().getString(R.string.load_fail))
                if (currentPage == 1) _authorTemplates.value = emptyList()
            }
        )
    }

    private var lastActionTime = 0L // 最近操作时间戳
    /**
     * One window shared by all templates, not kept per item.
     */
    private val ACTION_DEBOUNCE_MS = 500L // 操作间隔阈值：500ms

    fun toggleCollect(template: BeautifyTemplate, position: Int, adapter: AuthorTemplateAdapter) {

        // 1. 操作间隔校验（防抖）
        val currentTime = System.currentTimeMillis()
        // Example: a call at t=1000 is accepted, one at 1300 is dropped, and one at 1500 passes
        // because 1500-1000 is not below 500.
        if (currentTime - lastActionTime < ACTION_DEBOUNCE_MS) {
            return
        }
        lastActionTime = currentTime

        // 执行网络请求
        request(
            block = {
                RetrofitManager.service.collectTemp(template.id!!)
            },
            success = { response ->
                if (response.code == 200) {
                    // Nothing changes on screen before the server confirms, so a failure needs no
                    // undo here.
                    performCollectUIUpdate(template, position, adapter)
                } else {
                    DxUIToast.showLong(response.msg
                        ?: MineApp.instance().getString(R.string.fail_and_retry)
                    )
                }
            },
            error = {
                DxUIToast.showLong(MineApp.instance().getString(R.string.fail_and_retry))
            }
        )
    }

    /**
     * 执行收藏UI更新 - 在主线程执行
     */
    private fun performCollectUIUpdate(
        template: BeautifyTemplate,
        position: Int,
        adapter: AuthorTemplateAdapter
    ) {
        // 1. 计算新状态和 likeCount
        val newIsFavorite = !template.isFavorite // 第一次从 false -> true, 第二次从 true -> false
        // The count never goes below 0: a favorited template with favoriteCount 0 stays at 0 when
        // it is unfavorited.
        val newFavoriteCount = if (!template.isFavorite) {
            // 原本是 false (未收藏), 现在变成 true (收藏), likeCount +1
            template.favoriteCount + 1
        } else {
            // 原本是 true (已收藏), 现在变成 false (取消收藏), likeCount -1
            (template.favoriteCount - 1).coerceAtLeast(0) // -1 但不能小于 0
        }

        // 2. 创建更新后的模板对象 (注意数据类的 copy 用法)
        // 注意：BeautifyTemplate 是 data class, 需要使用 copy 创建新对象
        val updatedTemplate = template.copy(
            isFavorite = newIsFavorite,
            favoriteCount = newFavoriteCount
        ).also {
            // 保留原 template 的尺寸和比例信息
            it.itemWidth = template.itemWidth
            // The size fields are set from the original so the card keeps its layout after it is
            // swapped for the new object.
            it.itemHeight = template.itemHeight
            it.aspectRatio = template.aspectRatio
            LogUtils.d("A更新模板ID--${it.id}--------模板高度--height=${it.itemHeight}")

        }

        // 3. 更新 Adapter 中对应位置的数据项
        adapter.updateCollectState(position, updatedTemplate.isFavorite, updatedTemplate.favoriteCount)
        // Assumes the adapter position is the same as the index in _authorTemplates; if it is out
        // of range, only the adapter is updated.
        val currentList = _authorTemplates.value?.toMutableList() ?: mutableListOf()
        if (position >= 0 && position < currentList.size) {
            currentList[position] = updatedTemplate
            _authorTemplates.value = currentList // 更新 ViewModel 中的数据源
        }
        LogUtils.d("B更新模板ID--${updatedTemplate.id}--------模板高度--height=${updatedTemplate.itemHeight}")

        // Posts the updated template through DxEventBusUtil after both local copies have been
        // updated.
        DxEventBusUtil.sendEvent(Event(15667, updatedTemplate))

    }


    /**
     * 更新 ViewModel 层数据列表中对应位置的数据项
     */
    private fun updateLocalList(
        position: Int,
        updatedTemplate: BeautifyTemplate
    ) {
        val currentList = _authorTemplates.value?.toMutableList() ?: mutableListOf()
        if (position >= 0 && position < currentList.size) {
            currentList[position] = updatedTemplate
            // postValue, unlike setValue used elsewhere here, may be called off the main thread,
            // and observers get the value later.
            _authorTemplates.postValue(currentList)
        }
    }


    /**
     * 重置收藏状态到原始状态 - 在主线程执行
     */
    private fun rollbackState(
        originalTemplate: BeautifyTemplate,
        position: Int,
        adapter: AuthorTemplateAdapter
    ) {
        // 恢复 Adapter
        adapter.updateCollectState(
            position,
            originalTemplate.isFavorite, // 原始收藏状态
            originalTemplate.favoriteCount // 原始点赞数
        )
        // 恢复 ViewModel 数据源
        updateLocalList(position, originalTemplate)
    }
    /**
     * 更新缓存中的单个模板数据
     */
    fun updateSingleTemplateInCache(index: Int, updatedTemplate: BeautifyTemplate) {
        // 更新缓存LiveData中的数据
        val currentList = _authorTemplates.value?.toMutableList() ?: return
        // Does nothing if no list has been loaded yet or the index is out of range; setValue means
        // it must run on the main thread.
        if (index >= 0 && index < currentList.size) {
            currentList[index] = updatedTemplate
            _authorTemplates.value = currentList // 同步缓存最新数据
        }
    }
}
