/*
 * Draws a stack of preview segments that is revealed row by row as printing advances.
 * submitSegments decodes each segment's image file up front. The two URL setters load the
 * background and the overlay through Glide, and updateProgress sets how many rows show. Each of
 * these invalidates the view so onDraw repaints. All three layers share one rectangle, centred and
 * scaled to fit, and are drawn in this order: background, partial segments, overlay.
 */
package com.lorreto.instantcamera.ui.print

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Print progress of the thermal printer (written from ThermalPrinterPrintActivity, its only caller):
 * the preview segments stacked top to bottom, shown down to the rows printed so far, over the label
 * background and under the frame overlay.
 */
class ThermalPrintProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Bitmap filtering smooths the scaling applied to every layer in onDraw.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * The bitmap is null when its file failed to decode; such a segment still uses up its rows but
     * takes no height.
     */
    private var segments: List<Pair<ThermalPrintPreviewSegment, Bitmap?>> = emptyList()
    private var labelBackground: Bitmap? = null
    private var frameOverlay: Bitmap? = null
    /**
     * Counter per layer: each setter call takes a new number, and a Glide result is kept only if
     * its number is still current. Example: URL a gets 1, then URL b gets 2; if a finishes last, 1
     * ≠ 2 and it is dropped.
     */
    private var labelBackgroundRequest = 0
    private var frameOverlayRequest = 0
    private var printedRows = 0
    private var totalRows = 0

    fun submitSegments(list: List<ThermalPrintPreviewSegment>) {
        // Decodes every file synchronously on the calling thread.
        segments = list.map { it to BitmapFactory.decodeFile(it.previewImagePath) }
        invalidate()
    }

    fun setLabelBackgroundUrl(url: String?) {
        val request = ++labelBackgroundRequest
        load(url) { if (request == labelBackgroundRequest) labelBackground = it }
    }

    fun setFrameOverlayUrl(url: String?) {
        val request = ++frameOverlayRequest
        load(url) { if (request == frameOverlayRequest) frameOverlay = it }
    }

    fun updateProgress(printed: Int, total: Int) {
        // Repeated identical reports skip the invalidate.
        if (printed == printedRows && total == totalRows) return
        printedRows = printed
        totalRows = total
        invalidate()
    }

    private fun load(url: String?, set: (Bitmap?) -> Unit) {
        set(null)
        invalidate()
        if (url == null) return
        Glide.with(this).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                set(resource)
                invalidate()
            }

            // Drops the reference when Glide clears the target; the set lambda still applies the
            // request check.
            override fun onLoadCleared(placeholder: Drawable?) = set(null)
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmaps = segments.mapNotNull { it.second }
        if (width == 0 || bitmaps.isEmpty()) return
        // Each segment is drawn at the view's width; the whole stack is scaled down to fit the height.
        val naturalHeight = bitmaps.sumOf { it.height.toDouble() * width / it.width }.toFloat()
        // Example: view 300×400, segments 600×400 and 600×800, natural heights 200+400=600;
        // scale=min(1, 400/600)≈0.667, drawWidth 200, left 50, totalHeight 400.
        val scale = minOf(1f, height / naturalHeight)
        val drawWidth = width * scale
        val left = (width - drawWidth) / 2f
        val totalHeight = naturalHeight * scale
        labelBackground?.let { canvas.drawBitmap(it, null, RectF(left, 0f, left + drawWidth, totalHeight), paint) }
        // With no known total, nothing is revealed; otherwise printed rows are clamped to
        // 0..total.
        var rowsLeft = if (totalRows <= 0) 0 else printedRows.coerceIn(0, totalRows)
        var top = 0f
        for ((segment, bitmap) in segments) {
            if (bitmap == null) {
                // A segment that failed to decode consumes its rows but leaves top unchanged; a
                // zero-row segment counts as one row.
                rowsLeft -= minOf(rowsLeft, segment.rowCount.coerceAtLeast(1))
                continue
            }
            val segHeight = bitmap.height.toFloat() * drawWidth / bitmap.width
            val rows = segment.rowCount.coerceAtLeast(1)
            val shownRows = minOf(rowsLeft, rows)
            rowsLeft -= shownRows
            if (shownRows > 0) {
                // Integer math, multiply first. Example: 100 rows, 25 shown, bitmap height 800
                // gives srcBottom 200, and a quarter of segHeight is drawn.
                val srcBottom = bitmap.height * shownRows / rows
                canvas.drawBitmap(
                    bitmap,
                    android.graphics.Rect(0, 0, bitmap.width, srcBottom),
                    RectF(left, top, left + drawWidth, top + segHeight * shownRows / rows),
                    paint
                )
            }
            // Advances by the full segment height even when only part is shown, so later segments
            // keep their place.
            top += segHeight
        }
        frameOverlay?.let { canvas.drawBitmap(it, null, RectF(left, 0f, left + drawWidth, totalHeight), paint) }
    }
}
