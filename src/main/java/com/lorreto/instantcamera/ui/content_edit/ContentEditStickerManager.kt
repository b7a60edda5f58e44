/*
 * Keeps sticker views inside one active DiyItemContainerView in step with the StickerViewModel,
 * and keeps a sticker list per picture id so each picture's stickers can be put back later. The
 * allStickers observer drives the views through updateStickerViews, keyed by localId in
 * stickerViews, while container callbacks and the selection dialog push user edits back into the
 * ViewModel. setActiveContainer moves the existing views when the editing mode changes.
 * saveThenClearStickers and restoreStickersForPic pair up around picture switches through
 * currentPicId, and the dialog adds new stickers at the visible centre and maps its 0–100 slider
 * to opacity.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.content.DialogInterface
import android.widget.ScrollView
import androidx.lifecycle.LifecycleOwner
import com.lorreto.instantcamera.ui.beautify.sticker.DialogStickerSelect
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.instantcamera.ui.widget.StickerViewV2
import com.lorreto.modulecommon.model.core.Sticker

/**
 * 贴纸管理器
 *
 * 负责所有贴纸相关逻辑。
 * - ViewModel ↔ View 同步
 * - 贴纸缓存（save/restore）
 * - 三容器初始化（更新 / 删除 / 选中事件）
 * - activeContainer 切换时 View 迁移
 */
