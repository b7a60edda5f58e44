/*
 * ViewModel for a template detail screen: it holds the template being shown, the preview icon
 * list, the share-option flags, and the like and collect state exposed as LiveData. initDt must
 * run first, because it sets currentTemp and seeds every flag and counter from it. A like or
 * collect request is debounced. When it succeeds, the template is fetched again and the returned
 * values are copied into currentTemp and the LiveData. The updated template is then posted on
 * DxEventBusUtil. Deletion reports success through a callback and failure through errorLiveData
 * and templateExists.
 */
package com.lorreto.instantcamera.ui.template_detail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.data.ui_bean.TemplateDetailIcon
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.CollectLikeBean
import com.lorreto.modulecommon.utils.DxEventBusUtil

class TemplateDetailViewModel : CommonViewModel() {

    //默认就带了模板图片的id是0，在0处view中显示
    //通过addIcon添加的图片id是1，在1处view中显示
    private val _iconListLs: MutableLiveData<List<TemplateDetailIcon>> = MutableLiveData(emptyList())
    val iconListLs: LiveData<List<TemplateDetailIcon>> = _iconListLs

    //滤镜是否选中
    val shareFilter: MutableLiveData<Boolean> =
        MutableLiveData(Constant.currentTemplate?.lutFile != null)

    //边框是否选中
    val shareFrame: MutableLiveData<Boolean> =
        MutableLiveData(Constant.currentTemplate?.frame != null)

    //贴纸是否选中
    val shareSticker: MutableLiveData<Boolean> =
        MutableLiveData(!(Constant.currentTemplate?.stickerList?.isNullOrEmpty() ?: true))

    // 当前选中的图片和模板
    var currentSharePic: TemplateDetailIcon? = null
    /**
     * Null until initDt runs, so the like and collect LiveData below, whose initialisers read it
     * during construction, start at false and 0.
     */
    var currentTemp: BeautifyTemplate? = null
    
    // 点赞状态
    private val _isLiked = MutableLiveData<Boolean>().apply { value = currentTemp?.isUpvote ?: false }
    val isLiked: LiveData<Boolean> = _isLiked
    
    // 收藏状态
    private val _isCollected = MutableLiveData<Boolean>().apply { value = currentTemp?.isFavorite ?: false }
    val isCollected: LiveData<Boolean> = _isCollected

    // 点赞数量
    private val _likeCount = MutableLiveData<Int>().apply { value = currentTemp?.upvoteCount ?: 0 }
    val likeCount: LiveData<Int> = _likeCount

    // 收藏数量
    private val _collectCount = MutableLiveData<Int>().apply { value = currentTemp?.favoriteCount ?: 0 }
    val collectCount: LiveData<Int> = _collectCount

    // 模板是否存在
    private val _templateExists = MutableLiveData<Boolean>(true)
    val templateExists: LiveData<Boolean> = _templateExists

    // 防抖相关
    private var lastActionTime = 0L
    /**
     * Each toggle has its own timestamp: lastActionTime is read only by toggleCollect,
     * lastLikeTime only by toggleLike, and both use the same 500 ms window.
     */
    private var lastLikeTime = 0L
    private val ACTION_DEBOUNCE_MS = 500L

    /**
     * currentTemp is assigned before initIconLs because that call reads templateImgUrl from it.
     * The apply block then copies the template's like, collect and share fields into the LiveData
     * and records a click for the template. A template without an id is recorded with -1.
     */
    fun initDt(srcBeautifyTemplate: BeautifyTemplate) {
        currentTemp = srcBeautifyTemplate
        initIconLs()
        
        // 初始化状态
        currentTemp?.apply {
            _isLiked.value = isUpvote
            _isCollected.value = isFavorite
            _likeCount.value = upvoteCount
            _collectCount.value = favoriteCount

            shareFilter.value =  lutFile != null
            shareFrame.value =  frame != null
            shareSticker.value =  !(stickerList.isNullOrEmpty())
            recordTemplateClick(currentTemp?.id ?: -1L)
        }
    }

