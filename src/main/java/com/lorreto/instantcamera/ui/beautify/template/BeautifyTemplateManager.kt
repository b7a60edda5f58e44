/*
 * Applies a beautify template's color, frame, stickers and filter to the editing screen, and runs
 * a dialog where the user previews templates, switches each part on or off, and then keeps or
 * reverts the result. showTemplateDialog takes a snapshot of the current sticker, filter, frame
 * and color state. It then builds a DialogTemplate whose callbacks send selections to
 * applyTemplate and the toggles to the view models. On cancel the snapshot is restored.
 * applyTemplate keeps a global loading dialog open until the frame, sticker and filter steps it
 * counted report completion.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.instantcamera.ui.beautify.color_correction.ColorCorrectViewModel
import com.lorreto.instantcamera.ui.beautify.filter.BeautifyFilterManager
import com.lorreto.instantcamera.ui.beautify.filter.FilterViewModel
import com.lorreto.instantcamera.ui.beautify.photo_frame.BeautifyPhotoFrameManager
import com.lorreto.instantcamera.ui.beautify.photo_frame.PhotoFrameViewModel
import com.lorreto.instantcamera.ui.beautify.sticker.StickerViewModel
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

/**
 * Its only own state is templateDialog. Everything else lives in the passed-in view models,
 * managers and the activity's bindings and stickerViews map.
 */
