package com.lorreto.kdtablayout.widget.indicator

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.lorreto.kdtablayout.KDTabLayout
import com.lorreto.kdtablayout.widget.KDTab
import com.lorreto.kdtablayout.widget.KDTabIndicator

/**
 * A rounded bar at the bottom of the tabs. [mode]: 0 spans the tab, 1 is [indicatorWidth] wide, 2 spans the
 * tab's content. During a switch the leading edge follows [endInterpolator] and the trailing edge
 * [startInterpolator], so the bar stretches and catches up. Sizes are in dp.
 */
class KDRecIndicator(tabLayout: KDTabLayout) : KDTabIndicator(tabLayout) {
    var indicatorHeight = 2f
    var indicatorWidth = 20f
    var cornerRadius = 0f
    var color = 0
    var mode = MODE_TAB
    var startInterpolator: Interpolator = LinearInterpolator()
    var endInterpolator: Interpolator = LinearInterpolator()

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private fun dp(value: Float) = value * tabLayout.resources.displayMetrics.density

    private fun span(tab: KDTab): Pair<Float, Float> {
        val center = (tab.left + tab.right) / 2f
        val half = when (mode) {
            MODE_FIXED -> dp(indicatorWidth) / 2
            MODE_CONTENT -> tab.contentWidth / 2
            else -> tab.width / 2f
        }
        return center - half to center + half
    }

    override fun draw(canvas: Canvas, from: KDTab, to: KDTab, fraction: Float) {
        val (fromLeft, fromRight) = span(from)
        val (toLeft, toRight) = span(to)
        val forward = toLeft >= fromLeft
        val leftF = (if (forward) startInterpolator else endInterpolator).getInterpolation(fraction)
        val rightF = (if (forward) endInterpolator else startInterpolator).getInterpolation(fraction)
        val bottom = to.bottom.toFloat()
        rect.set(
            fromLeft + (toLeft - fromLeft) * leftF, bottom - dp(indicatorHeight),
            fromRight + (toRight - fromRight) * rightF, bottom
        )
        paint.color = color
        canvas.drawRoundRect(rect, dp(cornerRadius), dp(cornerRadius), paint)
    }

    companion object {
        const val MODE_TAB = 0
        const val MODE_FIXED = 1
        const val MODE_CONTENT = 2
    }
}
