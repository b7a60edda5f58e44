/*
 * Keeps the sticker state for the beautify screen: a catalogue fetched from the server once at
 * construction and the list of stickers placed on the image, both held in LiveData. Add calls
 * record new local ids in a pending list, cancelAddStickers removes exactly those, and
 * confirmAddStickers or beginAddStickers empties it so the stickers stay. Most changes to the
 * placed list replace the whole list and reset editingSticker to match.
 */
package com.lorreto.instantcamera.ui.beautify.sticker

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.google.gson.JsonObject
import java.util.UUID

class StickerViewModel : CommonViewModel(){
    // 贴纸弹窗是否正在显示（外部可设置）
    var isStickerDialogShowing: Boolean = false

    /**
     * The server catalogue is read through availableStickers, and its emptiness decides whether
     * loadServerStickers fetches again.
     */
    private val _serverStickers = MutableLiveData<List<Sticker>>(emptyList())
    /**
     * Each change assigns a new list instead of mutating the old one, so observers always receive
     * a fresh value.
     */
    private val _allStickers = MutableLiveData<List<Sticker>>(emptyList())
    val allStickers: LiveData<List<Sticker>> = _allStickers
    private val _editingSticker = MutableLiveData<Sticker?>(null)
    val editingSticker: LiveData<Sticker?> = _editingSticker
    /**
     * Local ids added since the last begin, confirm or cancel; only these are removed by
     * cancelAddStickers.
     */
    private val _pendingStickers = mutableListOf<String>()
    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = _loadingState

    init {
        loadServerStickers()
    }
    private fun handleLoadError(errorMsg: String?) {
        DxUIToast.showLong(errorMsg ?: MineApp.instance().getString(
            R.string.unkown_error))
    }
    // 加载服务器资源
    fun loadServerStickers(showLoading: Boolean = true,
        onComplete: ((Boolean) -> Unit)? = null,
        onError: ((String) -> Unit)? = null) {
        // Once a non-empty catalogue is held, the call does nothing at all, so neither onComplete
        // nor onError is invoked.
        if (_serverStickers.value.isNullOrEmpty()) {
            if(showLoading) _loadingState.value = true
            val data = JsonObject().apply {
                addProperty("fileType", "template-sticker")
                addProperty("status", 1)
            }
            // The loading flag may already be on here, so the offline path must turn it off before
            // returning.
            if (!NetworkUtil.hasNetNormal()) {
                onError?.invoke(MineApp.instance().getString(R.string.net_error))
                // 无网络：关闭加载状态
                _loadingState.value = false
                onComplete?.invoke(false)
                return
            }
            request(
                {
                    RetrofitManager.service.getSticker(
                        1,
                        100,
                        MineApp.instance().getCurrentLanguage(),
                        data
                    )
                },
                {
                    try {
                        if (it.status) {
                            // Each record gets a new random local id, so a reload produces ids
                            // unrelated to earlier ones; missing position fields fall back to 0.5,
                            // 0.5, rotation 0, scale 1 and opacity 1.
                            val stickers = (it.data.records ?: emptyList()).map { sticker ->
                                Sticker(
                                    localId = "server_${UUID.randomUUID()}",
                                    stickerFileId = sticker.stickerFileId,
                                    stickerPosition =Sticker.Position(
                                        x = sticker.stickerPosition?.x ?: 0.5f,
                                        y = sticker.stickerPosition?.y ?: 0.5f,
                                        rotate = sticker.stickerPosition?.rotate ?: 0f,
                                        scale = sticker.stickerPosition?.scale ?: 1.0f,
                                        opacity = sticker.stickerPosition?.opacity ?: 1.0f
                                    ),
                                    isEditing = false,
                                    sortNum = sticker.sortNum,
                                    stickerUrl = sticker.stickerUrl
                                ).normalizeParams()
                            }
                            _serverStickers.value = stickers
                            onComplete?.invoke(true) // 成功
                        } else {
                            onError?.invoke(it.msg
                                ?: MineApp.instance().getString(
                                    R.string.unkown_error))
                            onComplete?.invoke(false) // 失败
                        }
                    } catch (e: Exception) {
                        onError?.invoke(e.toString())
                        onComplete?.invoke(false) // 异常失败
                    } finally {
                        // finally：确保任何情况下都能执行
                        _loadingState.value = false // 核心：关闭加载动画
                    }
                },
                {
                    // error：网络请求失败时关闭加载状态
                    _loadingState.value = false // 核心：关闭加载动画
                    onError?.invoke(it.toString())
                    onComplete?.invoke(false) // 失败
                }
            )
        }
    }
    val availableStickers: List<Sticker>
        get() = _serverStickers.value ?: emptyList()