    /**
     * Keeps slot 0 and puts the new picture in slot 1. [T0] becomes [T0, new], and [T0, old]
     * becomes [T0, new]. If the template had no image, the list is empty, so the picture with id 1
     * lands at index 0. postValue lets this run from any thread.
     */
    fun addIcon(path: String) {
        val mutableList = mutableListOf<TemplateDetailIcon>()
        _iconListLs.apply {
            if (!value.isNullOrEmpty()) {
                mutableList.addAll(value!!)
            }
            if (mutableList.size <= 1) {
                mutableList.add(TemplateDetailIcon(1, path))
            } else {
                mutableList[1] = TemplateDetailIcon(1, path)
            }
        }.postValue(mutableList)
    }

    /**
     * Uses setValue, so it must be called on the main thread. The list stays empty when the
     * template has no templateImgUrl.
     */
    fun initIconLs() {
        _iconListLs.value = mutableListOf<TemplateDetailIcon>().apply {
            currentTemp?.templateImgUrl?.let {
                add(TemplateDetailIcon(0, it))
            }
        }
    }

    fun deleteTempByID(deleteSuccess: () -> Unit) {
        currentTemp?.let {
            val currentID = it.id

            // Nothing is sent and deleteSuccess is never called when currentTemp or its id is
            // null.
            currentID?.let { getID ->
                request(
                    block = {
                        RetrofitManager.service.deleteTemplate(getID)
                    },
                    success = { response: BaseResponse<*> ->
                        if (response.code == 200) {
                            deleteSuccess.invoke()
                        } else {
                            // 如果删除失败，更新模板存在状态为false
                            _templateExists.postValue(false)
                            // A non-200 reply is handled like a thrown error: the template is
                            // marked as not existing and an error is posted.
                            errorLiveData.postValue(Exception("删除失败"))
                        }
                    },
                    error = { error: Throwable ->
                        // 更新模板存在状态
                        _templateExists.postValue(false)
                        errorLiveData.postValue(error)
                    }
                )
            }
        }
    }
    
    /**
     * 切换点赞状态
     */
    fun toggleLike(templateId: Long) {
        val currentTime = System.currentTimeMillis()
        // Likes keep their own timestamp, so a collect right after a like is not dropped.
        if (currentTime - lastLikeTime < ACTION_DEBOUNCE_MS) return
        // A second like tapped 300 ms after the first returns here. One tapped at 500 ms or later
        // is sent.
        lastLikeTime = currentTime
        
        // The local like state is not flipped here. The counts are only updated after the template
        // is fetched again on success.
        request(
            block = {
                RetrofitManager.service.likeTemp(templateId)
            },
            success = { response: BaseResponse<CollectLikeBean> ->
                if (response.code == 200) {
                   getTemplateByIDAndPostEvent()
                } else {
                    errorLiveData.value = Exception("操作失败")
                }
            },
            error = { error: Throwable ->
                errorLiveData.value = error
            }
        )
        
    }
    
    /**
     * 切换收藏状态
     */
    fun toggleCollect(templateId: Long) {
        
        // 防抖处理
        val currentTime = System.currentTimeMillis()
        // Same window as toggleLike, measured from the last collect only: taps at 0, 200 and 600
        // ms send requests at 0 and 600 ms.
        if (currentTime - lastActionTime < ACTION_DEBOUNCE_MS) {
            return
        }
        lastActionTime = currentTime
        
        // 网络请求
        request(
            block = {
                RetrofitManager.service.collectTemp(templateId)
            },
            success = { response: BaseResponse<CollectLikeBean> ->
                if (response.code == 200) {
                    getTemplateByIDAndPostEvent()
                } else {
                    errorLiveData.value = Exception("操作失败")
                }
            },
            error = { error: Throwable ->
                errorLiveData.value = error
            }
        )
    }
    

