/*
 * Connects the beautify screen's text-bubble UI to TextBubbleViewModel. A selection dialog adds
 * new bubbles as pending entries and edits the view model's current editing bubble. Each change is
 * mirrored onto the activity's textBubbleViews map, keyed by localId. Confirming commits the
 * pending bubbles, while cancelling discards them and drops their ids from the map. A bottom input
 * dialog edits the text, and release removes every tracked view from the sticker container and
 * empties the map.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import com.lorreto.instantcamera.ui.beautify.BeautifyActivity
import com.lorreto.modulecommon.model.core.TextBubble
import com.lorreto.modulecommon.utils.DxDialogUtils

class BeautifyTextBubbleManager(
    private val activity: BeautifyActivity,
    private val textBubbleVM: TextBubbleViewModel
) {
    fun init() {

    }

    fun showTextBubbleSelectionDialog() {
        // Set before the dialog is built. The dismiss listener clears it, so it stays true for as
        // long as the dialog is open.
        textBubbleVM.isBubbleDialogShowing = true
        // The sliders show inverted percentages. An opacity of 0.8 becomes 100 - 80 = 20, and with
        // no editing bubble the 1.0 default gives 0. The callbacks reverse this: progress 20 gives
        // (100 - 20) / 100 = 0.8, clamped to 0..1.
        DialogTextBubbleSelect(
            context = activity,
            bubbles = textBubbleVM.getTestAvailableBubbles(),
            positionOpacity = (100f - (textBubbleVM.editingBubble.value?.position?.opacity
                ?: 1.0f) * 100f).toInt(),
            alpha = (100f - (textBubbleVM.editingBubble.value?.textAlpha ?: 1.0f) * 100f).toInt(),
            onBubbleSelected = { bubble ->
                val bubbleView =
                    activity.vBinding.stickerContainer.addTextBubbleView(bubble)
                activity.textBubbleViews[bubble.localId] = bubbleView
                textBubbleVM.addPendingBubble(bubble)
            },
            onAdjustPositionOpacity = { progress ->
                textBubbleVM.editingBubble.value?.let { bubble ->
                    val updatedPosition = bubble.position.copy(
                        opacity = ((100.0f - progress) / 100.0f).coerceIn(0.0f, 1.0f)
                    )
                    val updatedBubble = bubble.copy(position = updatedPosition)
                    // Every edit callback follows this order: it does nothing while editingBubble
                    // is null, writes the copied bubble to the view model, then updates the view
                    // registered under the same localId. If no view is registered, the UI update
                    // is skipped.
                    textBubbleVM.updateBubble(updatedBubble)
                    activity.textBubbleViews[bubble.localId]?.updateBubble(updatedBubble)
                }
            },
            onAdjustBubble = { styleFlag, color, align ->
                textBubbleVM.editingBubble.value?.let { bubble ->
                    val updatedBubble = bubble.copy(
                        textColor = if (color == -1) bubble.textColor else color,
                        // Toggles the given style flag; -1 leaves the flags unchanged
                        styleFlags = if (styleFlag == -1) {
                            bubble.styleFlags
                        } else {
                            // Example: flags 0b011 with styleFlag 0b010 already set gives 0b011
                            // and inv(0b010) = 0b001. Flags 0b001 gives 0b001 or 0b010 = 0b011.
                            if ((bubble.styleFlags and styleFlag) != 0) {
                                bubble.styleFlags and styleFlag.inv()
                            } else {
                                bubble.styleFlags or styleFlag
                            }
                        },
                        align = if (align == -1) bubble.align else align
                    )
                    textBubbleVM.updateBubble(updatedBubble)
                    activity.textBubbleViews[bubble.localId]?.updateBubble(updatedBubble)
                }
            },
            onAdjustBubbleAlpha = { progress ->
                textBubbleVM.editingBubble.value?.let { bubble ->
                    val updatedBubble = bubble.copy(
                        textAlpha = ((100.0f - progress) / 100.0f).coerceIn(0.0f, 1.0f)
                    )
                    textBubbleVM.updateBubble(updatedBubble)
                    activity.textBubbleViews[bubble.localId]?.updateBubble(updatedBubble)
                }
            },
            onFontSelected = { font ->
                textBubbleVM.editingBubble.value?.let { bubble ->
                    val updatedBubble = bubble.copy(fontName = font)
                    textBubbleVM.updateBubble(updatedBubble)
                    activity.textBubbleViews[bubble.localId]?.updateBubble(updatedBubble)
                }
            },
            onConfirm = {
                textBubbleVM.confirmAddBubbles()
                activity.vBinding.stickerContainer.deselectView()
                activity.textBubbleViews.values.forEach { bubbleOView -> bubbleOView.setEditing(false) }
            },
            onCancel = {
                textBubbleVM.cancelAddBubbles()
                activity.vBinding.stickerContainer.deselectView()
                activity.textBubbleViews.values.forEach { bubbleOView -> bubbleOView.setEditing(false) }
                val pendingRemoveTextBubbleViewIds = textBubbleVM.pendingBubbles
                for (id in pendingRemoveTextBubbleViewIds) {
                    // Each element of pendingBubbles is used as a key into textBubbleViews, so
                    // those entries no longer receive edits or editing-state changes.
                    activity.textBubbleViews.remove(id)
                }
            }
        ).also {
            it.setOnDismissListener {
                textBubbleVM.isBubbleDialogShowing = false
            }
            // Attached before show() so that the activity's listener is in place when the dialog
            // appears.
            activity.setupDialogStateListener(it)
            it.show()
        }

    }

    fun showTextEditDialog(bubble: TextBubble) {
        DxDialogUtils.showBottomInputDialog(
            activity,
            prefillText = bubble.textContent
        ) { newText ->
            val updatedBubble = bubble.copy(textContent = newText.toString())
            // The copy is based on the bubble passed in when the dialog opened, not on the current
            // editingBubble.
            textBubbleVM.updateBubble(updatedBubble)
            // 更新UI
            activity.textBubbleViews[bubble.localId]?.updateBubble(updatedBubble)
        }
    }

    fun release() {
        activity.textBubbleViews.values.forEach { bubbleOView ->
            activity.vBinding.stickerContainer.removeView(bubbleOView)
        }
        // Cleared only after every view is removed from the container. Clearing first would leave
        // those views on screen with no reference to remove them.
        activity.textBubbleViews.clear()
    }

}
