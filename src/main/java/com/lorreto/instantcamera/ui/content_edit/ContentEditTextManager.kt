/*
 * Keeps the text bubbles of an edited picture in three places: a cache keyed by picture id, the
 * live list `allTexts`, and a map from bubble id to the `ContentTextView` placed on whichever
 * container is active. Containers report edits, removals, gesture starts and taps through
 * callbacks wired in `initTextContainers`. A tap opens an input popup, which hides the style
 * dialog and later restores or rebinds it. A picture switch is meant to go `saveThenClearTexts`
 * and then `restoreTextsForPic`, because restore only adds cached bubbles on top of what is shown.
 * Font picks flow from the adapter click to `textVM` downloads, and `targetFontId` decides which
 * finished download or list update may touch the bubble in the open dialog.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.widget.PopupWindow
import android.widget.ScrollView
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.bean.FontInfo
import com.lorreto.instantcamera.ui.widget.ContentTextView
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.modulecommon.model.core.TextBubble
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.DxDialogUtils

/**
 * 文字编辑管理器
 *
 * 职责：管理文字编辑的完整生命周期，包括：
 * - 文字数据缓存（按 picId）
 * - 多容器 TextView 管理（动态切换 activeContainer）
 * - 文字样式对话框（DialogContentTextSelect）
 * - 字体列表加载（onFontDownloaded/onFontDownloadFailed 统一回调）
 * - 文本输入弹窗
 */
