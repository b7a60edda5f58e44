/*
 * Draws an ID-photo framing overlay. A crop rectangle of the given aspect ratio is fitted and
 * centered in the view, and everything outside it is masked. An optional dashed border and an
 * optional silhouette sit on top, the silhouette inside a smaller centered guide rectangle.
 * getCropRect is recomputed from the current size on every call, and getGuideRect and getEyeLineY
 * derive from it, so callers get the same coordinates that onDraw paints. Setting any public
 * property invalidates the view for a redraw.
 */
package com.lorreto.instantcamera.ui.id_photo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.lorreto.instantcamera.R

import androidx.core.content.ContextCompat

class IDPhotoAdjustOverlayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val EYE_LINE_RATIO = 0.4f
        private const val GUIDE_WIDTH_RATIO = 0.62f
        private const val GUIDE_HEIGHT_RATIO = 0.76f

        /**
         * Scales the crop about its center, so a 100x140 crop gives a 62x106.4 guide with the same
         * center. Being in the companion, it can compute a guide from any crop without a view
         * instance.
         */
        fun createGuideRect(crop: RectF): RectF {
            val width = crop.width() * GUIDE_WIDTH_RATIO
            val height = crop.height() * GUIDE_HEIGHT_RATIO
            val left = crop.centerX() - width / 2f
            val top = crop.centerY() - height / 2f
            return RectF(left, top, left + width, top + height)
        }
    }

    /**
     * This is the crop width divided by its height, so the default gives a 1:1.4 portrait frame.
     */
    var aspectRatio = 1f / 1.4f
        set(value) { field = value; invalidate() }
    var showFrameGuide = true
        set(value) { field = value; invalidate() }
    var showSilhouetteGuide = true
        set(value) { field = value; invalidate() }

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x14000000; style = Paint.Style.FILL
    }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0xFFFF8DA1.toInt(); style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.size1)
        pathEffect = DashPathEffect(
            floatArrayOf(
                resources.getDimension(R.dimen.size8),
                resources.getDimension(R.dimen.size4)
            ),
            0f
        )
    }
    private val silhouetteDrawable = ContextCompat.getDrawable(
        context, R.mipmap.ic_v2_person
    )

    /**
     * Fits the largest rectangle of aspectRatio into the view and centers it. For a 1000x1000 view
     * and ratio 1/1.4, w/r is 1400, which is more than 1000, so height limits the crop to about
     * 714x1000 with left at about 143. A zero-sized view yields an empty rectangle.
     */
    fun getCropRect(): RectF {
        val w = width.toFloat(); val h = height.toFloat()
        val r = aspectRatio
        val cropW: Float; val cropH: Float
        if (w / r <= h) { cropW = w; cropH = w / r }
        else { cropH = h; cropW = h * r }
        val l = (w - cropW) / 2f; val t = (h - cropH) / 2f
        return RectF(l, t, l + cropW, t + cropH)
    }

    fun getGuideRect(): RectF = createGuideRect(getCropRect())

    /**
     * The line sits 40% of the way down the crop, so for a crop from top 0 to 1000 it is at 400.
     */
    fun getEyeLineY(): Float {
        val c = getCropRect()
        return c.top + c.height() * EYE_LINE_RATIO
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val crop = getCropRect()
        // The mask is painted first so the silhouette and the border land on top of it.
        drawMask(canvas, crop)
        if (showSilhouetteGuide) drawSilhouette(canvas, getGuideRect())
        if (showFrameGuide) canvas.drawRect(crop, borderPaint)
    }

    /**
     * Four bands cover everything outside the crop without overlapping: top and bottom span the
     * full width, and left and right fill the space between them. Because none overlap, the mask
     * alpha is never applied twice.
     */
    private fun drawMask(canvas: Canvas, crop: RectF) {
        val w = width.toFloat(); val h = height.toFloat()
        canvas.drawRect(0f, 0f, w, crop.top, maskPaint)
        canvas.drawRect(0f, crop.bottom, w, h, maskPaint)
        canvas.drawRect(0f, crop.top, crop.left, crop.bottom, maskPaint)
        canvas.drawRect(crop.right, crop.top, w, crop.bottom, maskPaint)
    }

    private fun drawSilhouette(canvas: Canvas, guide: RectF) {
        // Nothing is drawn when the drawable is null.
        val drawable = silhouetteDrawable ?: return
        drawable.setBounds(
            guide.left.toInt(),
            guide.top.toInt(),
            guide.right.toInt(),
            guide.bottom.toInt()
        )
        drawable.alpha = 56
        drawable.draw(canvas)
    }
}
