/*
 * Holds the text-bubble list and the bubble being edited as LiveData, plus a plain list of IDs for
 * bubbles that were added but not yet confirmed. addPendingBubble appends a bubble, makes it the
 * edited one and records its ID. confirmAddBubbles keeps those bubbles by forgetting the IDs,
 * while cancelAddBubbles removes every bubble whose ID was recorded. Updates and deletes match
 * bubbles by localId and keep editingBubble in step with the list; all writes go through
 * LiveData.value, so they must run on the main thread.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.modulecommon.model.core.TextBubble
import com.lorreto.modulecommon.utils.FileUtils

class TextBubbleViewModel : ViewModel() {

    // 对话框显示状态
    var isBubbleDialogShowing = false

    // 所有气泡列表
    private val _allBubbles = MutableLiveData<List<TextBubble>>(emptyList())
    val allBubbles: LiveData<List<TextBubble>> = _allBubbles

    // 当前编辑的气泡（选中中）
    private val _editingBubble = MutableLiveData<TextBubble?>()
    val editingBubble: LiveData<TextBubble?> = _editingBubble

    // 待确认添加的气泡ID列表（用于取消恢复）
    val pendingBubbles = mutableListOf<String>()

    /**
     * Swaps in the entry with the same localId. If no entry matches, the list keeps its contents
     * and the bubble is not added.
     */
    fun updateBubble(bubble: TextBubble) {
        _allBubbles.value =
            _allBubbles.value?.map { if (it.localId == bubble.localId) bubble else it }
        if (_editingBubble.value?.localId == bubble.localId) {
            _editingBubble.value = bubble
        }
    }

    /**
     * An unknown localId yields null, the same result as ending the edit.
     */
    fun setEditingBubble(localId: String, isEditing: Boolean) {
        _editingBubble.value = if (isEditing) {
            _allBubbles.value?.find { it.localId == localId }
        } else null
    }

    /**
     * editingBubble is set before the list, so its observers are notified first.
     */
    fun addPendingBubble(bubble: TextBubble) {
        _editingBubble.value = bubble
        pendingBubbles.add(bubble.localId)
        _allBubbles.value = (_allBubbles.value.orEmpty() + bubble)
    }

    fun confirmAddBubbles() {
        pendingBubbles.clear()
        _editingBubble.value = null
    }


    /**
     * With nothing pending this returns early and leaves editingBubble untouched. Example: pending
     * [a, b] and list [x, a, b] leave list [x].
     */
    fun cancelAddBubbles() {
        if (pendingBubbles.isEmpty()) return
        _allBubbles.value = _allBubbles.value?.filterNot {
            it.localId in pendingBubbles
        }
        pendingBubbles.clear()
        _editingBubble.value = null
    }

    /**
     * Editing is cleared only when the deleted bubble is the one being edited.
     */
    fun deleteBubble(localId: String) {
        _allBubbles.value = _allBubbles.value?.filter { it.localId != localId }
        if (_editingBubble.value?.localId == localId) {
            _editingBubble.value = null
        }
    }

    /**
     * Each file in the bubble directory becomes a bubble centred at (0.5, 0.5) with placeholder
     * text, size 24 and black text. The returned list also holds the bubbles added earlier.
     */
    fun getTestAvailableBubbles(): List<TextBubble> {
        com.blankj.utilcode.util.FileUtils.listFilesInDir(FileUtils.getDirBubblePath()).map { bubble ->
            _allBubbles.value = _allBubbles.value.orEmpty() + TextBubble(
                bubble.nameWithoutExtension,
                null,
                bubble.absolutePath,
                0,
                TextBubble.Position(0.5f, 0.5f, 0f, 1f, 1f),
                false,
                0,
                MineApp.instance().getString(R.string.input_text),
                24f,
                Color.BLACK
            )
        }

        return _allBubbles.value.orEmpty()
    }
}
