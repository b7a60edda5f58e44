/*
 * Draws a vertical three-step progress list: a status icon per step joined by dashed lines, a
 * title, a rounded progress bar with a percentage for the first two steps, and a printing icon
 * beside the third. init fills steps with three titles. The public setters replace entries with
 * modified copies and invalidate, while currentStepIndex and isAllCompleted decide the colours and
 * icons in onDraw. A self-reposting Runnable advances the printing icon's rotation angle every 16
 * ms once the current index reaches 2. It is posted in init and onAttachedToWindow and removed in
 * onDetachedFromWindow. onMeasure computes height from the fixed dimensions plus padding, and
 * width from the spec with a minimum.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ColorUtils
import androidx.appcompat.content.res.AppCompatResources

class StepProgressView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * getDrawable results are forced non-null, so construction throws if any of these resources
     * cannot be loaded.
     */
    private var printingIconDrawable: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.ic_priting)!!
    private var completeStepDrawable: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.complete_step)!!
    private var defaultStepDrawable: Drawable =
        AppCompatResources.getDrawable(context, R.drawable.default_step)!!

    /**
     * 步骤数据类
     */
    data class Step(
        val title: String,
        val progress: Float = 0f // 进度值 0-1，只有前两个步骤有用
    )

    /**
     * Holds exactly three entries after init, and no method adds or removes any. onDraw indexes
     * steps[i] for every i in stepYPositions, so it relies on at least three entries.
     */
    private val steps = mutableListOf<Step>()

    /**
     * setCurrentStep keeps this within 0..size-1. markAllCompleted sets it to size (3), one past
     * the last index, so every i <= currentStepIndex test in onDraw passes.
     */
    private var currentStepIndex = 0
    private var isAllCompleted = false // 全部完成标志

    // 颜色 - 使用R中的颜色资源
    private var activeColor = Color.parseColor("#FF5A8C")
    /**
     * activeColor and inactiveColor above are overwritten in init; these three stay fixed.
     */
    private val textColor = Color.parseColor("#333333")
    private val grayTextColor = Color.parseColor("#666666")
    private val progressBgColor = Color.parseColor("#F7F7F7")
    private var inactiveColor = Color.parseColor("#CCCCCC")

    // 尺寸 - 使用dp单位
    private val lineLength = dpToPx(174f) // 垂直连接线长度
    private val stepLineLength = dpToPx(60f) // 步骤间连接线长度
    private val linePadding = dpToPx(2f) // 线和连接点之间的间距
    private val lineWidth = dpToPx(1f) // 连接线宽度
    private val circleRadius = dpToPx(10f) // 连接点半径
    private val titleTextSize = dpToPx(16f) // 标题字体大小（转换为px）
    /**
     * Converted with scaledDensity, so the percentage follows the user's font scale, while the
     * title is sized in dp.
     */
    private val percentTextSize = spToPx(15f) // 百分比字体大小（使用sp）
    private val titleToCircleSpacing = dpToPx(12f) // 标题和连接点间距（转换为px）
    private val titleToProgressSpacing = dpToPx(12f) // 标题下方间距（转换为px）
    private val progressWidth = dpToPx(226f) // 进度条宽度
    private val progressHeight = dpToPx(12f) // 进度条高度
    private val progressCornerRadius = dpToPx(6f) // 进度条圆角
    private val textAreaWidth = dpToPx(39f) // 右侧文字区域宽度
    private val progressToTextSpacing = dpToPx(14f) // 进度条和文字间距

    // 画笔
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressBgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val percentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val spinnerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val spinnerStrokeWidth = dpToPx(2f)

    // 旋转动画（通过重复绘制实现）
    private val rotationRunnable = object : Runnable {
        // Reposts itself every 16 ms regardless of step, but only advances the angle and redraws
        // when currentStepIndex is at least 2. At 10 degrees per tick, a full turn takes 36 ticks,
        // about 0.58 s.
        override fun run() {
            // 当前步骤索引达到2时才旋转打印图标
            if (currentStepIndex >= 2) {
                printingIconRotationAngle += 10f
                if (printingIconRotationAngle >= 360f) {
                    printingIconRotationAngle = 0f
                }
                invalidate()
            }
            postDelayed(this, 16) // 60fps
        }
    }

    // 旋转动画相关变量
    private var rotationAngle = 0f // 未使用

    // 打印图标旋转动画
    private var printingIconRotationAngle = 0f

    /**
     * activeColor must be assigned before the paint blocks below, because each paint copies the
     * colour value at the moment it is set.
     */
    init {
        inactiveColor = context.getColor(R.color.colorFont4)
        activeColor = ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)

        linePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = lineWidth
            // Dashes are 4dp on and 4dp off.
            pathEffect = DashPathEffect(
                floatArrayOf(dpToPx(4f), dpToPx(4f)), 0f
            )
            color = activeColor
        }

        progressPaint.apply {
            style = Paint.Style.FILL
            color = activeColor
        }

        progressBgPaint.apply {
            style = Paint.Style.FILL
            color = progressBgColor
        }

        textPaint.apply {
            textSize = titleTextSize

            // This colour is overwritten per step in onDraw.
            color = textColor
        }

        percentPaint.apply {
            textSize = percentTextSize
            // 使用动态颜色
            color =
                ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
        }

        spinnerPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = spinnerStrokeWidth
            strokeCap = Paint.Cap.ROUND
            color = activeColor
        }

        // 初始化默认数据
        val step1Title = context.getString(R.string.firmware_step_download)
        val step2Title = context.getString(R.string.firmware_step_push)
        val step3Title = context.getString(R.string.firmware_step_reboot_wait)
        steps.addAll(
            listOf(
                Step(step1Title), // 固件下载
                Step(step2Title),   // 固件推送
                Step(step3Title)             // 重启等待
            )
        )

        // 启动旋转动画
        post(rotationRunnable)
    }

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }

    private fun spToPx(sp: Float): Float {
        // scaledDensity includes the system font scale, unlike density.
        return sp * resources.displayMetrics.scaledDensity
    }

    fun setStepTitle(index: Int, title: String) {
        // An out-of-range index is ignored without error.
        if (index in steps.indices) {
            steps[index] = steps[index].copy(title = title)
            invalidate()
        }
    }

    fun setStep1Title(title: String) = setStepTitle(0, title)

    fun setStep2Title(title: String) = setStepTitle(1, title)

    fun setStep3Title(title: String) = setStepTitle(2, title)

    // 设置步骤2的进度（专门为步骤2设计）
    fun setPushProgress(progress: Int) {
        if (steps.size > 1) {
            // The value is clamped and turned into a fraction, so 42 becomes 0.42 and 150 becomes
            // 1.0.
            val progressFraction = progress.coerceIn(0, 100).toFloat() / 100f
            steps[1] = steps[1].copy(progress = progressFraction)
            invalidate()
        }
    }

    // 设置步骤1的进度（专门为步骤1设计）
    fun setDownloadProgress(progress: Int) {
        if (steps.isNotEmpty()) {
            // Same clamping and conversion as setPushProgress, applied to the first step.
            val progressFraction = progress.coerceIn(0, 100).toFloat() / 100f
            steps[0] = steps[0].copy(progress = progressFraction)
            invalidate()
        }
    }

    // 标记全部步骤为完成
    fun markAllCompleted() {
        isAllCompleted = true
        // With the index at 3, titles stay dark and the rotation keeps running, because 3 >= 2.
        currentStepIndex = steps.size // 设置为超过最后一步的值
        invalidate()
    }

    fun setCurrentStep(index: Int) {
        // For three steps this clamps to 0..2. isAllCompleted is not reset here, so after
        // markAllCompleted the lines and status icons stay active.
        currentStepIndex = index.coerceIn(0, steps.size - 1)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 重新启动旋转动画
        removeCallbacks(rotationRunnable)
        post(rotationRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 停止旋转动画
        removeCallbacks(rotationRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Dot centres are 2*circleRadius + stepLineLength + 2*linePadding = 84dp apart: at
        // paddingTop + 10dp, 94dp and 178dp.
        val centerX = paddingStart + circleRadius

        // 计算每个步骤的Y位置
        val stepYPositions = listOf(
            paddingTop + circleRadius, // 第一个连接点
            paddingTop + circleRadius + stepLineLength + linePadding * 2 + circleRadius * 2, // 第二个连接点
            paddingTop + circleRadius + stepLineLength + linePadding * 2 + stepLineLength + linePadding * 2 + circleRadius * 4 // 第三个连接点
        )

        // 绘制连接线
        for (i in 0 until stepYPositions.size - 1) {
            // 线颜色：如果全部完成或当前步骤使用活跃色，否则使用灰色
            val lineColor = if (isAllCompleted || i < currentStepIndex) activeColor
            else inactiveColor
            // Line i joins dot i to dot i+1 and turns active once the current index passes i. Its
            // ends are trimmed by circleRadius + linePadding, so each dashed segment is 84 - 24 =
            // 60dp long.
            linePaint.color = lineColor
            val y1 = stepYPositions[i] + circleRadius + linePadding
            val y2 = stepYPositions[i + 1] - circleRadius - linePadding
            canvas.drawLine(centerX, y1, centerX, y2, linePaint)
        }

        // 绘制连接点和内容
        for (i in stepYPositions.indices) {
            val y = stepYPositions[i]

            // The current step already shows the completed drawable, not only the earlier ones.
            val defaultStep = if (isAllCompleted || i <= currentStepIndex) {
                completeStepDrawable
            } else {
                defaultStepDrawable
            }
            defaultStep.setBounds(
                (centerX - circleRadius).toInt(),
                (y - circleRadius).toInt(),
                (centerX + circleRadius).toInt(),
                (y + circleRadius).toInt()
            )
            defaultStep.draw(canvas)

            val textX = centerX + circleRadius + titleToCircleSpacing
            // Offsetting the baseline by half the height of a capital letter vertically centres
            // the title on its dot.
            val textY = y + getTextHeight(textPaint) / 2

            // Title colour depends only on currentStepIndex, not on isAllCompleted.
            textPaint.color = if (i <= currentStepIndex) textColor else grayTextColor
            canvas.drawText(steps[i].title, textX, textY, textPaint)

            // 绘制右侧内容
            if (i < 2) {
                // 前两个步骤绘制进度条
                val progressRightBound =
                    width - paddingRight - textAreaWidth - progressToTextSpacing
                // The bar's centre sits circleRadius + 12dp below the dot centre. It spans from
                // textX to progressRightBound, leaving textAreaWidth plus 14dp on the right for
                // the percentage.
                val progressY = y + circleRadius + titleToProgressSpacing
                val progressBgRect = RectF(
                    textX,
                    progressY - progressHeight / 2,
                    progressRightBound,
                    progressY + progressHeight / 2
                )
                canvas.drawRoundRect(
                    progressBgRect, progressCornerRadius, progressCornerRadius, progressBgPaint
                )

                // 绘制进度
                val progress = steps[i].progress
                // The fill width is the stored fraction of the bar length, so progress 0 gives a
                // zero-width rect.
                val progressRect = RectF(
                    textX,
                    progressY - progressHeight / 2,
                    textX + (progressRightBound - textX) * progress,
                    progressY + progressHeight / 2
                )
                canvas.drawRoundRect(
                    progressRect, progressCornerRadius, progressCornerRadius, progressPaint
                )

                // toInt truncates, so 0.429 is shown as 42%.
                val percent = (progress * 100).toInt()
                val percentText = "${percent}%"
                // textXPos below reduces to width - paddingRight - textWidth, so the text's right
                // edge always sits on the right padding edge.
                val textWidth = percentPaint.measureText(percentText)

                // 百分比文字右对齐绘制在右侧文字区域内，与进度条垂直居中
                val textXPos =
                    (width - paddingRight).toFloat() - textAreaWidth + (textAreaWidth - textWidth)
                val textYPos = progressY + getTextHeight(percentPaint) / 2
                canvas.drawText(percentText, textXPos, textYPos, percentPaint)
            } else if (currentStepIndex >= 2) {
                // 进入步骤3后，在步骤3右侧绘制旋转的打印图标
                // 使用drawable图标，添加旋转动画
                val iconSize = dpToPx(20f)

                //获取titie的宽度，可以让icon跟着宽度移动，但是以标题的x的位置为绘制起点
                val titleWidth = textPaint.measureText(steps[i].title)

                val marginStart = dpToPx(16f)

                // The icon starts 16dp after the measured end of the title, so it moves with the
                // title's length. It is vertically centred on the dot.
                val iconX1 = textX + titleWidth + marginStart

                val iconY1 = y - iconSize / 2

                // The canvas is saved, rotated about the icon's own centre by translating there,
                // rotating and translating back, then restored so later drawing is not rotated.
                canvas.save()

                val centerXPos = iconX1 + iconSize / 2

                val centerYPos = y

                // 应用旋转变换
                canvas.translate(centerXPos, centerYPos)

                canvas.rotate(printingIconRotationAngle)

                canvas.translate(-centerXPos, -centerYPos)

                printingIconDrawable.setBounds(
                    iconX1.toInt(),
                    iconY1.toInt(),
                    (iconX1 + iconSize).toInt(),
                    (iconY1 + iconSize).toInt()
                )
                printingIconDrawable.draw(canvas)
                canvas.restore()
            } else {
                // Before the index reaches 2, the same icon is drawn at the same place without
                // rotation.
                val iconSize = dpToPx(20f)
                val titleWidth = textPaint.measureText(steps[i].title)
                val marginStart = dpToPx(16f)
                val iconX1 = textX + titleWidth + marginStart
                val iconY1 = y - iconSize / 2
                printingIconDrawable.setBounds(
                    iconX1.toInt(),
                    iconY1.toInt(),
                    (iconX1 + iconSize).toInt(),
                    (iconY1 + iconSize).toInt()
                )
                printingIconDrawable.draw(canvas)
            }
        }
    }

    /**
     * Measures the letter A, so the height is a fixed cap height independent of the actual text.
     */
    private fun getTextHeight(paint: Paint): Float {
        val bounds = Rect()
        paint.getTextBounds("A", 0, 1, bounds)
        return bounds.height().toFloat()
    }

    /**
     * Height is lineLength + 2*circleRadius + titleToProgressSpacing + progressHeight, which is
     * 174 + 20 + 12 + 12 = 218dp, plus vertical padding. resolveSize then applies the height spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 计算基于其他属性的高度，而不是宽度
        val height =
            (lineLength + circleRadius * 2 + titleToProgressSpacing + progressHeight + paddingTop + paddingBottom).toInt()

        // 设置高度为计算值
        val measuredHeight = resolveSize(height, heightMeasureSpec)

        // 宽度不小于内容的最小宽度
        val minWidth = (circleRadius * 2 + titleToCircleSpacing + dpToPx(200f)).toInt() // 增加最小宽度以容纳内容
        // The spec size is used when larger than minWidth (20 + 12 + 200 = 232dp), otherwise
        // minWidth. resolveSize then returns an EXACTLY size unchanged and caps an AT_MOST size at
        // the spec.
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val measuredWidth = resolveSize(
            if (minWidth < widthSize) widthSize else minWidth, widthMeasureSpec
        )

        setMeasuredDimension(measuredWidth, measuredHeight)
    }
}
