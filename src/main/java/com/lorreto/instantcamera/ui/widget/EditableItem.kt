/*
 * Contract for views that switch into editing and may expose a Sticker.
 */
package com.lorreto.instantcamera.ui.widget

import com.lorreto.modulecommon.model.core.Sticker

interface EditableItem {
    var isEditable: Boolean
    fun setEditing(editing: Boolean)
    fun getSticker(): Sticker?
}