class ContentEditTextManager(
    private val activity: ContentEditActivity,
    /**
     * ContentTextViewModel：负责字体列表加载、字体下载
     */
    private val textVM: ContentTextViewModel,
    /** 生命周期 Owner，用于 LiveData 订阅 */
    private val lifecycleOwner: LifecycleOwner
) {
    // =============================================================================
    // 文字数据缓存（按picId）- Map<picId, List<TextBubble>>
    // =============================================================================
    private val picTextCache = mutableMapOf<Long, List<TextBubble>>()

    // =============================================================================
    // 当前显示的文字列表（跟随当前选中的PicId）
    // =============================================================================
    private val allTexts = mutableListOf<TextBubble>()

    /** 当前 activeContainer 上显示的 TextView 映射：bubbleId → TextView */
    private val textViews = mutableMapOf<String, ContentTextView>()

    /**
     * 当前活跃的容器引用
     * 手动 setter 实现容器迁移：移除旧容器上的 TextView，添加到新容器
     */
    var activeContainer: DiyItemContainerView? = null
        set(value) {
            // Views are detached from the old container before `field` changes, then moved onto
            // the new one. The parent-based removal in the second loop also covers a view still
            // attached elsewhere, for example after `field` was null. Android's `addView` throws
            // for a child that already has a parent.
            val oldValue = field
            if (oldValue != null) {
                textViews.values.forEach { textView ->
                    oldValue.removeView(textView)
                }
            }

            // Setting null only detaches the views and keeps `textViews` and `allTexts`. A
            // container assigned later gets the same views back.
            field = value

            if (value != null) {
                textViews.values.forEach { textView ->
                    (textView.parent as? DiyItemContainerView)?.removeView(textView)
                    // The same view instances are moved, not recreated, so the ids stored in
                    // `textViews` stay valid across container switches.
                    value.addView(textView)
                }
            }
        }

    // =============================================================================
    // UI 引用和状态
    // =============================================================================
    private var greyscaleScrollView: ScrollView? = null
    /**
     * Non-null while a style dialog exists, including while it is merely hidden. `onDismissAction`
     * and the dismiss paths reset it to null, so the null checks across the class mean "no dialog
     * bound".
     */
    internal var styleDialog: DialogContentTextSelect? = null
    /**
     * At most one input popup is tracked. Every path that opens one first calls
     * `dismissActiveTextInputPopup`.
     */
    private var activeTextInputPopup: PopupWindow? = null
    /** 当前正在气泡内联编辑的气泡ID，非null表示有气泡处于编辑状态 */
    private var currentEditingBubbleId: String? = null

    // 字体 Adapter：统一实例，在 DialogContentTextSelect 生命周期内保持状态
    private lateinit var fontAdapter: FontListAdapter
    // 标记字体列表是否已订阅，防止重复订阅
    private var hasObservedFontList = false
    // 记录用户点击的目标字体 ID，用于延迟应用时区分是否是用户最新选择
    private var targetFontId: Long = -1

    init {
        // `targetFontId` is overwritten on every click before any branch. A download that finishes
        // later for an earlier pick therefore no longer matches and is not applied.
        fontAdapter = FontListAdapter { font, position ->
            targetFontId = font.id
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "font click id=${font.id}, name=${font.fontName}, downloaded=${font.isDownloaded}, localPath=${font.localPath}, targetFontId=$targetFontId, dialogShowing=${styleDialog != null}, editingBubble=${styleDialog?.editingBubble?.localId}"
            )

            // Id -1 is the no-custom-font row and sets the bubble's `fontPath` to null. The
            // selection highlight moves only when the font can be applied now. For a font still to
            // be downloaded, the highlight waits for `onFontDownloaded` or a font-list reconcile.
            if (font.id == -1L) {
                // 选择系统字体（无自定义字体）
                fontAdapter.selectedFontId = font.id
                styleDialog?.updateFontPath(null)
                applyFontToCurrentText(null)
            } else if (font.isDownloaded) {
                // 字体已下载，直接应用
                fontAdapter.selectedFontId = font.id
                styleDialog?.updateFontPath(font.localPath)
                applyFontToCurrentText(font.localPath)
            } else {
                // 字体未下载，触发下载
                textVM.requestDownloadFont(font)
            }
        }
        // Subscribes at construction. The flag turns any further call into a no-op, so
        // `submitList` is never driven by two observers.
        observeFontListOnce()
    }

    /**
     * 应用字体到当前活动文字气泡（下载完成后/切换已下载字体后调用）
     * 直接更新 TextView 视图和保存到 allTexts
     */
    private fun applyFontToCurrentText(fontPath: String?) {
        // Fonts only ever apply to the bubble bound to the open dialog. With no dialog, nothing is
        // changed.
        val bubble = styleDialog?.editingBubble ?: run {
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "applyFont skipped, dialog editingBubble=null, fontPath=$fontPath"
            )
            return
        }
        LogUtils.d(
            "DEBUG_THERMAL_FONT_DOWNLOAD",
            "applyFont start bubble=${bubble.localId}, oldPath=${bubble.fontPath}, newPath=$fontPath, viewExists=${textViews.containsKey(bubble.localId)}, targetFontId=$targetFontId"
        )
        // The path is written on the bubble object itself. The view, if one exists, is then
        // refreshed, and the `allTexts` entry with the same `localId` is replaced by this object.
        bubble.fontPath = fontPath
        val textView = textViews[bubble.localId]
        textView?.updateBubble(bubble)
        updateTextData(bubble)
        LogUtils.d(
            "DEBUG_THERMAL_FONT_DOWNLOAD",
            "applyFont done bubble=${bubble.localId}, fontPath=${bubble.fontPath}"
        )
    }

    /**
     * 计算文字 X 轴百分比，基于 activeContainer 的 printAreaRect 中心。
     * @return 0~1 之间的文字中心 X 百分比
     */
    private fun computeTextCenterX(): Float {
        // Returns the print area's center as a fraction of container width. It falls back to 0.5
        // without a container, without a print area, or before layout (width 0). Example: centerX
        // 270 in width 1080 gives 0.25. Unlike the Y value, it is not clamped.
        val activeContainer = this.activeContainer ?: return 0.5f
        val printAreaRect = activeContainer.printAreaRect ?: return 0.5f
        val viewWidth = activeContainer.width
        if (viewWidth <= 0) return 0.5f
        return printAreaRect.centerX() / viewWidth
    }

    /**
     * 计算文字 Y 轴百分比，基于可见区域中心。
     * 优先考虑 ScrollView 滚动偏移，再回退到 printAreaRect 中心。
     * @return 0~1 之间的文字中心 Y 百分比
     */
    private fun computeTextCenterY(): Float {
        val activeContainer = this.activeContainer ?: return 0.5f
        val scrollView = greyscaleScrollView
        // When a scroll view is set and the container is taller than the viewport, new text is
        // centered in the visible part. Example: height 3000, viewport 1000, scrollY 500 gives
        // (500 + 500) / 3000 ≈ 0.333, clamped to 0..1. Otherwise it uses the print area center, or
        // 0.5.
        if (scrollView != null) {
            val printHeight = activeContainer.height
            val viewportHeight = scrollView.height
            if (printHeight > 0 && viewportHeight > 0 && printHeight > viewportHeight) {
                val viewportCenterY = scrollView.scrollY + viewportHeight / 2f
                return (viewportCenterY / printHeight).coerceIn(0f, 1f)
            }
        }
        val printAreaRect = activeContainer.printAreaRect ?: return 0.5f
        val viewHeight = activeContainer.height
        if (viewHeight <= 0) return 0.5f
        return printAreaRect.centerY() / viewHeight
    }

    /**
     * 如果当前有文字输入弹窗正在显示，则关闭它并清理引用。
     */
    private fun dismissActiveTextInputPopup() {
        // Only a popup that is still showing is dismissed.
        activeTextInputPopup?.let { popup ->
            if (popup.isShowing) {
                popup.dismiss()
            }
        }
        // The reference is cleared even when the popup had already closed, so later calls never
        // act on a stale popup.
        activeTextInputPopup = null
    }

    /**
     * 统一处理文字气泡删除后的状态清理。
     */
    private fun handleTextRemoved(localId: String) {
        // Data and the map entry are dropped first. Popups close only when the deleted bubble is
        // the one under edit. A dialog bound to another bubble stays open.
        removeText(localId)
        if (currentEditingBubbleId == localId) {
            // 删除当前正在编辑的文字时，同步关闭悬浮编辑框和文字样式弹窗。
            dismissActiveTextInputPopup()
            // Both the dialog and the editing id are reset here, leaving no dialog bound to a
            // bubble that no longer exists.
            styleDialog?.dismiss()
            styleDialog = null
            currentEditingBubbleId = null
        }
    }

    private fun observeFontListOnce() {
        if (hasObservedFontList) return
        hasObservedFontList = true

        // Each emission replaces the adapter list, then checks whether the user's latest pick has
        // become applicable.
        textVM.fontList.observe(lifecycleOwner) { fonts ->
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "fontList observe size=${fonts.size}, targetFontId=$targetFontId, dialogShowing=${styleDialog != null}"
            )
            fontAdapter.submitList(fonts)
            reconcileTargetFontAfterListUpdate(fonts)
        }
    }

    /**
     * Applies the target font when the new list shows it downloaded and the dialog's bubble does
     * not already use that path. Example: target 7 arrives with path P while the bubble's path is
     * null, so it is applied. The next emission with the same P is skipped. Returns early with no
     * dialog, with target -1, or when the target is absent from the list.
     */
    private fun reconcileTargetFontAfterListUpdate(fonts: List<FontInfo>) {
        val dialog = styleDialog ?: return
        if (targetFontId == -1L) return

        val targetFont = fonts.firstOrNull { it.id == targetFontId } ?: return
        LogUtils.d(
            "DEBUG_THERMAL_FONT_DOWNLOAD",
            "fontList reconcile targetId=$targetFontId, downloaded=${targetFont.isDownloaded}, targetPath=${targetFont.localPath}, bubble=${dialog.editingBubble.localId}, bubblePath=${dialog.editingBubble.fontPath}"
        )

        val shouldApply = targetFont.isDownloaded && dialog.editingBubble.fontPath != targetFont.localPath
        if (shouldApply) {
            fontAdapter.selectedFontId = targetFont.id
            dialog.updateFontPath(targetFont.localPath)
            applyFontToCurrentText(targetFont.localPath)
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "fontList reconcile applied targetId=$targetFontId"
            )
        }
    }

    /**
     * 初始化所有文字参与容器
     * 绑定各容器的文字更新、删除、操作开始和点击回调
     *
     * @param greyscaleContainer 灰度图容器
     * @param frameContainer 画框图容器
     * @param labelContainer 标签层容器
     */
    fun initTextContainers(
        greyscaleContainer: DiyItemContainerView,
        frameContainer: DiyItemContainerView,
        labelContainer: DiyItemContainerView
    ) {
        // All three containers get identical callbacks, so whichever one is active feeds the same
        // manager state. `updateTextData` only affects bubbles already in `allTexts`.
        listOf(greyscaleContainer, frameContainer, labelContainer).forEach { container ->
            container.onContentTextUpdated = { bubble -> updateTextData(bubble) }
            container.onContentTextRemoved = { bubble -> handleTextRemoved(bubble.localId) }
            // 用户在文字容器上开始拖拽/缩放/旋转时，关闭正在显示的悬浮编辑弹窗。
            container.onUserOperationStarted = { dismissActiveTextInputPopup() }
            container.onContentTextClicked = { bubble ->
                showTextInputPopup(bubble)
            }
        }
    }

    // =============================================================================
    // 公共方法 - PicId 切换
    // =============================================================================
    /**
     * 恢复指定 PicId 的文字（不保存当前数据）
     *
     * @param picId 目标 PicId
     */
    fun restoreTextsForPic(picId: Long) {
        // The picture being edited shown again (tapped again, split, cropped, captured for print)
        // keeps its live texts; its cache entry is from before and would be added on top of them.
        if (currentPicId == picId) return
        // 恢复新的缓存文字
        currentPicId = picId
        // A picture with no cache entry restores nothing, but still becomes `currentPicId`.
        val newTexts = picTextCache[picId] ?: emptyList()
        if (newTexts.isNotEmpty()) {
            // Bubbles and views are added only when a container is active.
            activeContainer?.let { container ->
                newTexts.forEach { bubble ->
                    allTexts.add(bubble)
                    // Each cached bubble object gets a fresh view. The bubble objects themselves
                    // are reused from the cached list.
                    val textView = container.addContentTextView(bubble)
                    textViews[bubble.localId] = textView
                }
            }
        }
    }

    /**
     * 清除所有文字及缓存并释放资源
     */
    fun clearAllTexts() {
        // Delegates to `release`, so it also closes the popup and dialog, cancels downloads and
        // empties the whole cache.
        release()
    }

    // 标记当前picId
    private var currentPicId: Long? = null

    /**
     * 清除指定 PicId 的缓存文字
     *
     * @param picId PicId
     */
    fun clearTextsForPic(picId: Long) {
        // Only the cache entry goes. If this is the current picture, its live texts remain and are
        // written back on the next save.
        picTextCache.remove(picId)
    }

    /**
     * 保存当前文字到缓存，并清除当前显示的文字
     *
     * @param saveCurrentToCache 是否保存到缓存（默认为 true）
     */
    fun saveThenClearTexts(saveCurrentToCache: Boolean = true) {
        // 1. 保存当前编辑的文字到之前的缓存（如果需要）
        if (saveCurrentToCache && currentPicId != null) {
            // `toList` stores a separate list, so the `allTexts.clear()` below does not empty the
            // cached entry. The bubble objects inside are shared.
            val oldPicId = currentPicId!!
            // 始终写入缓存，空列表也会覆盖旧缓存；之后清空 currentPicId，下次恢复前再保存不会覆盖缓存。
            picTextCache[oldPicId] = allTexts.toList()
            // Resetting the id makes a second save before the next restore leave the cache alone.
            // It also lets `restoreTextsForPic` run again for the same id.
            currentPicId = null
        }

        // 2. 清除当前 TextView 视图
        activeContainer?.deselectView()
        // The views and the list are cleared regardless of `saveCurrentToCache`. Passing false
        // discards the current texts and leaves the cache and `currentPicId` unchanged.
        textViews.values.forEach { activeContainer?.removeView(it) }
        textViews.clear()
        allTexts.clear()
    }

    // =============================================================================
    // 公共方法 - 文字管理
    // =============================================================================

    /**
     * 添加文字：弹出输入弹窗，确认后在当前容器中创建新文字气泡
     */
    fun addNewText() {
        // Only one input popup is open at a time.
        dismissActiveTextInputPopup()

        // The position is computed when the user confirms, not when the popup opens, so scrolling
        // while the popup is up still counts. Without an active container, the bubble still enters
        // `allTexts` but gets no view and no style dialog.
        activeTextInputPopup = DxDialogUtils.showInputPopup(
            activity,
            onConfirm = { text ->
                // 生成新文字
                val bubble = TextBubble(
                    localId = "text_${System.currentTimeMillis()}",
                    position = TextBubble.Position(
                        x = computeTextCenterX(),
                        y = computeTextCenterY(),
                        rotate = 0f,
                        scale = 1f
                    ),
                    textContent = text.toString(),
                    textSize = 20f,
                    textColor = androidx.core.content.ContextCompat.getColor(activity, R.color.colorFont1),
                    textAlpha = 1f,
                    align = 0
                )

                // 添加到列表并创建 TextView
                allTexts.add(bubble)
                activeContainer?.let { container ->
                    val textView = container.addContentTextView(bubble)
                    // Registered before `showStyleDialogIfNeeded`, so style and font changes made
                    // in the dialog can find the view.
                    textViews[bubble.localId] = textView
                    // 添加后立即显示样式对话框
                    showStyleDialogIfNeeded(bubble)
                }
            },
            onDismiss = {
                activeTextInputPopup = null
            }
        )
    }

    /**
     * 显示文字输入弹窗
     * 触发时机：文字气泡单击点击事件
     * @param bubble 要编辑的文字 TextBubble 实体
     */
    private fun showTextInputPopup(bubble: TextBubble) {
        // Opening the editor for a bubble always closes an earlier input popup first.
        dismissActiveTextInputPopup()

        // Both flags capture the state at the moment the popup opens. The callbacks below compare
        // against this snapshot, not against later state.
        val dialogWasShowing = styleDialog != null
        val bubbleWasEditing = currentEditingBubbleId == bubble.localId
        // 输入弹窗和样式弹窗会互相覆盖，先隐藏样式弹窗，避免出现双层编辑面板。
        if (dialogWasShowing) {
            // `hide` keeps `styleDialog` non-null, so the dismiss-only cleanup in
            // `onDismissAction` does not run.
            styleDialog?.hide()  // 隐藏而不是 dismiss，保留对话框状态，之后直接 show() 复活
        }

        // Set on confirm, so `onDismiss` does not show the dialog again when it runs after a
        // confirm.
        var shouldRestoreStyleDialog = false
        activeTextInputPopup = DxDialogUtils.showInputPopup(
            activity,
            prefillText = bubble.textContent,
            onConfirm = { newText ->
                if (!newText.isBlank()) {
                    // Blank input keeps the old text. The dialog handling below still runs.
                    bubble.textContent = newText.toString()
                    val textView = textViews[bubble.localId]
                    textView?.updateBubble(bubble)
                    updateTextData(bubble)
                }
                shouldRestoreStyleDialog = true
                if (dialogWasShowing && bubbleWasEditing) {
                    // 输入完成后恢复样式弹窗，避免存在两层编辑面板。
                    styleDialog?.show()
                    styleDialog?.updateTextContent(bubble.textContent)
                } else {
                    // Covers a dialog bound to another bubble, which is discarded, and the case of
                    // no dialog at all. In both, `showStyleDialogIfNeeded` creates one for this
                    // bubble.
                    if (dialogWasShowing) {
                        // 当前弹窗对应的是另一个气泡时，丢弃旧弹窗并重新绑定新气泡。
                        styleDialog?.dismiss()
                        styleDialog = null
                    }
                    showStyleDialogIfNeeded(bubble)
                }
            },
            onDismiss = {
                activeTextInputPopup = null
                // 未确认就关闭输入弹窗时，也恢复之前隐藏的样式弹窗
                if (!shouldRestoreStyleDialog && dialogWasShowing) {
                    // The popup was closed without confirming, so the hidden dialog returns
                    // unchanged.
                    styleDialog?.show()
                }
            }
        )
    }

    /**
     * With a dialog open for bubble "text_1", tapping "text_1" refreshes the text in place.
     * Tapping "text_2" dismisses the old dialog and builds a new one, and with no dialog one is
     * simply created. The editing id is written last, after any reset made by the old dialog's
     * dismissal.
     */
    internal fun showStyleDialogIfNeeded(bubble: TextBubble) {
        val needNewDialog = styleDialog == null

        val isSameBubble = currentEditingBubbleId == bubble.localId
        when {
            // 已有弹窗且点击的是同一个气泡：不重建弹窗，只就地更新内容。
            !needNewDialog && isSameBubble -> {
                styleDialog?.updateTextContent(bubble.textContent)
            }
            // 点击了不同气泡：销毁旧弹窗，重新创建并绑定新气泡
            !needNewDialog && !isSameBubble -> {
                styleDialog?.dismiss()
                styleDialog = null
                showStyleDialog(bubble)
            }
            // 首次创建：显示新弹窗
            else -> {
                showStyleDialog(bubble)
            }
        }

        // 无论是否重建，都更新当前编辑气泡 ID
        currentEditingBubbleId = bubble.localId
    }

    /**
     * 显示文字样式编辑对话框
     *
     * 功能：
     * - 字体列表通过 textVM.loadFontList() 加载
     * - 字体下载结果由 onFontDownloaded/onFontDownloadFailed 回调捕获并通知 Adapter
     * - 显示前根据气泡的 fontPath 恢复字体选中状态
     * @param bubble 要编辑的文字 TextBubble 实体
     */
    fun showStyleDialog(bubble: TextBubble) {
        // Both download callbacks on `textVM` are replaced, so only the latest dialog's handlers
        // are active.
        textVM.loadFontList()
        // Every finished download updates its adapter row, but it is applied only when it is still
        // the latest pick. Example: the user picks A (not downloaded), then B (downloaded).
        // `targetFontId` is now B, so A finishing only refreshes its row.
        textVM.onFontDownloaded = { font ->
            fontAdapter.updateItem(font.id, font.localPath, false, false)
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "onFontDownloaded id=${font.id}, name=${font.fontName}, localPath=${font.localPath}, targetFontId=$targetFontId, dialogShowing=${styleDialog != null}, editingBubble=${styleDialog?.editingBubble?.localId}"
            )
            if (font.id == targetFontId) {
                fontAdapter.selectedFontId = font.id
                styleDialog?.updateFontPath(font.localPath)
                applyFontToCurrentText(font.localPath)
                LogUtils.d(
                    "DEBUG_THERMAL_FONT_DOWNLOAD",
                    "onFontDownloaded applied id=${font.id}"
                )
            } else {
                LogUtils.d(
                    "DEBUG_THERMAL_FONT_DOWNLOAD",
                    "onFontDownloaded ignored id=${font.id}, targetFontId=$targetFontId"
                )
            }
        }
        // On failure the row's path is reset to null and a toast is shown. `targetFontId` keeps
        // the failed id.
        textVM.onFontDownloadFailed = { font ->
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "onFontDownloadFailed id=${font.id}, targetFontId=$targetFontId"
            )
            fontAdapter.updateItem(font.id, null, false, false)
            val msg = activity.getString(R.string.font_download_fail)
            DxUIToast.showShort(msg)
        }
        // Runs before the dialog exists, so the highlight and `targetFontId` match the bubble's
        // current font. It matches against whatever font list `textVM` holds at this moment.
        restoreFontSelection(bubble)

        // `onDismissAction` cancels downloads still running and detaches the callbacks, so a font
        // finishing after close cannot touch this bubble.
        styleDialog = DialogContentTextSelect(
            context = activity,
            currentBubble = bubble,
            fontAdapter = fontAdapter,
            onStyleChanged = { updatedBubble ->
                // 文字重新编辑/重新输入：只需要更新 TextView 视图和数据
                textViews[updatedBubble.localId]?.updateBubble(updatedBubble)
                updateTextData(updatedBubble)
            },
            onConfirm = {
                activeContainer?.deselectView()
            },
            onCancel = {
                activeContainer?.deselectView()
            },
            onDismissAction = {
                textVM.cancelAllDownloads()
                textVM.onFontDownloaded = null
                textVM.onFontDownloadFailed = null
                styleDialog = null
                currentEditingBubbleId = null
            }
        )
        // Shown immediately after assignment.
        styleDialog!!.show()
    }

    // =============================================================================
    // 公共方法 - 数据查询和同步
    // =============================================================================

    /**
     * 是否存在已编辑的文字（当前显示的或任一 PicId 缓存中的）。
     */
    fun hasEditedContent(): Boolean {
        // Live texts are counted by views, and cached ones by any non-empty entry.
        return textViews.isNotEmpty() || picTextCache.any { it.value.isNotEmpty() }
    }

    /**
     * True only while at least one text view is registered for the current picture.
     */
    fun hasCurrentTexts(): Boolean {
        return textViews.isNotEmpty()
    }

    /**
     * A missing entry and an empty entry both give false.
     */
    fun hasCachedTextsForPic(picId: Long): Boolean {
        return picTextCache[picId]?.isNotEmpty() == true
    }

    // =============================================================================
    // 公共方法 - 滚动容器
    // =============================================================================

    /**
     * 设置灰度图滚动容器引用，用于计算新文字的纵向位置。
     */
    fun setGreyscaleScrollView(scrollView: ScrollView) {
        // Only `computeTextCenterY` reads this reference.
        this.greyscaleScrollView = scrollView
    }

    // =============================================================================
    // 私有方法 - 内部逻辑
    // =============================================================================

    /**
     * 更新 allTexts 中对应项的数据快照
     * 在文字属性变更后（位置、旋转、缩放、样式等）保持数据同步
     */
    private fun updateTextData(bubble: TextBubble) {
        // Replacement is by `localId`. A bubble not present in `allTexts` is ignored, and nothing
        // is appended.
        val idx = allTexts.indexOfFirst { it.localId == bubble.localId }
        if (idx >= 0) {
            allTexts[idx] = bubble
        }
    }

    /**
     * 删除文字气泡
     * 从 allTexts 和 textViews 中移除对应的数据和 View 引用
     */
    private fun removeText(bubbleId: String) {
        // Drops only the data and the map entry. No `removeView` call is made here.
        allTexts.removeAll { it.localId == bubbleId }
        textViews.remove(bubbleId)
    }

    /**
     * 根据 fontPath 恢复字体 Adapter 的选中状态
     * 在显示样式弹窗前调用，保证高亮与 bubble 状态一致
     */
    private fun restoreFontSelection(bubble: TextBubble) {
        // Fonts are matched by `localPath`. Both null/empty and no match fall back to -1, which is
        // the no-custom-font row.
        val targetPath = bubble.fontPath
        if (targetPath.isNullOrEmpty()) {
            // 无自定义字体，选中"无字体"状态
            fontAdapter.selectedFontId = -1
            targetFontId = -1
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "restoreFontSelection system font, bubble=${bubble.localId}, targetFontId=$targetFontId"
            )
            return
        }

        // Reads the list's current value without waiting for a load, so a font missing from it
        // counts as no match.
        val targetFont = textVM.fontList.value?.find { it.localPath == targetPath }
        if (targetFont != null) {
            fontAdapter.selectedFontId = targetFont.id
            targetFontId = targetFont.id
            LogUtils.d(
                "DEBUG_THERMAL_FONT_DOWNLOAD",
                "restoreFontSelection matched id=${targetFont.id}, name=${targetFont.fontName}, targetFontId=$targetFontId"
            )
            return
        }

        // 未找到匹配字体，保持无选中状态
        fontAdapter.selectedFontId = -1
        targetFontId = -1
        LogUtils.d(
            "DEBUG_THERMAL_FONT_DOWNLOAD",
            "restoreFontSelection no match, targetPath=$targetPath, targetFontId=-1"
        )
    }

    /**
     * 释放文字模块资源。
     *
     * 释放内容：
     * - 关闭文字输入弹窗和文字样式弹窗
     * - 取消字体下载并清除下载回调
     * - activeContainer：移除容器上承载的所有 ContentTextView
     * - 清空文字数据、TextView 映射和缓存
     */
    fun release() {
        // The popup and dialog close first, then downloads are cancelled and the callbacks
        // cleared. This leaves no handler that could apply a font after release.
        dismissActiveTextInputPopup()
        styleDialog?.dismiss()
        styleDialog = null
        currentEditingBubbleId = null
        textVM.cancelAllDownloads()
        textVM.onFontDownloaded = null
        textVM.onFontDownloadFailed = null

        // Views are removed only from the active container. `activeContainer` itself stays
        // assigned.
        activeContainer?.let { container ->
            textViews.values.forEach { container.removeView(it) }
        }
        textViews.clear()
        allTexts.clear()
        // The whole cache is emptied and `currentPicId` is reset, so a later `saveThenClearTexts`
        // writes nothing back.
        picTextCache.clear()
        currentPicId = null
    }

}
