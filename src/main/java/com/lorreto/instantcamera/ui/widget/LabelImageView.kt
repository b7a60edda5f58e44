/*
 * An image view that scales its drawable to fit, centred in its bounds. It joins the EditableItem
 * contract as editable by default, records the editing flag it is given, and reports no Sticker:
 * getSticker always returns null.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.lorreto.modulecommon.model.core.Sticker

class LabelImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), EditableItem {

    private var editing = false

    override var isEditable: Boolean = true

    override fun setEditing(editing: Boolean) {
        this.editing = editing
    }

    override fun getSticker(): Sticker? = null

    init {
        scaleType = ImageView.ScaleType.FIT_CENTER
    }
}
