/*
 * Shows a TextBubble as a background image with styled text on top, and places itself in its
 * parent from the bubble's position. That position holds fractions of the parent's width and
 * height, and the view's center is moved there with the given scale, rotation and opacity.
 * setBubble loads the background, then applies the text styling and the transform; updateBubble
 * does the same without reloading the background. The transform is skipped silently while there is
 * no ViewGroup parent, so it must be applied again after attaching.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.model.core.TextBubble

class TextBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EditableItem {

    /**
     * These are bit flags combined in styleFlags; for example 3 means bold plus italic, and 12
     * means underline plus shadow with a normal typeface.
     */
    companion object {
        const val STYLE_BOLD = 1      // 0x01
        const val STYLE_ITALIC = 2    // 0x02
        const val STYLE_UNDERLINE = 4 // 0x04
        const val STYLE_SHADOW = 8    // 0x08
    }


    private val bubbleImage = AppCompatImageView(context)
    private val textView = AppCompatTextView(context)

    /**
     * setBubble and updateBubble give bubble and currentBubble the same value, but setEditing
     * changes only currentBubble, which is the one getBubble returns.
     */
    private var bubble: TextBubble? = null
    override var isEditable: Boolean = true

    /**
     * 当前气泡数据
     */
    private var currentBubble: TextBubble? = null
    var onBubbleClicked: ((TextBubble) -> Unit)? = null


    /**
     * Nests a full-size FrameLayout that holds the background image and, added after it so it
     * draws on top, the text view.
     */
    init {
        // 设置自定义布局（FrameLayout）
        val frameLayout = FrameLayout(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }

        // 添加气泡背景图（铺满）
        bubbleImage.layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )

        // 添加气泡文字（居中）
        val textParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ).apply {
            gravity = Gravity.CENTER_VERTICAL
        }
        textView.layoutParams = textParams
        // The align handling in setTextProperties overwrites this whenever a bubble is set.
        textView.gravity = Gravity.CENTER

        // 添加到主布局
        frameLayout.addView(bubbleImage)
        frameLayout.addView(textView)

        addView(frameLayout)
    }

    /**
     * 加载气泡背景
     */
    private fun loadBubbleBackground(bubble: TextBubble) {
        // A non-zero resource id takes priority; with neither an id nor a URL, the previous
        // background is kept.
        if (bubble.bubbleResId != 0) {
            bubbleImage.setImageResource(bubble.bubbleResId)
        } else if (!bubble.bubbleUrl.isNullOrEmpty()) {
            Glide.with(context).load(bubble.bubbleUrl).into(bubbleImage)
        }
    }

    /**
     * 设置文字属性
     */
    private fun setTextProperties(bubble: TextBubble) {
        textView.text = bubble.textContent
        textView.textSize = bubble.textSize
        textView.setTextColor(bubble.textColor)

        val style = bubble.styleFlags

        val isBold = (style and STYLE_BOLD) != 0
        val isItalic = (style and STYLE_ITALIC) != 0
        val isUnderline = (style and STYLE_UNDERLINE) != 0
        val isShadow = (style and STYLE_SHADOW) != 0

        // A null base typeface picks the default family with the chosen style.
        textView.setTypeface(
            null,
            when {
                isBold && isItalic -> Typeface.BOLD_ITALIC
                isBold -> Typeface.BOLD
                isItalic -> Typeface.ITALIC
                else -> Typeface.NORMAL
            })

        textView.paint.isUnderlineText = isUnderline

        // 处理阴影
        if (isShadow) {
            textView.setShadowLayer(
                4f, // radius
                2f, // dx
                2f, // dy
                Color.BLACK // 阴影颜色
            )
        } else {
            // The shadow is cleared explicitly because the same text view is restyled on every
            // update, so a shadow from an earlier bubble would otherwise remain.
            textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }

        // 对齐方式 —— 0:左, 1:中, 2:右
        textView.gravity = when (bubble.align) {
            0 -> Gravity.START or Gravity.CENTER_VERTICAL
            1 -> Gravity.CENTER
            2 -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }

        // 透明度
        textView.alpha = bubble.textAlpha
    }

    /**
     * 更新位置/缩放/角度
     */
    private fun updateTransform(bubble: TextBubble) {
        val position = bubble.position
        val parent = parent as? ViewGroup ?: return

        val absoluteX = position.x * parent.width
        val absoluteY = position.y * parent.height

        // This uses the current measured size, so before layout width and height are 0 and the
        // view's left edge, not its center, sits at the target point.
        x = absoluteX - width / 2f
        y = absoluteY - height / 2f
        pivotX = width / 2f
        pivotY = height / 2f
        scaleX = position.scale
        scaleY = position.scale
        rotation = position.rotate
        alpha = position.opacity
    }

    /**
     * 设置气泡 并调用对UI进行更新
     */
    fun setBubble(bubble: TextBubble) {
        this.bubble = bubble
        this.currentBubble = bubble
        loadBubbleBackground(bubble)
        setTextProperties(bubble)
        updateTransform(bubble)
    }

    fun getBubble(): TextBubble? {
        return currentBubble
    }



    fun updateBubble(updated: TextBubble) {
        bubble = updated
        currentBubble = updated
        setTextProperties(updated)
        updateTransform(updated)
    }

    /**
     * Does the same placement as updateTransform but is public, so callers can reposition the view
     * after layout without restyling the text.
     */
    fun updateBubbleTransform(bubble: TextBubble) {
        val position = bubble.position
        val parent = parent as? ViewGroup ?: return

        val absoluteX = position.x * parent.width
        val absoluteY = position.y * parent.height

        x = absoluteX - width / 2f
        y = absoluteY - height / 2f
        pivotX = width / 2f
        pivotY = height / 2f

        scaleX = position.scale
        scaleY = position.scale
        rotation = position.rotate
        alpha = position.opacity
    }


    //-------------------实现接口 EditableItem ---------------

    override fun getSticker(): Sticker? {
        return null
    }

    /**
     * Unlike the sticker view, this does not check isEditable; a null currentBubble stays null.
     */
    override fun setEditing(editing: Boolean) {
        currentBubble = currentBubble?.copy(isEditing = editing)
    }
}
