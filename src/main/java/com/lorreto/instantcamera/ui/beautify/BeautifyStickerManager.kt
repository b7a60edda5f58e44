/*
 * Keeps the sticker views in the activity's sticker container in step with the sticker view model.
 * initStickerContainer passes the container's update, remove and select callbacks back to the view
 * model, and setupObservers adds, refreshes or drops views whenever the sticker list or the
 * editing sticker changes. The stickerViews map, keyed by localId, is state shared by the list
 * observer, the dialog's select callback and release. The isProcessingStickers flag makes the list
 * observer skip emissions while the dialog's select callback adds a view itself, so that one
 * sticker does not get a second view.
 */
package com.lorreto.instantcamera.ui.beautify

import com.lorreto.instantcamera.ui.beautify.sticker.DialogStickerSelect
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.ui.widget.StickerViewV2
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.Sticker

/**
 * 贴纸管理器
 * 负责贴纸的添加、更新和显示管理
 */
class BeautifyStickerManager(
    private val activity: BeautifyActivity,
    private val stickerVM: StickerViewModel
) {
    /**
     * Set when the dialog is shown and cleared by its dismiss listener, so it is non-null only
     * while that dialog is open.
     */
    private var stickerDialog: DialogStickerSelect? = null
    /**
     * Re-entrancy guard. While it is true, sticker-list emissions are dropped entirely, not queued
     * for later.
     */
    private var isProcessingStickers = false
    /**
     * Maps each sticker's localId to its view in the container; updateStickerViews compares these
     * keys with each new list.
     */
    private val stickerViews = mutableMapOf<String, StickerViewV2>()

    /**
     * 初始化贴纸容器
     */
    fun initStickerContainer() {
        activity.vBinding.stickerContainer.let { container ->
            container.onStickerUpdated = { sticker ->
                stickerVM.updateSticker(sticker)
            }
            // After the delete, a null or empty sticker list also unticks the template dialog's
            // sticker checkbox and resets the global flag.
            container.onStickerRemoved = { sticker ->
                stickerVM.deleteSticker(sticker.localId)
                // 所有贴纸都已删除时取消模板对话框中的贴纸勾选
                if (stickerVM.allStickers.value.isNullOrEmpty()) {
                    activity.templateManager.templateDialog?.binding?.checkboxSticker?.isChecked = false
                    Constant.isStickerChecked = false
                }
            }
            // Marks the tapped sticker as editing and, only if the dialog is visible, moves its
            // alpha slider to that sticker's opacity.
            container.onStickerSelected = { sticker ->
                stickerVM.setEditingSticker(sticker.localId, true)
                stickerDialog?.let {
                    if (it.isShowing) {
                        it.updateAlphaProgress(sticker)
                    }
                }
            }
        }
    }
    /**
     * 清理贴纸功能
     */
    fun release(){
        // 清理贴纸资源
        stickerVM.clearTemplateStickers()
        stickerVM.clearAllEditingStates()
        stickerVM.beginAddStickers()

        // 清理StickerContainer中的所有视图
        stickerViews.values.forEach { stickerView ->
            activity.vBinding.stickerContainer.removeView(stickerView)
        }
        // Emptying the map means the next list emission creates fresh views instead of updating
        // ones already removed from the container.
        stickerViews.clear()
    }
    /**
     * 设置贴纸观察者
     * 监听贴纸数据变化并更新UI
     */
    fun setupObservers() {
        stickerVM.allStickers.observe(activity) { stickers ->
            if (isProcessingStickers) return@observe
            isProcessingStickers = true
            updateStickerViews(stickers)
            isProcessingStickers = false
        }

        stickerVM.editingSticker.observe(activity) { editingSticker ->
            updateEditingState(editingSticker)
        }
    }

    /**
     * 显示贴纸选择对话框
     */
    fun showStickerSelectionDialog() {
        stickerVM.isStickerDialogShowing = true
        // The slider measures transparency, not opacity: an editing sticker with opacity 0.8 opens
        // it at 100 - 80 = 20, and no editing sticker gives 100 - 100 = 0. Each picked sticker
        // gets a new localId of "user_" plus the current millisecond time.
        val dialog = DialogStickerSelect(
            context = activity,
            stickerVM = stickerVM,
            stickers = stickerVM.availableStickers,
            initialAlpha = 100 - (stickerVM.editingSticker.value?.stickerPosition?.opacity ?: 1f) * 100,
            onStickerSelected = { sticker ->
                isProcessingStickers = true
                val newSticker = sticker.copy(
                    localId = "user_${System.currentTimeMillis()}",
                    isEditing = true,
                )
                val stickerId = stickerVM.addSticker(newSticker)
                val stickerView = activity.vBinding.stickerContainer.addStickerView(stickerId)
                val newKey = stickerId.localId
                stickerViews[newKey] = stickerView
                isProcessingStickers = false
            },
            onAlphaChanged = { progress ->
                val editing = stickerVM.editingSticker.value
                if (editing != null) {
                    // Turns the transparency percentage back into opacity: progress 30 gives 0.7,
                    // and clamping keeps values outside 0..100 within 0..1.
                    val alpha = (100 - progress) / 100f
                    val updatedSticker = editing.copy(
                        stickerPosition = editing.stickerPosition.copy(opacity = alpha.coerceIn(0f, 1f))
                    )
                    stickerVM.updateSticker(updatedSticker)
                    stickerViews[editing.localId]?.updateSticker(updatedSticker)
                }
            },
            onConfirm = {
                stickerVM.confirmAddStickers()
                activity.vBinding.stickerContainer.deselectView()
                stickerViews.values.forEach { view -> view.setEditing(false) }
            },
            onCancel = {
                stickerVM.cancelAddStickers()
                activity.vBinding.stickerContainer.deselectView()
                stickerViews.values.forEach { view -> view.setEditing(false) }
                stickerVM.getPendingStickers().forEach { localId ->
                    stickerViews.remove(localId)
                }
            }
        )
        stickerDialog = dialog
        // Resets the showing flag and drops the reference, so container selections stop syncing
        // the slider.
        dialog.setOnDismissListener {
            stickerVM.isStickerDialogShowing = false
            stickerDialog = null
        }
        activity.setupDialogStateListener(dialog)
        dialog.show()
    }

    /**
     * 更新贴纸视图
     * @param stickers 贴纸列表
     */
    private fun updateStickerViews(stickers: List<Sticker>) {
        // 移除已不存在的贴纸视图
        val toRemove = stickerViews.keys.toSet() - stickers.map { it.localId }.toSet()
        // Drops views whose ids are gone. For keys {a, b} and list [b, c], a is removed, b is
        // updated and c gets a new view.
        toRemove.forEach { id ->
            activity.vBinding.stickerContainer.removeView(stickerViews[id])
            stickerViews.remove(id)
        }
        // 添加或更新贴纸视图
        stickers.forEach { sticker ->
            if (stickerViews.containsKey(sticker.localId)) {
                stickerViews[sticker.localId]?.updateSticker(sticker)
            } else {
                val stickerView = activity.vBinding.stickerContainer.addStickerView(sticker)
                stickerViews[sticker.localId] = stickerView
            }
        }
    }

    /**
     * 更新编辑状态
     * @param editingSticker 当前编辑的贴纸
     */
    private fun updateEditingState(editingSticker: Sticker?) {
        // Only the view whose id matches the editing sticker is set to editing; a null sticker
        // clears all of them.
        stickerViews.values.forEach { stickerView ->
            stickerView.setEditing(editingSticker?.localId == stickerView.getStickerId())
        }
    }
}
