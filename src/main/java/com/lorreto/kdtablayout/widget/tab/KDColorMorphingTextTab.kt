/*
 * Draws one tab's label centred in the view, and measures itself to the text width plus padding on
 * both sides and twice the font spacing in height. Colour and weight follow selectedProgress,
 * which KDTabLayout sets while it switches tabs. Each setter only stores its value and asks for a
 * new layout or a redraw.
 */
package com.lorreto.kdtablayout.widget.tab

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import com.lorreto.kdtablayout.widget.KDTab

/**
 * A text tab whose colour blends from the normal to the selected colour as it becomes selected; with
 * setSelectedBold the text turns bold past half way. The horizontal padding is in dp.
 */
class KDColorMorphingTextTab(context: Context, private val text: String) : KDTab(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15f, resources.displayMetrics)
    }
    private val evaluator = ArgbEvaluator()
    private var horizontalPadding = 0f
    private var selectedColor = Color.BLACK
    private var normalColor = Color.GRAY
    private var selectedBold = false

    fun setHorizontalPadding(dp: Float) {
        horizontalPadding = dp * resources.displayMetrics.density
        requestLayout()
    }

    fun setSelectedTextColor(color: Int) {
        selectedColor = color
        invalidate()
    }

    fun setNormalTextColor(color: Int) {
        normalColor = color
        invalidate()
    }

    fun setSelectedBold(bold: Boolean) {
        selectedBold = bold
        invalidate()
    }

    override val contentWidth: Float
        get() = paint.measureText(text)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Example: text 60 px wide with 8 dp padding at density 2 gives 60 + 2 × 16 = 92 px.
        // resolveSize keeps this size unless the parent's spec fixes or caps it.
        val w = (paint.measureText(text) + 2 * horizontalPadding).toInt()
        val h = (paint.fontSpacing * 2).toInt()
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        // ArgbEvaluator returns a boxed Integer when given Int colours, hence the cast; progress 0
        // gives normalColor and 1 gives selectedColor.
        paint.color = evaluator.evaluate(selectedProgress, normalColor, selectedColor) as Int
        paint.typeface = if (selectedBold && selectedProgress > 0.5f) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        // Ascent is negative, so subtracting half of descent + ascent lowers the baseline until
        // the glyphs' middle sits on the vertical centre.
        canvas.drawText(text, width / 2f, height / 2f - (paint.descent() + paint.ascent()) / 2, paint)
    }
}
