package com.lorreto.kdtablayout

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.lorreto.kdtablayout.widget.KDTab
import com.lorreto.kdtablayout.widget.KDTabIndicator

/**
 * A row of tabs from a [KDTabAdapter] with an indicator that slides to the current tab while the old tab fades
 * to its normal look and the new one to its selected look. Tab mode 0 gives every tab the same share of the
 * width, mode 1 lets each tab take its own width.
 */
class KDTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private var tabMode = TAB_MODE_SPREAD
    private var adapter: KDTabAdapter? = null
    private var indicator: KDTabIndicator? = null
    private var animator: ValueAnimator? = null
    private var fromIndex = 0
    private var fraction = 1f

    var currentItem = 0
        private set

    private val strip = object : LinearLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            val from = getChildAt(fromIndex) as? KDTab ?: return
            val to = getChildAt(currentItem) as? KDTab ?: return
            indicator?.draw(canvas, from, to, fraction)
        }
    }

    init {
        strip.orientation = LinearLayout.HORIZONTAL
        addView(strip, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setTabMode(mode: Int) {
        tabMode = mode
        updateTabs(this)
    }

    fun setContentAdapter(adapter: KDTabAdapter) {
        this.adapter?.tabLayout = null
        this.adapter = adapter
        adapter.tabLayout = this
        updateTabs(this)
    }

    /** Moves the selection to [index]; an index outside the tabs is ignored. */
    fun setCurrentItem(index: Int, smooth: Boolean = true) {
        if (index < 0 || index >= strip.childCount || index == currentItem) return
        animator?.cancel()
        fromIndex = currentItem
        currentItem = index
        if (!smooth) {
            setFraction(1f)
            return
        }
        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 250
            addUpdateListener { setFraction(it.animatedValue as Float) }
            start()
        }
    }

    private fun setFraction(value: Float) {
        fraction = value
        for (i in 0 until strip.childCount) {
            val tab = strip.getChildAt(i) as KDTab
            tab.selectedProgress = when (i) {
                currentItem -> value
                fromIndex -> 1f - value
                else -> 0f
            }
        }
        strip.invalidate()
    }

    companion object {
        const val TAB_MODE_SPREAD = 0
        const val TAB_MODE_WRAP = 1

        /** Rebuilds the tabs and the indicator from the layout's adapter, keeping the current item if it exists. */
        @JvmStatic
        fun updateTabs(layout: KDTabLayout) {
            val adapter = layout.adapter ?: return
            layout.animator?.cancel()
            layout.strip.removeAllViews()
            layout.indicator = adapter.createIndicator()
            val count = adapter.getTabCount()
            for (i in 0 until count) {
                val params = if (layout.tabMode == TAB_MODE_SPREAD) {
                    LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                } else {
                    LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                }
                layout.strip.addView(adapter.createTab(i), params)
            }
            layout.currentItem = layout.currentItem.coerceIn(0, maxOf(count - 1, 0))
            layout.fromIndex = layout.currentItem
            layout.setFraction(1f)
        }
    }
}
