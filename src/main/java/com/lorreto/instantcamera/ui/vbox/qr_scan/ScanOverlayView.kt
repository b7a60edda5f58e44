/*
 * Fills everything outside a centred square with translucent black and outlines that square in
 * white. The square is recomputed on every size change, and frameRect is public so other code can
 * read the window's bounds.
 */
package com.lorreto.instantcamera.ui.vbox.qr_scan

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** Written from activity_qr_code_scan: dims the camera preview around a centred square scan window. */
class ScanOverlayView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val dim = Paint().apply { color = Color.argb(0x99, 0, 0, 0) }
    private val frame = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 3 * resources.displayMetrics.density }
    val frameRect = RectF()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The side is 70% of the shorter dimension; for example, 1080x1920 gives a side of 756 and
        // a rect of 162..918 by 582..1338.
        val side = minOf(w, h) * 0.7f
        frameRect.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2)
    }

    override fun onDraw(canvas: Canvas) {
        val outside = Path().apply {
            // With EVEN_ODD, the area inside both rects counts twice and stays unfilled, so only
            // the ring around the window is dimmed.
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
            addRect(frameRect, Path.Direction.CW)
        }
        canvas.drawPath(outside, dim)
        canvas.drawRect(frameRect, frame)
    }
}
