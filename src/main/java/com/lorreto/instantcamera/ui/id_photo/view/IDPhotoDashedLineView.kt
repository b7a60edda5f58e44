/*
 * Draws one dashed horizontal line across the full width of the view at its vertical center. It
 * uses colorPrimaryPink, with dashes and gaps both the size4 dimension long.
 */
package com.lorreto.instantcamera.ui.id_photo.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.lorreto.instantcamera.R

import androidx.core.content.ContextCompat

class IDPhotoDashedLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.colorPrimaryPink)
        style = Paint.Style.STROKE
        strokeWidth = resources.getDimension(R.dimen.size1)
        pathEffect = DashPathEffect(
            floatArrayOf(
                resources.getDimension(R.dimen.size4),
                resources.getDimension(R.dimen.size4)
            ), 0f
        )
    }

    /**
     * Draws this view through a software layer instead of the hardware path, and that covers the
     * dash effect too.
     */
    init { setLayerType(LAYER_TYPE_SOFTWARE, null) }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Float division centers the line exactly for odd heights; for example, a height of 5
        // gives y 2.5.
        val centerY = height / 2f
        canvas.drawLine(0f, centerY, width.toFloat(), centerY, linePaint)
    }
}
