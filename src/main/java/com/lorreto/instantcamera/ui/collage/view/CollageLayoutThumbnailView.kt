/*
 * Draws a CollageLayout as a small preview. Each rect's fractions are scaled to the view's current
 * size when drawing, so it needs no layout pass of its own.
 */
package com.lorreto.instantcamera.ui.collage.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorreto.instantcamera.data.CollageLayout

/** Layout picker item: the layout's cells as small rounded blocks, filled when the item is selected. */
class CollageLayoutThumbnailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var layout: CollageLayout? = null
    private var selected = false
    private val cell = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setLayout(layout: CollageLayout, isSelected: Boolean) {
        this.layout = layout
        this.selected = isSelected
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val layout = layout ?: return
        val gap = resources.displayMetrics.density
        paint.color = if (selected) Color.rgb(0xFF, 0x6B, 0x35) else Color.rgb(0xC8, 0xC8, 0xC8)
        for (r in layout.rects) {
            // Each block is shrunk by one dp on every side, which leaves a two-dp gap between
            // neighbours. For example, a rect from 0 to 0.5 in a 100 px view at density 2 spans
            // 2..48 px.
            cell.set(r.left * width + gap, r.top * height + gap, r.right * width - gap, r.bottom * height - gap)
            canvas.drawRoundRect(cell, gap * 2, gap * 2, paint)
        }
    }
}