    fun beginAddStickers() { _pendingStickers.clear() }
    fun confirmAddStickers() { _pendingStickers.clear() }
    /**
     * Example: with A and B where B is editing, setEditingSticker("A", true) leaves only A
     * editing, while ("A", false) leaves none editing and editingSticker becomes null.
     */
    fun setEditingSticker(stickerId: String, editing: Boolean) {
        // When the dialog is hidden only editingSticker is cleared; the isEditing flags in the
        // list are left as they were.
        if (!isStickerDialogShowing) {
            _editingSticker.value = null
            return
        }
        val currentStickers = _allStickers.value?.map {
            it.copy(isEditing = if (it.localId == stickerId) editing else false)
        }
        _allStickers.value = currentStickers
        _editingSticker.value = _allStickers.value?.find { it.isEditing }
    }
    fun addSticker(baseSticker: Sticker): Sticker {
        // Matches only when the caller passes a sticker already added in this session, since new
        // ids get a user_ prefix and timestamp; the existing entry is returned instead of a
        // duplicate.
        if (_pendingStickers.any { it == baseSticker.localId } ) {
            return _allStickers.value?.first { it.localId == baseSticker.localId } ?: baseSticker
        }
        // Example: sortNums 3 and 7 give the new sticker 8; an empty list gives 1.
        val maxSortNum = _allStickers.value?.maxOfOrNull { it.sortNum } ?: 0
        // 新贴图默认居中（x/y在中心点0.5,0.5）
        val newSticker = baseSticker.copy(
            localId = "user_${baseSticker.localId}_${System.currentTimeMillis()}",
            stickerPosition =baseSticker.stickerPosition.copy(
                x = 0.5f,
                y = 0.5f,
                rotate = 0f,
                scale = 1f,
                opacity = 1f
            ),
            isEditing = true,
            sortNum = maxSortNum + 1
        ).normalizeParams()
        _pendingStickers.add(newSticker.localId)
        // Every existing sticker is unselected so the new one is the sole editing sticker.
        val newList = (_allStickers.value ?: emptyList()).map { it.copy(isEditing = false) } + newSticker
        _allStickers.value = newList
        _editingSticker.value = newSticker
        return newSticker
    }
    /**
     * Unlike addSticker, keeps the caller's id, position and isEditing flag and only assigns the
     * next sortNum.
     */
    fun addStickerWithPosition(sticker: Sticker): Sticker {
        if (_pendingStickers.any { it == sticker.localId }) {
            return _allStickers.value?.first { it.localId == sticker.localId } ?: sticker
        }
        val maxSortNum = _allStickers.value?.maxOfOrNull { it.sortNum } ?: 0
        val newSticker = sticker.copy(
            sortNum = maxSortNum + 1
        ).normalizeParams()
        _pendingStickers.add(newSticker.localId)
        val newList = (_allStickers.value ?: emptyList()).map { it.copy(isEditing = false) } + newSticker
        _allStickers.value = newList
        _editingSticker.value = newSticker
        return newSticker
    }
    fun updateSticker(updated: Sticker) {
        // An id not in the list leaves it unchanged; editingSticker follows only when it is the
        // same sticker.
        val newList = _allStickers.value?.map { if (it.localId == updated.localId) updated else it }
        _allStickers.value = newList
        if (_editingSticker.value?.localId == updated.localId) {
            _editingSticker.value = updated
        }
    }
    fun cancelAddStickers() {
        // 移除待确认的贴图
        val newList = _allStickers.value?.filter { !_pendingStickers.contains(it.localId) } ?: emptyList()
        _allStickers.value = newList
        _pendingStickers.clear()
        _editingSticker.value = null
    }
    /**
     * Replaces the placed list wholesale with every sticker unselected, leaving pending ids and
     * editingSticker untouched.
     */
    fun applyTemplateStickers(stickers: List<Sticker>) {
        _allStickers.value = stickers.map { it.copy(isEditing = false) }
    }
    fun clearTemplateStickers() {
        _allStickers.value = emptyList()
    }
    fun deleteSticker(stickerId: String) {
        // Pending ids are not trimmed, so a later cancel simply finds nothing to remove for a
        // deleted sticker.
        val newList = _allStickers.value?.filter { it.localId != stickerId } ?: emptyList()
        _allStickers.value = newList
        if (_editingSticker.value?.localId == stickerId) {
            _editingSticker.value = null
        }
    }
    fun getStickerById(id: String): Sticker? = allStickers.value?.find { it.localId == id }
    fun clearAllEditingStates() {
        val newList = _allStickers.value?.map { it.copy(isEditing = false) }
        _allStickers.value = newList
        _editingSticker.value = null
    }
    /**
     * Returns the backing list itself, so later adds and clears are visible through the returned
     * reference.
     */
    fun getPendingStickers(): List<String> = _pendingStickers
}
