/*
 * Draws five rounded dots in a centred row; the dot at index is three dots wide and opaque white,
 * and the others are 40% white. setIndex redraws the row, and an index outside 0..4 highlights
 * none.
 */
package com.lorreto.instantcamera.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The guide pager's page dots (activity_guide): one dot per page of GuideActivity's five, the one
 * at [setIndex] drawn wide and opaque.
 */
class GuidePageIndicateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val count = 5
    private var index = 0
    private val dot = resources.displayMetrics.density * 6
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setIndex(index: Int) {
        this.index = index
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted width is 2*count+2 dot sizes, one more than the drawn row; at density 3, a
        // dot is 18 px and the width is 216 px.
        setMeasuredDimension(
            resolveSize((dot * (count * 2 + 2)).toInt(), widthMeasureSpec),
            resolveSize(dot.toInt(), heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        // The drawn row is four normal dots, one triple-width dot and four dot-wide gaps, so
        // 2*count+1 dots, centred horizontally.
        var x = (width - dot * (count * 2 + 1)) / 2
        val top = (height - dot) / 2
        for (i in 0 until count) {
            val w = if (i == index) dot * 3 else dot
            paint.color = if (i == index) Color.WHITE else Color.argb(0x66, 0xFF, 0xFF, 0xFF)
            canvas.drawRoundRect(x, top, x + w, top + dot, dot / 2, dot / 2, paint)
            x += w + dot
        }
    }
}
