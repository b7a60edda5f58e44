/*
 * Seek bar for a whole-degree angle from −180 to 180, kept internally as progress 0 to 360 where
 * 180 means zero. onDraw paints everything itself in fixed colors and pixel sizes: a gray track, a
 * red fill between the center and the thumb, a blue center dot, and a white thumb with a black
 * ring. setAngle and currentAngle convert between degrees and progress, and the overridden
 * setProgress clamps and redraws.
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

class RotationSeekBar @JvmOverloads constructor(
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

    // 最大旋转角度值（180 度范围）
    companion object {
        private const val MAX_ANGLE = 180 // 右极限
        private const val MIN_ANGLE = -180 // 左极限
        private const val ORIGIN_ANGLE = 0 // 原点
        private const val STEP_SIZE = 1 // 每次步进的角度值

        // 新的原点位置为 180
        private const val INTERNAL_ORIGIN = 180
        private const val INTERNAL_MIN = 0   // 对应原 -180
        private const val INTERNAL_MAX = 360 // 对应原 180
    }

    init {
        // 初始化 SeekBar，最大值设置为 360（加 180 偏移处理负数角度）
        max = INTERNAL_MAX
        // This comes after max = INTERNAL_MAX so that the default maximum cannot clip the start
        // value.
        progress = INTERNAL_ORIGIN // 设置初始进度为 180，即原点 0
        setWillNotDraw(false)
    }

    // 计算当前真实角度
    val currentAngle: Int
        get() = progress - INTERNAL_ORIGIN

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
        val centerX = paddingLeft + contentWidth / 2f
        val centerY = paddingTop + contentHeight / 2f

        // 绘制背景扁平条
        val trackTop = paddingTop + (contentHeight - trackHeight) / 2f
        val trackBottom = trackTop + trackHeight
        backgroundRect.set(
            paddingLeft.toFloat(), trackTop, (paddingLeft + contentWidth).toFloat(), trackBottom
        )
        canvas.drawRect(backgroundRect, backgroundPaint)

        // 绘制进度条
        val angle = currentAngle // 根据当前进度计算角度
        // The fraction is taken over the whole 0–360 range, not measured from the center. Progress
        // 270 (angle 90) gives 0.75, so the fill spans from centerX to three quarters of the
        // content width.
        val progressFraction = progress.toFloat() / INTERNAL_MAX

        if (angle > ORIGIN_ANGLE) {
            // 中心原点到进度的绘制
            progressRect.set(
                centerX, trackTop, paddingLeft + contentWidth * progressFraction, trackBottom
            )
            canvas.drawRect(progressRect, progressPaint)
        } else if (angle < ORIGIN_ANGLE) {
            // 从进度到中心原点的绘制
            progressRect.set(
                paddingLeft + contentWidth * progressFraction, trackTop, centerX, trackBottom
            )
            // Progress 90 (angle −90) gives 0.25, so this fill runs from a quarter of the width up
            // to the center. Angle 0 draws no fill.
            canvas.drawRect(progressRect, progressPaint)
        }

        // 绘制中心点圆点
        canvas.drawCircle(centerX, centerY, centerDotRadius, centerDotPaint)

        // 绘制拖动按钮（新样式）
        val thumbX = paddingLeft + contentWidth * progressFraction
        // The single thumbPaint switches between fill and stroke every frame. Style and color must
        // be reset here, or this fill would reuse the black stroke settings from the previous
        // frame.
        thumbPaint.style = Paint.Style.FILL
        thumbPaint.color = Color.WHITE
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)

        // 黑色边框
        thumbPaint.style = Paint.Style.STROKE
        // The ring uses the 2 px strokeWidth set when the paint was created and is centered on the
        // same 15 px radius.
        thumbPaint.color = Color.BLACK
        canvas.drawCircle(thumbX, centerY, thumbRadius, thumbPaint)
    }

    // 手动设置当前角度，调整进度条
    fun setAngle(angle: Int) {
        // 角度转换为内部进度值
        val progressValue = angle.coerceIn(MIN_ANGLE, MAX_ANGLE) + INTERNAL_ORIGIN
        // setAngle(−45) stores 135, and setAngle(500) is clamped to 180 and stores 360.
        progress = progressValue
    }

    // 重写 setProgress 方法，控制 SeekBar 的范围
    override fun setProgress(progress: Int) {
        // Progress is clamped to 0–360 here, so direct setProgress calls stay inside the angle
        // range as well.
        super.setProgress(progress.coerceIn(INTERNAL_MIN, INTERNAL_MAX))
        invalidate() // 强制重绘
    }
}
