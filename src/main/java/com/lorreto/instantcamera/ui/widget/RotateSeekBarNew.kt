/*
 * Horizontal seek bar for a rotation angle from −180 to 180 degrees, stored as SeekBar progress 0
 * to 360 with 180 meaning zero. onDraw replaces the stock drawing with a flat track, a
 * primary-colored fill from the center toward the thumb, a rounded zero marker and the thumb
 * drawable placed by progress. rotationDegrees and setProgress both clamp into range, and
 * setProgress redraws on every change.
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

class RotateSeekBarNew @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    private val centerDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.getDynamicColor(
            context,
            R.attr.dynamicColorPrimary
        )
        style = Paint.Style.FILL
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ColorUtils.getDynamicColor(
            context,
            R.attr.dynamicColorPrimary
        )
        style = Paint.Style.FILL
    }

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.colorBackground)
        style = Paint.Style.FILL
    }

    /**
     * When this is null, onDraw draws no thumb at all.
     */
    private val thumbDrawable: Drawable? =
        context.getDrawable(R.drawable.custom_thumb)?.mutate()

    private var trackHeight = 4.dpToPx()

    private val progressRect = RectF()
    private val backgroundRect = RectF()

    var rotationDegrees: Float
        get() = (progress - 180).toFloat() // 原点为 180
        set(degrees) {
            // The value is clamped before the offset, and the shifted value is truncated toward
            // zero. So 45.7 stores 225 and reads back 45, while −45.7 stores 134 and reads back
            // −46.
            progress = (degrees.coerceIn(-180f, 180f) + 180).toInt()
        }

    init {
        // max is raised before progress is set, otherwise the SeekBar would clamp 180 to its
        // default maximum.
        max = 360
        progress = 180 // 默认 0 度为原点
        setWillNotDraw(false)
    }

    /**
     * super.onDraw is never called, so the platform track and thumb do not appear and everything
     * visible comes from the steps below.
     */
    override fun onDraw(canvas: Canvas) {
        val width = width
        val height = height
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom
        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom
        val centerX = paddingLeft + contentWidth / 2f

        // 绘制背景
        val trackTop = paddingTop + (contentHeight - trackHeight) / 2f
        val trackBottom = trackTop + trackHeight
        backgroundRect.set(paddingLeft.toFloat(), trackTop, (paddingLeft + contentWidth).toFloat(), trackBottom)
        canvas.drawRect(backgroundRect, backgroundPaint)

        // 绘制进度
        val angle = progress - 180 // 角度范围从 -180 到 180
        // The fraction runs from −1 to 1. Progress 270 gives angle 90 and fraction 0.5, so the
        // fill reaches a quarter of the content width right of centerX.
        val progressFraction = angle / 180f
        if (angle > 0) {
            progressRect.set(centerX, trackTop, centerX + contentWidth / 2 * progressFraction, trackBottom)
            canvas.drawRect(progressRect, progressPaint)
        } else if (angle < 0) {
            // For negative angles the computed edge becomes the left side and the center becomes
            // the right side, so left stays below right. At exactly 0 no fill is drawn.
            progressRect.set(centerX + contentWidth / 2 * progressFraction, trackTop, centerX, trackBottom)
            canvas.drawRect(progressRect, progressPaint)
        }

        // 绘制中心原点指示器
        val dotWidth = 3f.dpToPx()
        val dotHeight = 8f.dpToPx()
        val dotRadius = 2f.dpToPx()
        // The 3 × 8 dp zero marker is centered vertically on the track and drawn after the fill,
        // so it shows on top of it.
        val dotTop = paddingTop + (contentHeight - dotHeight) / 2f
        canvas.drawRoundRect(
            centerX - dotWidth / 2,
            dotTop,
            centerX + dotWidth / 2,
            dotTop + dotHeight,
            dotRadius,
            dotRadius,
            centerDotPaint
        )

        // 绘制自定义滑块
        thumbDrawable?.let {
            // The thumb spans the whole content width: progress 0 is the left edge, 180 the center
            // and 360 the right edge.
            val thumbX = paddingLeft + (progress / max.toFloat()) * contentWidth
            val thumbY = paddingTop + contentHeight / 2f
            // Half of 18 dp, used as the distance from the thumb center to each side of its
            // bounds.
            val thumbSize = 18.dpToPx() / 2 // 保持滑块大小
            it.setBounds(
                (thumbX - thumbSize).toInt(),
                (thumbY - thumbSize).toInt(),
                (thumbX + thumbSize).toInt(),
                (thumbY + thumbSize).toInt()
            )
            it.draw(canvas)
        }
    }

    override fun setProgress(progress: Int) {
        // Every write through this method, including the rotationDegrees setter, is clamped to
        // 0–360 and then redrawn.
        super.setProgress(progress.coerceIn(0, 360)) // 限制进度在 0-360 范围内
        invalidate() // 重绘
    }
}
