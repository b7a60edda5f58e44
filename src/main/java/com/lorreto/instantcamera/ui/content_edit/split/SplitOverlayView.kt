/*
 * Draws white dashed vertical lines that divide an image area into equal-width columns. The owner
 * supplies the image's on-screen rectangle and a slice count. Each setter stores its value and
 * invalidates, and onDraw recomputes the line positions from both. Without a rectangle, the whole
 * view bounds are used.
 */
package com.lorreto.instantcamera.ui.content_edit.split

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * 分割线叠加层 View
 *
 * 覆盖在图片之上，按分割数量绘制竖向虚线
 */
class SplitOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    // 分割线画笔
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = dp(1.5f)
        pathEffect =
            DashPathEffect(floatArrayOf(10f, 10f), 0f) // 虚线
    }

    // 图片实际显示区域（相对于 View）
    private var imageDisplayRect: RectF? = null

    // 分割数量
    private var splitCount: Int = 1

    /**
     * dp 转 px
     */
    private fun dp(value: Float): Float {
        return value * context.resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val displayRect = imageDisplayRect ?: RectF(0f, 0f, width.toFloat(), height.toFloat())

        val count = splitCount
        // A count of one, zero or a negative number draws no lines.
        if (count <= 1) return

        // 每份的宽度（图片区域的 1/count）
        val partWidth = displayRect.width() / count

        // 画分割线
        for (i in 1 until count) {
            // Example: a 300 px wide rect at left 0 with count 3 gives a partWidth of 100 and
            // lines at x 100 and 200, while the outer edges get no line.
            val lineX = displayRect.left + partWidth * i
            canvas.drawLine(lineX, displayRect.top, lineX, displayRect.bottom, linePaint)
        }
    }

    /**
     * 设置图片显示区域
     */
    fun setImageDisplayRect(rect: RectF) {
        this.imageDisplayRect = rect
        invalidate()
    }

    /**
     * 设置分割数量
     */
    fun setSplitCount(count: Int) {
        this.splitCount = count
        invalidate()
    }
}
