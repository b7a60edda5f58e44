/*
 * Clips the image to a circle or a rounded rectangle at draw time and strokes the same path as a
 * border. The constructor reads the shape and border attributes once. onDraw rebuilds the path
 * from the current size on every draw, so a size change needs no extra handling.
 */
package com.lorreto.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView drawn inside a circle (is_circle) or a rectangle with rounded corners (corner_radius, or one
 * radius per corner), with an optional border (border_width, border_color) along that outline.
 */
class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val radii = FloatArray(8)
    private var isCircle = false
    private val clipPath = Path()
    private val bounds = RectF()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0)
        val radius = a.getDimension(R.styleable.RoundImageView_corner_radius, 0f)
        val corners = floatArrayOf(
            a.getDimension(R.styleable.RoundImageView_corner_radius_top_left, radius),
            a.getDimension(R.styleable.RoundImageView_corner_radius_top_right, radius),
            a.getDimension(R.styleable.RoundImageView_corner_radius_bottom_right, radius),
            a.getDimension(R.styleable.RoundImageView_corner_radius_bottom_left, radius)
        )
        // addRoundRect takes an x and a y radius per corner in the order top-left, top-right,
        // bottom-right, bottom-left; corner i fills slots 2i and 2i+1, so a 12px top-right sets
        // radii[2] and radii[3] to 12.
        corners.forEachIndexed { i, r -> radii[2 * i] = r; radii[2 * i + 1] = r }
        isCircle = a.getBoolean(R.styleable.RoundImageView_is_circle, false)
        borderPaint.strokeWidth = a.getDimension(R.styleable.RoundImageView_border_width, 0f)
        borderPaint.color = a.getColor(R.styleable.RoundImageView_border_color, 0)
        a.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is inset by half the stroke so the border, centred on the path, stays inside
        // the view: a 4px border on a 100x100 view gives bounds 2..98, and a circle of radius 48.
        val inset = borderPaint.strokeWidth / 2
        bounds.set(inset, inset, width - inset, height - inset)
        clipPath.reset()
        if (isCircle) {
            // The circle is centred on the view, and its radius comes from the shorter side so it
            // also fits a non-square view.
            clipPath.addCircle(width / 2f, height / 2f, minOf(bounds.width(), bounds.height()) / 2, Path.Direction.CW)
        } else {
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW)
        }
        // save and restore limit the clip to the image; the border is drawn after restore, so its
        // outer half is not cut away.
        canvas.save()
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
        canvas.restore()
        // A stroke width of 0 would draw a hairline, so the border is drawn only when a width was
        // set.
        if (borderPaint.strokeWidth > 0) {
            canvas.drawPath(clipPath, borderPaint)
        }
    }
}