class ContentEditStickerManager(
    private val activity: ContentEditActivity,
    private val stickerVM: StickerViewModel,
    private val lifecycleOwner: LifecycleOwner
) {

    // 当前活跃容器（随编辑模式切换）
    var activeContainer: DiyItemContainerView? = null
        /**
         * Only setActiveContainer assigns this, so the views in stickerViews and this container
         * stay in step.
         */
        private set

    // 灰白模式 ScrollView（用于计算可视区域中心）
    private var greyscaleScrollView: ScrollView? = null

    // StickerViewV2 映射表
    private val stickerViews = mutableMapOf<String, StickerViewV2>()

    // 贴纸缓存：picId -> stickers
    private val picStickerCache = mutableMapOf<Long, List<Sticker>>()

    // 当前图片ID
    private var currentPicId: Long? = null

    // 贴纸选择对话框引用
    private var stickerDialog: DialogStickerSelect? = null

    // 防止 observer 递归标志
    private var isProcessingStickers = false

    /**
     * 初始化三个容器的贴纸回调（更新 / 删除 / 选中）
     */
    fun initStickerContainers(
        greyscaleContainer: DiyItemContainerView,
        frameContainer: DiyItemContainerView,
        labelContainer: DiyItemContainerView
    ) {
        // All three containers get the same handlers, so edits reach the ViewModel whichever
        // container is active.
        for (container in listOf(greyscaleContainer, frameContainer, labelContainer)) {
            container.apply {
                onStickerUpdated = { stickerVM.updateSticker(it) }
                onStickerRemoved = { stickerVM.deleteSticker(it.localId) }
                // Marking the sticker as editing makes the editingSticker observer highlight its
                // view; an open dialog also moves its alpha slider to this sticker's opacity.
                onStickerSelected = { sticker ->
                    stickerVM.setEditingSticker(sticker.localId, editing = true)
                    stickerDialog?.takeIf { it.isShowing }?.updateAlphaProgress(sticker)
                }
            }
        }
    }

    /**
     * 设置灰白模式 ScrollView
     * 用于将新贴纸居中到可视区域
     */
    fun setGreyscaleScrollView(scrollView: ScrollView) {
        greyscaleScrollView = scrollView
    }

    /**
     * 设置 activeContainer 并处理 View 迁移
     *
     * 切换容器时：
     * 1. 从旧容器移除所有贴纸 View
     * 2. 设置新 activeContainer
     * 3. 将所有贴纸 View 添加到新容器
     */
    fun setActiveContainer(container: DiyItemContainerView?) {
        // 从旧容器移除所有贴纸 View
        activeContainer?.let { oldContainer ->
            for (view in stickerViews.values) {
                // The views are detached before the field changes, because afterwards the old
                // container is no longer reachable.
                oldContainer.removeView(view)
            }
        }

        activeContainer = container

        // 迁移：将所有贴纸 View 添加到新容器
        container?.let { newContainer ->
            for (view in stickerViews.values) {
                // 从任何旧父容器移除后再添加到新容器
                (view.parent as? DiyItemContainerView)?.removeView(view)
                // The same view objects are reparented, not rebuilt, so the map keys stay valid.
                // The parent check covers views that were still attached while activeContainer was
                // null.
                newContainer.addView(view)
            }
        }
    }

    /**
     * 观察 ViewModel 中的贴纸状态
     */
    fun setupObservers() {
        // 观察 allStickers → 同步 View
        stickerVM.allStickers.observe(lifecycleOwner) { stickers ->
            if (isProcessingStickers) return@observe
            // While this flag is set, the observer skips notifications. The dialog add sets it
            // too, so a notification during that add cannot create a second view for the same
            // localId.
            isProcessingStickers = true
            updateStickerViews(stickers)
            isProcessingStickers = false
        }

        // 观察 editingSticker → 同步选中状态
        stickerVM.editingSticker.observe(lifecycleOwner) { sticker ->
            updateEditingState(sticker)
        }
    }

    // ========== 缓存 ==========

    /**
     * 保存当前贴纸到缓存，然后清除
     */
    fun saveThenClearStickers(savePicStickers: Boolean = true) {
        // With false, nothing is cached and currentPicId is kept, so a later restore of the same
        // id returns early and leaves the ViewModel's stickers alone.
        if (savePicStickers) {
            currentPicId?.let { picId ->
                // An empty sticker list is stored too, so deleted stickers stay deleted. The id is
                // then cleared, so switching away from a picture whose stickers were not restored
                // yet keeps its earlier stickers.
                picStickerCache[picId] = stickerVM.allStickers.value ?: emptyList()
            }
            currentPicId = null
        }

        stickerVM.clearTemplateStickers()
        stickerVM.clearAllEditingStates()

        // The selection is dropped before the views go, then the map is emptied so
        // hasCurrentStickers is false until views are added again.
        activeContainer?.deselectView()
        activeContainer?.let { container ->
            stickerViews.values.forEach { container.removeView(it) }
        }
        stickerViews.clear()
    }

    /**
     * 清除所有贴纸（不保存）
     */
    fun clearAllStickers() = release()

    /**
     * 仅清除指定图的缓存（不动当前 UI）
     */
    fun clearStickersForPic(picId: Long) {
        // Only the cache entry is dropped. If picId is still current, the next
        // saveThenClearStickers writes an entry for it again.
        picStickerCache.remove(picId)
    }

    /**
     * 恢复当前图的贴纸
     */
    fun restoreStickersForPic(picId: Long) {
        // The picture being edited shown again (tapped again, split, cropped, captured for print)
        // keeps its live stickers; its cache entry is from before and would undo later edits.
        if (currentPicId == picId) return
        // The id is set even when nothing is cached, so a later save stores under this picture.
        // For example, a picture saved with [] restores nothing, and its deleted stickers stay
        // gone.
        currentPicId = picId
        val cached = picStickerCache[picId]
        if (!cached.isNullOrEmpty()) {
            stickerVM.applyTemplateStickers(cached)
        }
    }

    /**
     * A cached empty list counts the same as no entry at all.
     */
    fun hasCachedStickersForPic(picId: Long): Boolean {
        return !picStickerCache[picId].isNullOrEmpty()
    }

    fun hasCurrentStickers(): Boolean {
        return stickerViews.isNotEmpty()
    }

    fun hasEditedContent(): Boolean {
        // The cached lists of all pictures count, not only the current one.
        return stickerViews.isNotEmpty() || picStickerCache.values.any { it.isNotEmpty() }
    }

    /**
     * 释放所有资源
     */
    fun release() {
        // Unlike saveThenClearStickers, this also empties the whole cache and forgets
        // currentPicId, so no picture's stickers can be restored afterwards.
        stickerVM.clearTemplateStickers()
        stickerVM.clearAllEditingStates()
        stickerVM.beginAddStickers()

        activeContainer?.let { container ->
            stickerViews.values.forEach {
                container.removeView(it)
            }
        }
        stickerViews.clear()
        picStickerCache.clear()
        currentPicId = null
    }

    // ========== 贴纸选择对话框 ==========

    /**
     * 显示贴纸选择对话框
     */
    fun showStickerSelectionDialog() {
        // This is set before the dialog exists and is reset only by onDismiss.
        stickerVM.isStickerDialogShowing = true

        val stickers = stickerVM.availableStickers
        val maxProgress = 100
        val currentOpacity = stickerVM.editingSticker.value?.stickerPosition?.opacity ?: 1.0f
        // The slider shows transparency rather than opacity: opacity 1.0 gives 0, and opacity 0.25
        // gives 75.
        val initialAlphaProgress = maxProgress - currentOpacity * maxProgress

        val onStickerSelected: (Sticker) -> Unit = { selectedSticker ->
            activeContainer?.let { container ->
                val centerX = computeStickerCenterX()
                val centerY = computeStickerCenterY()
                // The localId is built from the current time in milliseconds. The positional copy
                // puts the computed centre into the first two fields of stickerPosition.
                val newSticker = selectedSticker.copy(
                    localId = "user_${System.currentTimeMillis()}",
                    stickerPosition = selectedSticker.stickerPosition.copy(centerX, centerY)
                )
                // The view is added and mapped right here, under the same flag the observer
                // checks.
                isProcessingStickers = true
                val addedSticker = stickerVM.addStickerWithPosition(newSticker)
                val view = container.addStickerView(addedSticker)
                stickerViews[addedSticker.localId] = view
                isProcessingStickers = false
            }
        }

        val onProgressChanged: (Int) -> Unit = { newProgress ->
            val editingSticker = stickerVM.editingSticker.value
            if (editingSticker != null) {
                // This is the inverse of the initial value: progress 30 gives (100−30)/100 = 0.7.
                // A progress of 120 would give −0.2, which is clamped to 0.
                val newOpacity = (maxProgress - newProgress).toFloat() / maxProgress.toFloat()
                val clampedOpacity = newOpacity.coerceIn(0f, 1f)
                val updatedSticker = editingSticker.copy(
                    stickerPosition = editingSticker.stickerPosition.copy(opacity = clampedOpacity)
                )
                stickerVM.updateSticker(updatedSticker)
                // The view is also updated directly, so it changes even while the observer is
                // skipping.
                stickerViews[editingSticker.localId]?.updateSticker(updatedSticker)
            }
        }

        val onConfirm: () -> Unit = {
            stickerVM.confirmAddStickers()
            activeContainer?.deselectView()
            stickerViews.values.forEach { it.setEditing(false) }
        }

        val onCancel: () -> Unit = {
            stickerVM.cancelAddStickers()
            activeContainer?.deselectView()
            stickerViews.values.forEach { it.setEditing(false) }
            // 释放待取消的贴纸引用
            val pendingIds = stickerVM.getPendingStickers()
            pendingIds.forEach { id -> stickerViews.remove(id) }
        }

        // Clearing the reference stops container selections from updating the closed dialog.
        val onDismiss: (DialogInterface) -> Unit = {
            stickerVM.isStickerDialogShowing = false
            stickerDialog = null
        }

        val dialog = DialogStickerSelect(
            context = activity,
            stickerVM = stickerVM,
            stickers = stickers,
            initialAlpha = initialAlphaProgress,
            onStickerSelected = onStickerSelected,
            onAlphaChanged = onProgressChanged,
            onConfirm = onConfirm,
            onCancel = onCancel
        ).apply {
            setOnDismissListener(onDismiss)
        }

        stickerDialog = dialog
        dialog.show()
    }

    // ========== 内部方法 ==========

    /**
     * 计算新贴纸的中心点 X（打印区中心，按容器宽度归一化）
     */
    private fun computeStickerCenterX(): Float {
        // Example: a print area centred at x=540 in a container 1080 wide gives 0.5. With no
        // container, no print area, or an unmeasured width, the result is 0.5.
        val container = activeContainer ?: return 0.5f
        val printRect = container.printAreaRect ?: return 0.5f
        val w = container.width
        return if (w > 0) {
            printRect.centerX() / w.toFloat()
        } else 0.5f
    }

    /**
     * 计算新贴纸的中心点 Y
     *
     * 容器高于灰白模式 ScrollView 时：
     * - centerY = scrollView.height / 2 + scrollY，归一化到 [0, 1]
     *
     * 否则：
     * - centerY = 打印区 centerY / container.height
     */
    private fun computeStickerCenterY(): Float {
        val container = activeContainer ?: return 0.5f
        val scrollView = greyscaleScrollView

        if (scrollView != null) {
            val cHeight = container.height
            val mHeight = scrollView.height
            // The scroll case applies only when the container is taller than the viewport.
            // Example: container 3000, viewport 1000, scrollY 500 gives (500+500)/3000 ≈ 0.33.
            if (cHeight > 0 && mHeight > 0 && cHeight > mHeight) {
                val centerYInContainer = mHeight / 2f + scrollView.scrollY
                return (centerYInContainer / cHeight).coerceIn(0f, 1f)
            }
        }

        val printRect = container.printAreaRect
        // Otherwise the print area's centre is used, if it has height, and 0.5 when it does not.
        if (printRect != null && container.height > 0 && printRect.height() > 0f) {
            return printRect.centerY() / container.height
        }

        return 0.5f
    }

    /**
     * ViewModel → View 同步
     */
    private fun updateStickerViews(stickers: List<Sticker>) {
        // Without an active container nothing is synced, and the map is left unchanged.
        val container = activeContainer ?: return

        // 移除不再存在的贴纸 View
        val removedIds = stickerViews.keys - stickers.map { it.localId }.toSet()
        // These are ids that have a view but are missing from the new list, so their views are
        // detached and forgotten.
        removedIds.forEach {
            container.removeView(stickerViews[it])
            stickerViews.remove(it)
        }

        // 添加或更新贴纸 View
        for (sticker in stickers) {
            // An existing view is updated in place, and a new view is created only for an unseen
            // localId.
            if (stickerViews.containsKey(sticker.localId)) {
                stickerViews[sticker.localId]?.updateSticker(sticker)
            } else {
                val view = container.addStickerView(sticker)
                stickerViews[sticker.localId] = view
            }
        }
    }

    /**
     * 更新编辑状态
     */
    private fun updateEditingState(editingSticker: Sticker?) {
        for (view in stickerViews.values) {
            // Only the view whose id equals the editing sticker's id is marked, and a null sticker
            // clears every view.
            view.setEditing(editingSticker?.localId == view.getStickerId())
        }
    }
}
