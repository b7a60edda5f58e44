/*
 * Draws a seek bar centred on the middle of its 0..100 range, filling the track outward from the
 * centre toward the thumb. scaleValue maps progress onto -5..5 in steps of 0.1. The init block
 * fixes max at 100 and progress at 50, and onDraw, scaleValue and setScaleValue all assume that
 * midpoint of 50. Every progress change, from setScaleValue or a drag, goes through the overridden
 * setProgress, which clamps and invalidates. onDraw never calls super.onDraw, so it paints the
 * whole bar itself: background track, centred fill, a centre marker and the thumb drawable.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ColorUtils
import com.lorreto.modulecommon.utils.dpToPx

class ScaleSeekBarNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 2130970039 // 默认样式属性
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val backgroundPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.colorBackground)
            style = Paint.Style.FILL
        }

    private val progressPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color =
                ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
            style = Paint.Style.FILL
        }

    private val centerDotPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color =
                ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
            style = Paint.Style.FILL
        }

    /**
     * Track thickness in pixels; the background and fill rectangles both use it, so they always
     * share the same top and bottom.
     */
    private var trackHeight = 4.dpToPx().toInt()

    private val progressRect = RectF()
    private val backgroundRect = RectF()

    /**
     * mutate() keeps state changes on this drawable from reaching other users of the same
     * resource. If the resource fails to load the value is null and no thumb is drawn.
     */
    private val thumbDrawable: Drawable? =
        context.getDrawable(R.drawable.custom_thumb)?.mutate()

    /**
     * max is set before progress so that 50 is exactly the centre; setWillNotDraw(false) makes
     * sure onDraw is called.
     */
    init {
        max = 100
        progress = 50
        setWillNotDraw(false)
    }

    /**
     * Progress 50 gives 0, 100 gives 5.0, 0 gives -5.0, and 73 gives 2.3.
     */
    val scaleValue: Float
        get() = (progress - 50) / 10f

    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        val centerX = paddingLeft + availableWidth / 2f
        // centerY is the top edge of the track, not its middle. For example, availableHeight 40px
        // and trackHeight 8px give a top 16px below the padding, which vertically centres the 8px
        // track.
        val centerY = paddingTop + (availableHeight - trackHeight) / 2f

        backgroundRect.set(
            paddingLeft.toFloat(),
            centerY,
            (paddingLeft + availableWidth).toFloat(),
            centerY + trackHeight
        )
        canvas.drawRect(backgroundRect, backgroundPaint)

        // Signed offset from the centre. Dividing by the half-range of 50 gives a fraction in
        // -1..1.
        val progressValue = progress - 50
        val scale = 50f

        if (progressValue > 0) {

            // availableWidth / 2 is integer division, so odd widths round down. For example, width
            // 301 at progress 75 gives 150 * 0.5 = 75px of fill to the right of centerX.
            val progressWidth = availableWidth / 2 * (progressValue / scale)
            progressRect.set(
                centerX,
                centerY,
                centerX + progressWidth,
                centerY + trackHeight
            )
            canvas.drawRect(progressRect, progressPaint)
        } else if (progressValue < 0) {
            // Here progressWidth is negative, so endX lies left of the centre. The rect is passed
            // as endX..centerX to keep left smaller than right.
            val progressWidth = availableWidth / 2 * (progressValue / scale)
            val endX = centerX + progressWidth
            progressRect.set(
                endX,
                centerY,
                centerX,
                centerY + trackHeight
            )
            canvas.drawRect(progressRect, progressPaint)
        }

        // The zero marker is 3dp by 8dp. It is centred on the padded area independently of the
        // track, so it stands out above and below the thinner track.
        val dotWidth = 3f.dpToPx()
        val dotHeight = 8f.dpToPx()
        val dotX = centerX - dotWidth / 2
        val dotY = paddingTop + (availableHeight - dotHeight) / 2f
        canvas.drawRoundRect(
            dotX,
            dotY,
            dotX + dotWidth,
            dotY + dotHeight,
            2f.dpToPx(),
            2f.dpToPx(),
            centerDotPaint
        )

        // The thumb position uses progress/max across the full available width, so 50 lands on the
        // zero marker. The thumb is an 18dp square centred on that point.
        thumbDrawable?.let { thumb ->
            val progressRatio = progress.toFloat() / max
            val thumbX = paddingLeft + availableWidth * progressRatio
            val thumbY = paddingTop + availableHeight / 2f
            val thumbSize = 18.dpToPx().toInt()
            val halfThumbSize = thumbSize / 2

            thumb.setBounds(
                (thumbX - halfThumbSize).toInt(),
                (thumbY - halfThumbSize).toInt(),
                (thumbX + halfThumbSize).toInt(),
                (thumbY + halfThumbSize).toInt()
            )
            thumb.draw(canvas)
        }
    }

    override fun setProgress(progress: Int) {
        // Values are clamped to 0..100 before reaching the base class. invalidate is needed
        // because all drawing happens in the custom onDraw.
        super.setProgress(progress.coerceIn(0, 100))
        invalidate()
    }

    fun setScaleValue(scale: Float) {
        // The scale is clamped to -5..5, then scaled by 10 and shifted by 50. toInt truncates
        // toward zero, so 2.37 becomes 73.7 and then 73, and -1.25 becomes 37.5 and then 37.
        setProgress(((scale.coerceIn(-5f, 5f) * 10) + 50).toInt())
    }
}
