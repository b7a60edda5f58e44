/*
 * Shows one TextBubble's text as an editable item: a FrameLayout holding a single
 * AppCompatTextView whose text, size, color, font file, style flags, alignment and alpha are
 * copied from the bubble. setBubble and updateBubble both store the bubble in currentBubble and
 * call applyTextProperties. updateBubble also resets scale and, once layout has produced the new
 * size, positions the view from the bubble's fractional coordinates and notifies a
 * DiyItemContainerView parent. The text view's min and max width follow the parent's print area,
 * recomputed in applyTextProperties and again in onMeasure, and are widened for italic text.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.core.Sticker
import com.lorreto.modulecommon.model.core.TextBubble
import java.io.File

class ContentTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), EditableItem {

    /**
     * STYLE_ values are bit flags for TextBubble.styleFlags and may be combined: 0x03 is bold
     * italic, 0x0C is underline with shadow.
     */
    companion object {
        private const val DEBUG_FONT_TAG = "DEBUG_THERMAL_FONT_DOWNLOAD"
        private const val MIN_WIDTH_DP = 60f
        private const val DEFAULT_WIDTH_RATIO = 0.5f
        private const val TEXT_HORIZONTAL_PADDING_DP = 4f
        private const val ITALIC_SKEW_PADDING_RATIO = 0.4f
        const val STYLE_BOLD = 0x01
        const val STYLE_ITALIC = 0x02
        const val STYLE_UNDERLINE = 0x04
        const val STYLE_SHADOW = 0x08
    }

    private val textView = AppCompatTextView(context, null).apply {
        layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        }
        minWidth = MIN_WIDTH_DP.dpToPx() // 设置最小宽度
        gravity = Gravity.CENTER
        includeFontPadding = false // 移除字体额外边距
        setHorizontallyScrolling(false) // 禁止水平滚动
        setSingleLine(false) // 允许多行
        maxLines = Integer.MAX_VALUE // 设置最大行数
        setPadding((TEXT_HORIZONTAL_PADDING_DP).dpToPx(), 0, (TEXT_HORIZONTAL_PADDING_DP).dpToPx(), 0) // 明确设置内边距
    }

    private var currentBubble: TextBubble? = null
    override var isEditable = true
    /**
     * Minimum content width in pixels needed by italic text, where 0 means no italic constraint;
     * it is set in applyTextProperties and read by updateTextWidthBounds.
     */
    private var italicMinContentWidthPx = 0

    init {
        clipChildren = false
        clipToPadding = false
        addView(textView)
    }

    private fun applyTextProperties(bubble: TextBubble) {
        val textContent = bubble.textContent
        val textSize = bubble.textSize
        val fontColor = bubble.textColor
        textView.text = textContent
        textView.textSize = textSize
        textView.setTextColor(fontColor)
        val isBold = bubble.styleFlags and STYLE_BOLD != 0
        val isItalic = bubble.styleFlags and STYLE_ITALIC != 0
        val isUnderline = bubble.styleFlags and STYLE_UNDERLINE != 0
        val isShadow = bubble.styleFlags and STYLE_SHADOW != 0
        val loadedTypeface = loadTypeface(bubble.fontPath)
        val typeface = loadedTypeface ?: Typeface.DEFAULT
        val identity = bubble.localId
        // Bold and italic map onto one typeface style, while underline and shadow are applied
        // through the paint instead.
        val typefaceStyle = when {
            isBold && isItalic -> Typeface.BOLD_ITALIC
            isBold -> Typeface.BOLD
            isItalic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }

        textView.paint.isFakeBoldText = false
        // With style 0 the TextView drops any synthetic bold or skew left from a previous bubble,
        // so the next call starts from a plain typeface.
        textView.setTypeface(Typeface.DEFAULT, 0)
        textView.setTypeface(typeface, typefaceStyle)
        LogUtils.d(DEBUG_FONT_TAG, "ContentTextView apply bubble=$identity, fontPath=${bubble.fontPath}, loaded=${loadedTypeface != null}, style=$typefaceStyle, textLength=${bubble.textContent.length}")
        if (!isBold) {
            textView.paint.isFakeBoldText = false
        }
        // 刷新布局
        textView.requestLayout()
        textView.invalidate()
        textView.paint.isUnderlineText = isUnderline

        if (isShadow) {
            textView.setShadowLayer(
                4f, 2f, 2f,
                Color.BLACK
            )
        } else {
            textView.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT)
        }
        textView.gravity = when (bubble.align) {
            0 -> Gravity.START or Gravity.CENTER_VERTICAL
            2 -> Gravity.END or Gravity.CENTER_VERTICAL
            else -> Gravity.CENTER
        }
        // 强制刷新内边距设置
        val horizontalPaddingPx = TEXT_HORIZONTAL_PADDING_DP.dpToPx()
        textView.setPadding(horizontalPaddingPx, 0, horizontalPaddingPx, 0)
        // Italic fonts need a wider content area to avoid clipping the trailing glyph edge.
        italicMinContentWidthPx = if (isItalic) {
            // Example: text measuring 100px at a 40px text size with 8px side padding needs 100 +
            // 16 * 2 + 16 = 148px.
            val textWidthPx = textView.paint.measureText(textContent).toInt()
            val italicSkewPaddingPx = (textView.paint.textSize * ITALIC_SKEW_PADDING_RATIO).toInt()
            val italicHorizontalPaddingPx = horizontalPaddingPx * 2
            textWidthPx + italicSkewPaddingPx * 2 + italicHorizontalPaddingPx
        } else {
            0
        }
        updateTextWidthBounds()
        textView.alpha = bubble.textAlpha
    }
    private fun Float.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()

    /**
     * Returns null for an empty path, a missing file or a file that fails to load, and the caller
     * then falls back to Typeface.DEFAULT; failures are logged, not thrown.
     */
    private fun loadTypeface(fontPath: String?): Typeface? {
        if (fontPath.isNullOrEmpty()) {
            LogUtils.d(DEBUG_FONT_TAG, "loadTypeface skipped, fontPath empty")
            return null
        }
        return try {
            val fontFile = File(fontPath)
            LogUtils.d(DEBUG_FONT_TAG, "loadTypeface path=$fontPath, exists=${fontFile.exists()}, length=${if (fontFile.exists()) fontFile.length() else -1L}")
            if (fontFile.exists()) {
                Typeface.createFromFile(fontFile)
            } else {
                null
            }
        } catch (e: Exception) {
            LogUtils.e(DEBUG_FONT_TAG, "loadTypeface failed path=$fontPath", e)
            null
        }
    }

    /**
     * 更新 TextView 宽度边界。
     */
    private fun updateTextWidthBounds(parentWidthHint: Int = 0) {
        // Uses the parent's current width, or the measure-spec hint before the parent has one;
        // with neither, the existing bounds are kept.
        val parentGroup = parent as? ViewGroup ?: return
        val parentWidth = parentGroup
            .takeIf { it.width > 0 }
            ?.width
            ?: parentWidthHint
        if (parentWidth <= 0) {
            return
        }
        val parentView = parent as? DiyItemContainerView
        // A DiyItemContainerView parent narrows the width to its print area when that is positive,
        // and widths under 60dp are raised to 60dp. A 600px area gives min 300 and max 600, and an
        // italic width above either bound replaces it.
        val printAreaWidth = parentView?.printAreaRect?.width()?.toInt()?.takeIf { it > 0 } ?: parentWidth
        val minWidthPx = MIN_WIDTH_DP.dpToPx()
        val finalWidth = if (printAreaWidth < minWidthPx) minWidthPx else printAreaWidth
        textView.minWidth = maxOf((finalWidth * DEFAULT_WIDTH_RATIO).toInt(), italicMinContentWidthPx)
        textView.maxWidth = maxOf(finalWidth, italicMinContentWidthPx)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val parentWidth = MeasureSpec.getSize(widthMeasureSpec)
        // Bounds are refreshed before super.onMeasure so the child is measured with limits for the
        // width being offered now.
        updateTextWidthBounds(parentWidth)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 设置文字贴纸数据并更新展示。
     */
    fun setBubble(bubble: TextBubble) {
        currentBubble = bubble
        applyTextProperties(bubble)
    }

    /**
     * 更新文字贴纸数据，并在 View 完成布局后同步位置并通知外层容器。
     */
    fun updateBubble(updated: TextBubble) {
        currentBubble = updated
        applyTextProperties(updated)
        // 重置缩放，缩放由文字大小承载。
        scaleX = 1f
        // The model's stored scale is written back as 1 so it matches the view.
        scaleY = 1f
        updated.position.scale = 1f
        requestLayout()
        // Centering needs the size the new text produces, so positioning runs now only if the view
        // is laid out with no layout pending. Otherwise a one-shot listener does it after the next
        // layout and then removes itself.
        if (isLaidOut && !isLayoutRequested) {
            updateTransformFromBubble(updated)
            (parent as? DiyItemContainerView)?.onContentTextViewChanged()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                /**
                 * 文字内容变化会改变自身宽高，需在布局完成后再同步位置。
                 */
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    updateTransformFromBubble(updated)
                    (parent as? DiyItemContainerView)?.onContentTextViewChanged()
                }
            })
        }
    }

    /**
     * 根据数据模型恢复位置、旋转和透明度，缩放固定为 1。
     */
    fun updateTransformFromBubble(bubble: TextBubble) {
        // position.x and y are the center as fractions of the parent's size: in a 1000x800 parent,
        // 0.5 and 0.25 on a 200x100 view give x 400 and y 150. The centered pivot makes rotation
        // turn about that point.
        val parentView = parent as? ViewGroup ?: return
        val position = bubble.position
        val centerX = parentView.width * position.x
        val centerY = parentView.height * position.y
        x = centerX - width / 2f
        y = centerY - height / 2f
        pivotX = width / 2f
        pivotY = height / 2f
        scaleX = 1f
        scaleY = 1f
        rotation = position.rotate
        // position.opacity sets this frame's alpha, separate from the text view's textAlpha, and
        // the two multiply when drawn.
        alpha = position.opacity
    }

    override fun setEditing(editing: Boolean) {
        // Replaces the stored bubble with a copy carrying the new flag; with no bubble it stays
        // null.
        currentBubble = currentBubble?.copy(isEditing = editing)
    }

    fun getBubble(): TextBubble? {
        return currentBubble
    }

    override fun getSticker(): Sticker? = null
}
