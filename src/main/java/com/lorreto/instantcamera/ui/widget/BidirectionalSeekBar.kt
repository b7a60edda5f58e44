/*
 * Draws a seek bar whose value runs from -100 to 100 around a center mark, storing it as SeekBar
 * progress 0 to 200 with 100 as zero. getBidirectionalProgress and setBidirectionalProgress shift
 * by 100 between the two ranges, and the setProgress override clamps to 0..200 and redraws. onDraw
 * replaces the standard look: it does not call super, and it paints a full-width background track,
 * a fill from the center toward the thumb, a small rounded center mark, then the thumb drawable,
 * each layer over the one before.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ColorUtils
import com.lorreto.modulecommon.utils.dpToPx

class BidirectionalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 2130970039, // 默认样式属性
) : AppCompatSeekBar(context, attrs, defStyleAttr) {
    private val centerDotPaint:Paint
    private val progressPaint:Paint
    private val backgroundPaint:Paint

    private val thumbPaint: Paint
    /**
     * Nullable: if the resource cannot be loaded, the thumb step in onDraw is skipped and no thumb
     * appears; mutate() gives this view its own drawable state.
     */
    private val thumbDrawable: Drawable?
    private var centerDotRadius: Float = 20f
    private var trackHeight = 4.dpToPx()
    private  var thumbRadius: Float = 15f
    private  val progressRect =RectF()
    private val backgroundRect = RectF()

    init {
        centerDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
            style = Paint.Style.FILL
        }

        progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
            style = Paint.Style.FILL
        }

        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = context.getColor(R.color.colorBackground)
            style = Paint.Style.FILL
        }

        thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
           color = Color.WHITE
            style = Paint.Style.FILL
            strokeWidth = 2f
        }
        thumbDrawable = context.getDrawable(R.drawable.custom_thumb)?.mutate()
        // The helpers below hardcode the offset 100 and the range 200, so they match the drawing
        // only while max stays 200.
        max = 200  // 设置总范围0-200，对应实际值-100到100
        progress = 100  // 设置初始进度为中间（对应实际值0）
        setWillNotDraw(false) // 确保绘制
    }

    // 获取双向进度
    fun getBidirectionalProgress(): Int {
        return progress - 100  // 将0-200转换为-100到100
    }

    // 设置双向进度
    fun setBidirectionalProgress(value: Int) {
        // Out-of-range input is clamped first, so 150 becomes 100 and stores progress 200, and -30
        // stores 70. The assignment goes through the setProgress override, which redraws.
        progress = (value.coerceIn(-100, 100) + 100)  // 将-100到100转换为0-200
    }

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
        val centerY = paddingTop + availableHeight / 2f
        val trackHalfHeight = trackHeight / 2f
        val backgroundTop = centerY - trackHalfHeight
        val backgroundBottom = centerY + trackHalfHeight

        // 1. 绘制背景轨道
        backgroundRect.set(
            paddingLeft.toFloat(),
            backgroundTop,
            (paddingLeft + availableWidth).toFloat(),
            backgroundBottom
        )
        canvas.drawRect(backgroundRect, backgroundPaint)

        // 2. 绘制进度条（从中心到左右两侧）
        val progressValue = progress - 100 // 范围调整为 -100~100
        // With availableWidth 400 and progress 150, progressValue is 50, ratio 0.5 and half width
        // 200 * 0.5 = 100, so the fill spans centerX to centerX + 100.
        val progressRatio = progressValue / 100f
        val progressHalfWidth = (availableWidth / 2) * progressRatio

        when {
            progressValue > 0 -> {
                progressRect.set(
                    centerX,
                    backgroundTop,
                    centerX + progressHalfWidth,
                    backgroundBottom
                )
                canvas.drawRect(progressRect, progressPaint)
            }
            // For negative values the half width is negative, so centerX + progressHalfWidth
            // becomes the left edge; at exactly 0 no fill is drawn.
            progressValue < 0 -> {
                progressRect.set(
                    centerX + progressHalfWidth,
                    backgroundTop,
                    centerX,
                    backgroundBottom
                )
                canvas.drawRect(progressRect, progressPaint)
            }
        }

        // 3. 绘制中心点指示器
        val dotWidth = 3.0f.dpToPx()
        val dotHeight = 8.0f.dpToPx()
        val dotCornerRadius = 2.0f.dpToPx()
        val dotLeft = centerX - dotWidth / 2
        val dotTop = centerY - dotHeight / 2
        canvas.drawRoundRect(
            dotLeft,
            dotTop,
            dotLeft + dotWidth,
            dotTop + dotHeight,
            dotCornerRadius,
            dotCornerRadius,
            centerDotPaint
        )

        // 4. 绘制 Thumb
        thumbDrawable?.let { drawable ->
            val thumbCenterX = paddingLeft + availableWidth * (progress.toFloat() / max)
            // The thumb center maps progress linearly across the content width: 100 of 200 lands
            // on centerX, 0 on the left padding edge and 200 on the right one. The local
            // thumbRadius gives a fixed 18dp diameter.
            val thumbCenterY = centerY
            val thumbRadius = (18.dpToPx() / 2).toFloat()
            val thumbLeft = (thumbCenterX - thumbRadius).toInt()
            val thumbTop = (thumbCenterY - thumbRadius).toInt()
            val thumbRight = (thumbCenterX + thumbRadius).toInt()
            val thumbBottom = (thumbCenterY + thumbRadius).toInt()
            drawable.setBounds(thumbLeft, thumbTop, thumbRight, thumbBottom)
            drawable.draw(canvas)
        }
    }

    /**
     * Every progress change, including assignments to the progress property, passes through here,
     * so it is clamped and the custom drawing is refreshed.
     */
    override fun setProgress(progress: Int) {
        val validProgress = progress.coerceIn(0, 200)  // 限制在0-200范围内
        super.setProgress(validProgress)
        invalidate()
    }
}