    /**
     * 请求开始设备日志
     */
    fun startLog(machineId: String, equipmentName:String){
        // The reply and any error are ignored, so callers get no feedback from this request.
        request(
            block = {
                RetrofitManager.service.startLog(machineId,equipmentName)
            },
            success = { response: BaseResponse<*> ->
            },
            error = { error: Throwable ->
            }
        )
    }

    /**
     * Uses requestNoCheck, unlike the toggles, and ignores failures. On a 200 reply with data,
     * currentTemp is replaced by the returned object rather than updated in place.
     */
    fun refreshTemplateInfo(templateId: Long) {
        // 刷新模板信息
        requestNoCheck(
            block = { RetrofitManager.service.getTemplateByID(templateId) },
            success = { response: BaseResponse<BeautifyTemplate> ->
                if (response.code == 200) {
                    response.data?.let { beautifyTemplate ->
                        currentTemp = beautifyTemplate
                        if(currentTemp != null){
                            // 更新当前模板对象
                            currentTemp?.stickerList = beautifyTemplate.stickerList
                        }
                        // 更新状态
                        _isLiked.value = beautifyTemplate.isUpvote
                        _isCollected.value = beautifyTemplate.isFavorite
                        _likeCount.value = beautifyTemplate.upvoteCount
                        // The refreshed template is broadcast under event code 15667, the same
                        // code getTemplateByIDAndPostEvent uses.
                        _collectCount.value = beautifyTemplate.favoriteCount
                        
                        // 发送事件通知其他页面
                        DxEventBusUtil.sendEvent(Event(15667, currentTemp))
                    }
                }
            },
            error = { error: Throwable ->
                // 刷新失败，不显示错误
            }
        )
    }
    
    /**
     * 记录模板点击次数
     */
    private fun recordTemplateClick(templateId: Long) {
        // Both the result and any error are ignored, so a failed click record does not affect the
        // screen.
        requestNoCheck(
            block = { RetrofitManager.service.getTempClickNum(templateId) },
            success = { response: BaseResponse<*> ->
                // 点击记录成功，不显示任何提示
            },
            error = { error: Throwable ->
                // 点击记录失败，不显示错误
            }
        )
    }

    /**
     * 根据模板ID获取模板信息并发送事件
     */
    private fun getTemplateByIDAndPostEvent() {
        // Runs only when currentTemp has an id. The fetched data goes into the existing
        // currentTemp object rather than replacing it.
        currentTemp?.id?.let { templateId ->
            request(
                block = { RetrofitManager.service.getTemplateByID(templateId)},
                success = {
                    if(it.code == 200){
                        // A safe cast: if data is missing or not a BeautifyTemplate, nothing is
                        // updated and no event is sent.
                        val template = it.data as? BeautifyTemplate
                        template?.let {
                            currentTemp!!.stickerList = it.stickerList
                            _isLiked.value = it.isUpvote
                            _isCollected.value = it.isFavorite
                            _likeCount.value = it.upvoteCount
                            _collectCount.value = it.favoriteCount
                            // These writes change the same object other holders of currentTemp
                            // reference, so they see the new like and collect values without
                            // reloading.
                            currentTemp!!.isUpvote = it.isUpvote
                            currentTemp!!.isFavorite = it.isFavorite
                            currentTemp!!.upvoteCount = it.upvoteCount
                            currentTemp!!.favoriteCount = it.favoriteCount
                            // Posts the updated currentTemp, not the freshly fetched object, so
                            // the fields not copied above keep their earlier values.
                            DxEventBusUtil.sendEvent(Event(15667, currentTemp))
                        }
                    }
                },
                error = {
                    errorLiveData.value = it  // 显示错误
                }
            )
        }
    }

    // 复制模板，贴纸列表逐个安全复制
    private fun processTemplate(data: BeautifyTemplate): BeautifyTemplate {
        // A null sticker list stays null. Otherwise each sticker is replaced by its safeCopy with
        // isEditing set to false and collected into a new mutable list.
        return data.copy(
            stickerList = data.stickerList?.map { sticker -> sticker.safeCopy(isEditing = false) }?.toMutableList()
        )
    }
}
