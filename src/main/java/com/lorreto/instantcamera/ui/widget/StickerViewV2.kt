/*
 * Shows a Sticker as an image and places it in its parent from the sticker's position, which is
 * stored as fractions of the parent's size plus scale, rotation and opacity. setSticker applies
 * that transform only once the view is attached and measured; otherwise updateStickerTransform
 * must be called after layout.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.lorreto.modulecommon.model.core.Sticker

class StickerViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr), EditableItem {

    private var currentSticker: Sticker? = null
    override var isEditable: Boolean = true

    /**
     * A non-zero resource id takes priority over the URL; when both are absent, the previously
     * shown image stays.
     */
    private fun loadStickerImage(sticker: Sticker) {
        if (sticker.resId != 0) {
            setImageResource(sticker.resId)
        } else if (!sticker.stickerUrl.isNullOrEmpty()) {
            Glide.with(this).load(sticker.stickerUrl).into(this)
        }
    }

    fun setSticker(sticker: Sticker) {
        currentSticker = sticker
        loadStickerImage(sticker)

        // 检查是否已经添加到父容器
        if (parent != null && width > 0 && height > 0) {
            updateStickerTransform(sticker)
        }
    }

    /**
     * Replaces the stored sticker but reapplies only opacity; image, position, scale and rotation
     * stay as they were.
     */
    fun updateSticker(sticker: Sticker) {
        currentSticker = sticker
        this.alpha = sticker.stickerPosition.opacity
    }

    // 按父容器尺寸应用贴纸的位置、缩放、旋转和透明度
    fun updateStickerTransform(sticker: Sticker) {
        val parentView = parent as? ViewGroup ?: run {
            LogUtils.e("StickerViewV2: Parent is not a ViewGroup or not attached")
            return
        }

        // The view's center is put at the fractional point: x 0.5 in a 1000 px parent with a 200
        // px view gives 500, so the left edge lands at 400.
        val absoluteX = sticker.stickerPosition.x * parentView.width
        val absoluteY = sticker.stickerPosition.y * parentView.height

        // 设置视图位置
        x = absoluteX - width / 2f
        y = absoluteY - height / 2f
        pivotX = width / 2f
        pivotY = height / 2f

        // 更新缩放、旋转
        scaleX = sticker.stickerPosition.scale
        scaleY = sticker.stickerPosition.scale
        rotation = sticker.stickerPosition.rotate
        // 更新透明度
        alpha = sticker.stickerPosition.opacity
    }

    override fun getSticker(): Sticker? = currentSticker

    fun getStickerId(): String? = currentSticker?.localId

    /**
     * Nothing changes when isEditable is false, and otherwise the flag goes only into a copy of
     * the stored sticker, with no visual change.
     */
    override fun setEditing(editing: Boolean) {
        if (isEditable) {
            currentSticker = currentSticker?.copy(isEditing = editing)
        }
    }

}
