/*
 * Draws a banner library page indicator as a row of dots, with the current page as a wider pill in
 * the theme's primary color and every other page as a small white circle. The banner reports page
 * count and position through onPageChanged and onPageSelected. These store the values in pageCount
 * and currentPosition and ask the inner view to remeasure or redraw. The inner view's onMeasure
 * and onDraw then read the same two fields to size and paint the row.
 */
package com.lorreto.instantcamera.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ColorUtils
import com.lorreto.modulecommon.utils.dpToPx
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.Indicator
import kotlin.math.max

class OvalSelectedIndicator(private val context: Context) : Indicator {

    private var pageCount = 0
    private var currentPosition = 0

    private val indicatorView = object : View(context) {
        private val paintSelected = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
            style = Paint.Style.FILL
        }
        private val paintNormal = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
        private val circleDiameter = 6f.dpToPx()
        private val ovalWidth = 12f.dpToPx()
        private val ovalHeight = 6f.dpToPx()
        private val spacing = 6f.dpToPx()

        override fun onDraw(canvas: Canvas) {
            // Each page gets a slot of max(12, 6) + 6 = 18 dp, and cx is the middle of that slot,
            // so page 2 is centered at 2 × 18 + 6 = 42 dp.
            val totalViewWidth = max(ovalWidth, circleDiameter) + spacing
            for (i in 0 until pageCount) {
                val cx = (i * totalViewWidth + max(ovalWidth, circleDiameter) / 2)
                if (i == currentPosition) {
                    // A corner radius of half the 6 dp height turns the 12 dp rectangle into a
                    // pill, and it shares the 3 dp center line with the circles.
                    canvas.drawRoundRect(cx - ovalWidth / 2, 0f, cx + ovalWidth / 2, ovalHeight, ovalHeight / 2, ovalHeight / 2, paintSelected)
                } else {
                    canvas.drawCircle(cx, ovalHeight / 2, circleDiameter / 2, paintNormal)
                }
            }
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The trailing gap is dropped, so 3 pages measure 3 × 18 − 6 = 48 dp wide; the
            // parent's measure specs are ignored.
            val totalWidth = max(0f, pageCount * (max(ovalWidth, circleDiameter) + spacing) - spacing)
            setMeasuredDimension(totalWidth.toInt(), ovalHeight.toInt())
        }
    }

    /**
     * Multiplies by the screen density, so 6f at density 3 gives 18 px.
     */
    private fun Float.dpToPx(): Float {
        val scale = context.resources.displayMetrics.density
        return this * scale
    }

    override fun getIndicatorConfig(): IndicatorConfig {
        return IndicatorConfig()
    }

    /**
     * The as? cast skips both assignments while the view has no FrameLayout parameters.
     */
    override fun getIndicatorView(): View {
        (indicatorView.layoutParams as? FrameLayout.LayoutParams)?.gravity =
            Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        (indicatorView.layoutParams as? FrameLayout.LayoutParams)?.bottomMargin = 6.dpToPx().toInt()
        return indicatorView
    }

    override fun onPageChanged(count: Int, currentPosition: Int) {
        this.pageCount = count
        this.currentPosition = currentPosition
        // A new count changes the measured width, so layout must run again before the redraw.
        indicatorView.requestLayout()
        indicatorView.invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 不需要额外处理
    }

    override fun onPageSelected(position: Int) {
        this.currentPosition = position
        // Only the highlighted slot moves and the width stays the same, so a redraw is enough.
        indicatorView.invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {
        // 不需要额外处理
    }
}
