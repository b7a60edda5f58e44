/*
 * Draws one collage cell and turns touches into callbacks tagged with the cell's index, which the
 * owner sets. The owner also pushes the image, highlight, corner radius and clip insets, and each
 * of these redraws the cell. onDraw recomputes the content rect from the insets on every frame,
 * clips to a rounded path and draws either the cropped photo or the placeholder. The highlight
 * stroke follows the same path but is drawn outside the clip.
 */
package com.lorreto.instantcamera.ui.collage.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * One cell of [CollageCanvasView]: its photo centre-cropped into the cell less the clip insets,
 * with rounded corners, or a grey "+" placeholder. A tap on a photo selects the cell, a tap on the
 * placeholder asks for a photo, a long press on a photo starts the swap drag.
 */
class CollageCellView(context: Context) : View(context) {

    var index: Int = 0
    var onTap: ((Int) -> Unit)? = null
    var onAddRequest: ((Int) -> Unit)? = null
    var onLongPressDrag: ((Int) -> Unit)? = null

    var image: Bitmap? = null
        set(value) { field = value; invalidate() }
    var highlighted: Boolean = false
        set(value) { field = value; invalidate() }
    var cornerRadius: Float = 0f
        set(value) { field = value; invalidate() }

    private val insets = RectF()
    private val content = RectF()
    private val clip = Path()
    private val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val placeholderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xEE, 0xEE, 0xEE) }
    private val plusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0xBB, 0xBB, 0xBB); strokeWidth = 4f * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; color = Color.rgb(0xFF, 0x6B, 0x35); strokeWidth = 3f * resources.displayMetrics.density
    }

    private val gestures = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true on onDown keeps the detector receiving the rest of the gesture; without
        // it, no tap or long press would be seen.
        override fun onDown(e: MotionEvent) = true
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            // The same tap means "add" on an empty cell and "select" on a filled one.
            if (image == null) onAddRequest?.invoke(index) else onTap?.invoke(index)
            return true
        }
        override fun onLongPress(e: MotionEvent) {
            if (image != null) onLongPressDrag?.invoke(index)
        }
    })

    fun setPlaceholder() {
        image = null
    }

    fun setClipInsets(left: Float, top: Float, right: Float, bottom: Float) {
        insets.set(left, top, right, bottom)
        invalidate()
    }

    /** The cell as drawn now (the drag ghost). */
    fun snapshot(): Bitmap {
        // Both sizes are raised to at least 1 because createBitmap rejects a zero width or height,
        // as happens before layout.
        val bmp = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp))
        return bmp
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)

    override fun onDraw(canvas: Canvas) {
        content.set(insets.left, insets.top, width - insets.right, height - insets.bottom)
        // Insets that use up the whole cell draw nothing, not even the placeholder.
        if (content.width() <= 0f || content.height() <= 0f) return
        clip.reset()
        clip.addRoundRect(content, cornerRadius, cornerRadius, Path.Direction.CW)
        val count = canvas.save()
        canvas.clipPath(clip)
        val bmp = image
        if (bmp == null) {
            canvas.drawRect(content, placeholderPaint)
            // Each arm is an eighth of the shorter side; for example, content of 120x200 px gives
            // 15 px on either side of the centre.
            val arm = minOf(content.width(), content.height()) / 8f
            canvas.drawLine(content.centerX() - arm, content.centerY(), content.centerX() + arm, content.centerY(), plusPaint)
            canvas.drawLine(content.centerX(), content.centerY() - arm, content.centerX(), content.centerY() + arm, plusPaint)
        } else {
            canvas.drawBitmap(bmp, centerCrop(bmp.width, bmp.height), content, bitmapPaint)
        }
        canvas.restoreToCount(count)
        // Drawn after the restore so the stroke is not cut by the rounded clip.
        if (highlighted) canvas.drawPath(clip, highlightPaint)
    }

    private fun centerCrop(w: Int, h: Int): Rect {
        // maxOf makes the photo cover the content. For example, content of 200x100 and a 400x400
        // photo give scale max(0.5, 0.25) = 0.5, so the source is 400x200 starting at top 100.
        val scale = maxOf(content.width() / w, content.height() / h)
        val srcW = (content.width() / scale).toInt().coerceIn(1, w)
        val srcH = (content.height() / scale).toInt().coerceIn(1, h)
        val left = (w - srcW) / 2
        val top = (h - srcH) / 2
        return Rect(left, top, left + srcW, top + srcH)
    }
}
