/*
 * Draws a circular progress ring with a percentage label for a value from 0 to 100. Colors, stroke
 * width, text size and starting progress come from the CircleProgressView styleable in init and
 * are pushed into the paints by updatePaints. Each public setter changes one field, reruns
 * updatePaints where a paint depends on it, and invalidates. onDraw paints a full track circle,
 * then a clockwise arc from twelve o'clock proportional to progress, then the centered label.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.lorreto.instantcamera.R

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var strokeWidth: Float = 1.8f.dp // 默认线条宽度
    private var progressColor: Int = Color.WHITE // 进度颜色
    private var textColor: Int = Color.WHITE // 文本颜色
    private var textSize: Float = 10f.sp // 默认文本大小
    private var trackColor: Int = Color.LTGRAY // 轨迹颜色
    private var progress: Float = 0f // 当前进度
    private val trackPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND // 设置线条端点为圆角
    }

    private val backgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND // 设置线条端点为圆角
    }

    private val progressPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND // 设置线条端点为圆角
    }

    private val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

        textAlign = Paint.Align.CENTER
    }

    private val rectF = RectF()
    private val drawingRect=RectF()

    private var viewBackgroundColor=0x00000000

    init {
        // Attribute values replace the field defaults above; recycle() comes after the last read
        // because the TypedArray is released for reuse.
        context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView,0,0).apply {
            progress = getFloat(R.styleable.CircleProgressView_progress, 0f)
            strokeWidth = getDimension(
                R.styleable.CircleProgressView_strokeWidth,
                5f.dp
            )
            progressColor = getColor(R.styleable.CircleProgressView_progressColor, Color.WHITE)
            textColor = getColor(R.styleable.CircleProgressView_textColor, Color.WHITE)
            textSize = getDimension(
                R.styleable.CircleProgressView_textSize,
                24f.sp)
            trackColor = getColor(R.styleable.CircleProgressView_trackColor, Color.LTGRAY)
            viewBackgroundColor  = getColor(R.styleable.CircleProgressView_progressBackgroundColor, 0x00000000)
            recycle()
        }
        // Paints are filled only after every attribute is read, so they carry the styled values.
        updatePaints()
        super.setBackgroundColor(viewBackgroundColor)
    }

    private fun adjustAlpha(color: Int, factor: Float): Int {
        return Color.argb((Color.alpha(color) * factor).toInt(), Color.red(color), Color.green(color), Color.blue(color))
    }

    private val Float.dp: Float get() = this * resources.displayMetrics.density
    private val Float.sp: Float get() = this * resources.displayMetrics.scaledDensity

    private fun updatePaints() {
        trackPaint.apply {
            color = trackColor
            // Qualified with the view because inside apply the bare name resolves to the Paint's
            // own strokeWidth.
            strokeWidth = this@CircleProgressView.strokeWidth
        }
        progressPaint.apply {
            color = progressColor
            strokeWidth = this@CircleProgressView.strokeWidth
        }
        textPaint.apply {
            color = textColor
            textSize = this@CircleProgressView.textSize
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the whole stroke inside the view, since a stroke is
        // centered on the arc's path.
        val inset = strokeWidth / 2
        drawingRect.set(inset, inset, width - inset, height - inset)
        // 绘制轨迹
        canvas.drawArc(drawingRect, 0f, 360f, false, trackPaint)


         //绘制进度
        val sweepAngle = 360 * progress / 100
        // Progress 25 gives a sweep of 90 degrees; starting at -90 puts the start at the top, and
        // the arc runs clockwise.
        canvas.drawArc(drawingRect, -90f, sweepAngle, false, progressPaint)


        // 绘制文本
        val percent = progress
        // Exactly 100 prints without a decimal; any other value keeps one, so 42.5 shows as 42.5%.
        val percentText = if (percent == 100f) {
            "100%"
        }else {
            "%.1f%%".format(percent)
        }
        // ascent is negative and descent positive, so this is the offset from the baseline to the
        // text's middle. With ascent -20 and descent 6 it is -7, and the baseline goes 7px below
        // center.
        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2f // 添加垂直居中偏移
        canvas.drawText(
            percentText,
            width / 2f,
            height / 2f - textOffset,
            textPaint
        )
    }

    override fun setBackgroundColor(color: Int) {
        viewBackgroundColor = color
        super.setBackgroundColor(color)
    }

    /**
     * Out-of-range values are clamped, so 150 draws a full ring; only a redraw is needed because
     * progress affects no paint.
     */
    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        this.progressColor = color
        updatePaints()
        invalidate()
    }

    fun setTextColor(color: Int) {
        this.textColor = color
        updatePaints()
        invalidate()
    }

    /**
     * size is in pixels, since it is copied straight to the paint's textSize.
     */
    fun setTextSize(size: Float) {
        this.textSize = size
        updatePaints()
        invalidate()
    }

    fun setStrokeWidth(width: Float) {
        this.strokeWidth = width
        updatePaints()
        invalidate()
    }

    fun setTrackColor(color: Int) {
        this.trackColor = color
        updatePaints()
        invalidate()
    }
}