class BeautifyTemplateManager(
    private val activity: BeautifyActivity,
    private val templateVM: TemplateViewModel,
    private val stickerVM: StickerViewModel,
    private val filterVM: FilterViewModel,
    private val colorVM: ColorCorrectViewModel,
    private val photoFrameVM: PhotoFrameViewModel,
    private val filterManager: BeautifyFilterManager,
    private val photoFrameManager: BeautifyPhotoFrameManager
) {

    /**
     * Set by showTemplateDialog and cleared by release. Callers test isShowing rather than null,
     * so a dismissed dialog that is still referenced is never refreshed.
     */
    var templateDialog: DialogTemplate? = null

    fun init() {
        // The observer is bound to the activity's lifecycle and only pushes lists to a visible
        // dialog. The `!!` throws if the LiveData ever emits null.
        templateVM.templates.observe(activity) { list ->
            if (templateDialog?.isShowing == true) {
                templateDialog?.refreshTemplates(list!!)
            }
        }
    }

    fun loadTemplates() {
        // After a successful load the open dialog is refreshed from the view model's current
        // value. On failure, or when no dialog is showing, nothing is pushed.
        templateVM.loadTemplates(false, { success ->
            if (success && templateDialog?.isShowing == true) {
                // A null value becomes an empty list, so the dialog is cleared rather than left
                // stale.
                val validTemplates = templateVM.templates.value ?: emptyList()
                templateDialog?.refreshTemplates(validTemplates)
            }
        })
    }

    fun release() {
        // Dismisses before dropping the reference so no visible dialog is left without an owner.
        templateDialog?.dismiss()
        templateDialog = null
    }

    /**
     * The color is set synchronously. The frame and filter finish in callbacks, and the sticker
     * views are rebuilt inline. Only the parts the template has are counted for the loading
     * dialog.
     */
    private fun applyTemplate(template: BeautifyTemplate) {
        DxUILoadingDialog.show(activity, activity.getString(R.string.pic_dealwith))

        val hasFilter = template.lutFile != null
        val hasFrame = template.frame != null
        val hasSticker = !template.stickerList.isNullOrEmpty()

        // Example: a template with a filter and stickers but no frame gives 2. The sticker branch
        // lowers it to 1 right away, and the filter callback lowers it to 0 and dismisses the
        // loading dialog.
        var pendingTasks = 0
        if (hasFilter) pendingTasks++
        if (hasFrame) pendingTasks++
        if (hasSticker) pendingTasks++

        fun completeTask() {
            // The guard stops the count from going below zero if a completion arrives after
            // everything has already finished.
            if (pendingTasks > 0) {
                pendingTasks--
                if (pendingTasks == 0) {
                    DxUILoadingDialog.dismissGlobal()
                }
            }
        }

        // With no counted parts, completeTask is never called, so the loading dialog must be
        // closed here.
        if (pendingTasks == 0) {
            DxUILoadingDialog.dismissGlobal()
        }

        // A template without a color adjustment resets the parameters instead of keeping the
        // previous values.
        template.colorAdjustment?.let {
            colorVM.adjustmentParams = it
        } ?: colorVM.resetAdjustment()

        if (template.frame != null) {
            photoFrameVM.applyFrameOperation(template.frame!!)
            // The view's transform is set directly and then mirrored into the view model, so the
            // preview and the saved state agree.
            activity.vBinding.imgPhotoFrame.apply {
                rotation = template.frame!!.framePosition.rotate
                scaleX = template.frame!!.framePosition.scale
                scaleY = template.frame!!.framePosition.scale
                alpha = template.frame!!.framePosition.opacity
            }
            photoFrameVM.updateRotation(template.frame!!.framePosition.rotate)
            photoFrameVM.updateScale(template.frame!!.framePosition.scale)
            photoFrameVM.updateAlpha(template.frame!!.framePosition.opacity)

            // Only this callback-based call completes the frame task. The else branch below was
            // never counted.
            photoFrameManager.applyPhotoFrame {
                if (hasFrame) completeTask()
            }
        } else {
            // -1L, paired with the identity transform on the view, removes the frame.
            photoFrameVM.setCurrentFilter(-1L)
            activity.vBinding.imgPhotoFrame.apply {
                rotation = 0f
                scaleX = 1f
                scaleY = 1f
                alpha = 1f
            }
            photoFrameManager.applyPhotoFrame()
        }

        if (!template.stickerList.isNullOrEmpty()) {
            stickerVM.applyTemplateStickers(template.stickerList!!)
            // The container and stickerViews are emptied before re-adding every tracker from
            // allStickers, so the map stays keyed by localId in step with the views.
            activity.vBinding.stickerContainer.removeAllViews()
            activity.stickerViews.clear()
            stickerVM.allStickers.value?.forEach { tracker ->
                val stickerView = activity.vBinding.stickerContainer.addStickerView(tracker)
                activity.stickerViews[tracker.localId] = stickerView
            }
            // Sticker views are built synchronously, so the sticker task completes here.
            if (hasSticker) completeTask()
        } else {
            // With no template stickers, all sticker views are removed and the selection is
            // cleared.
            stickerVM.clearTemplateStickers()
            activity.vBinding.stickerContainer.removeAllViews()
            activity.vBinding.stickerContainer.deselectView()
            activity.stickerViews.clear()
        }

        LogUtils.d("applyTemplateFilter start, filterId=${template.lutFile?.localId}")
        // The filter step runs even when the template has no lutFile, so the combined filter is
        // always re-rendered. It counts toward the loading dialog only when hasFilter is true.
        templateVM.applyTemplateFilter(template) { filter ->
            templateVM.updateCachedSaturationFromFilter(filter)
            filterVM.setTemplateFilter(filter) {
                filterManager.applyRealtimeCombinedFilter()
                if (hasFilter) completeTask()
            }
        }
    }

    fun showTemplateDialog() {
        // The sticker and color snapshots are copied before the showing check, so onCancel
        // restores these values rather than later edits.
        val currentStickers = stickerVM.allStickers.value?.map { it.copy() } ?: emptyList()
        val currentColor = colorVM.adjustmentParams.copy()

        // A second call while the dialog is open keeps the existing dialog and callbacks.
        if (templateDialog?.isShowing == true) return

        // 记录打开模板前的状态，用于取消时恢复
        val currentTemplateId = templateVM.currentTemplate.value?.localId ?: -1L
        val currentFilter = filterVM.currentFilter.value?.copy()
        val currentFrame = photoFrameVM.getCurrentFrameOperation().copy()
        val currentRotation = photoFrameVM.currentRotation
        val currentScale = photoFrameVM.currentScale
        val currentAlpha = photoFrameVM.currentAlpha

        // These flags are set only when a template is selected. Confirming without a selection
        // keeps every part of the current template.
        var tempIsFilterApplied = true
        var tempIsFrameApplied = true
        var tempIsStickerApplied = true

        // Every toggle callback reads the template's cached original parts through templateVM
        // rather than the live view-model state.
        templateDialog = DialogTemplate(
            activity,
            templateVM,
            templateVM.templateList,
            // 1. 列表选择回调
            onTemplateSelected = { templateId ->
                activity.isSwitchingTemplate = true
                templateVM.setCurrentTemplate(templateId)
                val template = templateVM.currentTemplate.value

                if (template != null) {
                    LogUtils.d("BeautifyTemplateManager", "Selected template: $template")
                    // Originals are cached before applying, so the toggles can restore them later.
                    templateVM.cacheOriginalParams(template)
                    applyTemplate(template)

                    tempIsFilterApplied = template.lutFile != null
                    tempIsFrameApplied = template.frame != null
                    tempIsStickerApplied = template.stickerList != null
                }

                activity.vBinding.root.post {
                    // Posting to the root view keeps isSwitchingTemplate true until the current
                    // main-thread message ends. Toggle callbacks fired while the dialog updates
                    // for the new selection are therefore ignored.
                    activity.isSwitchingTemplate = false
                }
            },

            // 2. 效果 (滤镜) 开关切换
            applyFilter = { isChecked ->
                if (activity.isSwitchingTemplate) {
                    LogUtils.d("applyFilter: 正在切换模板，操作被拦截")
                    // Returns only from this lambda, skipping the toggle entirely.
                    return@DialogTemplate
                }
                val targetFilter = templateVM.getOriginalFilter()
                val targetColor = templateVM.getOriginalColor()
                if (isChecked) {
                    LogUtils.d("applyFilter: [勾选] 准备恢复效果")

                    if (targetFilter != null) {
                        LogUtils.d("applyFilter: [执行] 恢复滤镜 -> ${targetFilter.lutName}")
                        // The re-render waits for setTemplateFilter's callback. The null branch
                        // renders immediately instead.
                        filterVM.setTemplateFilter(targetFilter) {
                            filterManager.applyRealtimeCombinedFilter()
                        }
                    }else{
                        filterVM.setTemplateFilter(null)
                        filterManager.applyRealtimeCombinedFilter()
                    }

                    if (targetColor != null) {
                        LogUtils.d("applyFilter: [执行] 恢复饱和度 -> ${targetColor.saturation}")
                        // A copy is assigned so later color edits do not change the cached
                        // original.
                        val cleanColor = targetColor.copy()
                        colorVM.adjustmentParams = cleanColor
                    }
                    // Rendered again because the color parameters may have changed after the
                    // filter call.
                    filterManager.applyRealtimeCombinedFilter()

                    // Records the filter now in effect, or null, on the template state.
                    templateVM.updateFilter(targetFilter)
                } else {
                    LogUtils.d("applyFilter: [取消] 清除效果")
                    filterVM.setTemplateFilter(null)
                    colorVM.resetAdjustment()
                    filterManager.applyRealtimeCombinedFilter()
                    templateVM.updateFilter(null)
                }
            },

            // 3. 边框 开关切换
            applyFrame = { isChecked ->
                if (activity.isSwitchingTemplate) return@DialogTemplate
                val template = templateVM.currentTemplate.value
                if (template != null) {
                    if (isChecked) {
                        // Switching on does nothing when no original frame was cached.
                        templateVM.getOriginalFrame()?.let { frame ->
                            photoFrameVM.applyFrameOperation(frame)
                            photoFrameManager.applyPhotoFrame()
                        }
                    } else {
                        // The -1L id clears the frame, the same way applyTemplate does for
                        // templates without one.
                        photoFrameVM.setCurrentFilter(-1L)
                        photoFrameManager.applyPhotoFrame()
                    }
                    // The template's own frame is recorded only when switched on.
                    templateVM.updateFrame(if (isChecked) template.frame else null)
                }
            },

            // 4. 贴纸 开关切换
            applySticker = { isChecked ->
                if (activity.isSwitchingTemplate) return@DialogTemplate
                val template = templateVM.currentTemplate.value

                if (template != null) {
                    if (isChecked) {
                        // Switching on does nothing when no original stickers were cached.
                        templateVM.getOriginalStickers()?.let { stickers ->
                            stickerVM.applyTemplateStickers(stickers)
                        }
                    } else {
                        stickerVM.clearTemplateStickers()
                        // Only template sticker views are removed here, unlike the full clear in
                        // applyTemplate.
                        activity.vBinding.stickerContainer.removeAllTemplateStickerViews()
                        activity.vBinding.stickerContainer.deselectView()
                    }
                }
            },

            onConfirm = {
                val current = templateVM.currentTemplate.value
                if (current != null) {
                    val finalIsFilterApplied = tempIsFilterApplied
                    val finalIsFrameApplied = tempIsFrameApplied
                    val finalIsStickerApplied = tempIsStickerApplied
                    // Parts the selected template lacked are dropped. For example, a selection
                    // with no frame saves the template with a null frame.
                    val processedTemplate = current.copy(
                        lutFile = if (finalIsFilterApplied) current.lutFile else null,
                        frame = if (finalIsFrameApplied) current.frame else null,
                        stickerList = if (finalIsStickerApplied) current.stickerList else null
                    )
                    templateVM.updateCurrentTemplate(processedTemplate)
                    // The global current filter and frame are cleared once the template is
                    // confirmed.
                    Constant.currentFilter = null
                    Constant.currentFrame = null
                }
            },

            // 5. 点击取消
            onCancel = {
                stickerVM.applyTemplateStickers(currentStickers)
                activity.vBinding.stickerContainer.apply {
                    // The views are rebuilt from the snapshot taken when the dialog opened, and
                    // stickerViews is re-keyed by each sticker's localId.
                    removeAllViews()
                    activity.stickerViews.clear()
                    currentStickers.forEach { sticker -> activity.stickerViews[sticker.localId] = addStickerView(sticker) }
                    deselectView()
                }

                // 恢复滤镜到打开模板前的用户选择
                if (currentFilter != null && currentFilter.localId != -1L) {
                    // A snapshot filter with localId -1L is treated as no filter.
                    filterVM.setTemplateFilter(currentFilter)
                } else {
                    filterVM.setCurrentFilter(-1L)
                }

                // 恢复边框及位置
                photoFrameVM.applyFrameOperation(currentFrame)
                photoFrameVM.updateRotation(currentRotation)
                photoFrameVM.updateScale(currentScale)
                photoFrameVM.updateAlpha(currentAlpha)
                activity.vBinding.imgPhotoFrame.apply {
                    // The view transform is restored alongside the view-model values so both match
                    // the pre-dialog frame.
                    rotation = currentRotation
                    scaleX = currentScale
                    scaleY = currentScale
                    alpha = currentAlpha
                }
                photoFrameManager.applyPhotoFrame()

                colorVM.adjustmentParams = currentColor

                templateVM.setCurrentTemplate(currentTemplateId)
                val revertTemplate = templateVM.templateList.find { it.localId == currentTemplateId }
                Constant.currentTemplate = revertTemplate

                filterManager.applyRealtimeCombinedFilter()
            }
        )

        // The state listener is attached before show.
        activity.setupDialogStateListener(templateDialog!!)

        templateDialog?.show()

        // Templates are fetched only when none are cached. Otherwise the dialog uses the existing
        // list.
        if (templateVM.templates.value.isNullOrEmpty()) {
            loadTemplates()
        }
    }
}
