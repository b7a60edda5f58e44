/*
 * Seek bar for a zoom factor from 0.1x to 10.0x in 0.1 steps, stored as progress 0 to 99 where
 * progress p means (p + 1) / 10. onDraw draws a gray track, red fill, blue dot and black-ringed
 * white thumb, with the dot placed at the 1.0x position instead of the middle. setScale rounds and
 * clamps a factor into progress, currentScale converts it back, and setProgress clamps and
 * redraws.
 */
package com.lorreto.instantcamera.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar
import kotlin.math.roundToInt

class ScaleSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.seekBarStyle
) : AppCompatSeekBar(context, attrs, defStyleAttr) {

    // 中心点圆点的画笔
    private val centerDotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLUE
        style = Paint.Style.FILL
    }

    // 进度条的画笔
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        style = Paint.Style.FILL
    }

    // 背景的画笔
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        style = Paint.Style.FILL
    }

    // 新拖动按钮的画笔
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.FILL
        strokeWidth = 2f
    }

    // 中心点圆点的半径（圆角）
    private var centerDotRadius = 20f

    // 自定义进度条高度（扁平化）
    private var trackHeight = 10f

    // 拖动按钮的半径
    private var thumbRadius = 15f

    // 自定义绘制矩形
    private val progressRect = RectF()
    private val backgroundRect = RectF()

    // 设置范围为 0.1x 到 10x，步长为 0.1
    companion object {
        private const val MIN_SCALE = 1  // 最小放大倍率
        private const val MAX_SCALE = 100  // 最大放大倍率
        private const val ORIGIN_SCALE = 10  // 原点
        private const val INTERNAL_MIN = 0
        // This gives 99 steps, so progress 0 is 0.1x and progress 99 is 10.0x.
        private const val INTERNAL_MAX = MAX_SCALE - MIN_SCALE
        // This gives progress 9, and (9 + 1) / 10 = 1.0x.
        private const val INTERNAL_ORIGIN = ORIGIN_SCALE - MIN_SCALE
    }

    init {
        // max is set before progress so the default maximum cannot clip the start value of 9.
        this.max = INTERNAL_MAX
        this.progress = INTERNAL_ORIGIN // 设置初始进度为 9，即原点 1.0x
        setWillNotDraw(false)
    }

    // 计算当前真实放大倍率
    val currentScale: Float
        get() {
            // Progress 22 gives (22 + 1) / 10 = 2.3.
            return ((progress + MIN_SCALE).toFloat()) / 10
        }

    // 绘制进度条、背景和中心点圆点
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // super.onDraw is not called, so only the shapes drawn below are visible.
        val width = width
        val height = height
        val paddingLeft = paddingLeft
        val paddingRight = paddingRight
        val paddingTop = paddingTop
        val paddingBottom = paddingBottom

        val contentWidth = width - paddingLeft - paddingRight
        val contentHeight = height - paddingTop - paddingBottom

        // 中心点位置
        val centerX = paddingLeft + contentWidth * 0.09090909f
        val centerY = paddingTop + contentHeight / 2f

        // 绘制背景扁平条
        val trackTop = paddingTop + (contentHeight - trackHeight) / 2f
        val trackBottom = trackTop + trackHeight
        backgroundRect.set(
            paddingLeft.toFloat(), trackTop, (paddingLeft + contentWidth).toFloat(), trackBottom
        )
        canvas.drawRect(backgroundRect, backgroundPaint)

        // 绘制进度条
        val scale = currentScale // 根据当前进度计算放大倍率
        // Position over 0–99: progress 49 (5.0x) lands at about 0.495 of the width, and progress 9
        // lands on centerX.
        val progressFraction = (progress.toFloat()) / INTERNAL_MAX

        if (scale > ORIGIN_SCALE / 10f) {
            // 中心原点到进度的绘制
            progressRect.set(
                centerX, trackTop, paddingLeft + contentWidth * progressFraction, trackBottom
            )
            canvas.drawRect(progressRect, progressPaint)
        } else if (scale < ORIGIN_SCALE / 10f) {
            // 从进度到中心原点的绘制
            progressRect.set(
                paddingLeft + contentWidth * progressFraction, trackTop, centerX, trackBottom
            )
            canvas.drawRect(progressRect, progressPaint)
        }

        // 中心原点圆点
        canvas.drawCircle(centerX, centerY, centerDotRadius, centerDotPaint)

        // 绘制拖动按钮（新样式）
        val thumbX = paddingLeft + contentWidth * progressFraction
        // The shared thumbPaint ends each frame in stroke mode, so fill style and white must be
        // restored before the body is drawn.
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = Color.WHITE
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)

        // 黑色边框
        thumbPaint.style = Paint.Style.STROKE
        // The ring reuses the 2 px strokeWidth set at creation and the same 15 px radius as the
        // body.
        thumbPaint.color = Color.BLACK
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)
    }

    // 重写 setProgress 方法，控制 SeekBar 的范围
    override fun setProgress(progress: Int) {
        // Progress is clamped to 0–99 here, so setScale and direct calls both stay inside the zoom
        // range.
        super.setProgress(progress.coerceIn(INTERNAL_MIN, INTERNAL_MAX))
        invalidate() // 强制重绘
    }

    // 手动设置当前放大倍率，调整进度条
    fun setScale(scale: Float) {
        // 先按 0.1 步长取整
        val roundedScale = (scale * 10).roundToInt() / 10f
        // setScale(2.34) rounds to 2.3 and gives 23 − 1 = 22. setScale(15f) is clamped to 10.0 and
        // gives 99. setScale(0f) is clamped to 0.1 and gives 0.
        val progressValue = ((roundedScale.coerceIn(MIN_SCALE / 10f, MAX_SCALE / 10f) * 10).roundToInt() - MIN_SCALE)
        progress = progressValue.coerceIn(INTERNAL_MIN, INTERNAL_MAX)
    }
}
