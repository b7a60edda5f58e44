package com.lorreto.layer.overlay

import android.content.Context
import android.graphics.Rect
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.lorreto.layer.core.Layer
import kotlin.math.abs

/**
 * A floating view over the window that can be dragged and tapped. It appears at defPercentX/Y of the free
 * space (the size of the fraction counts, the sign only which side it enters from), fading and scaling from the
 * def values to the normal ones. After a drag it snaps to the nearest allowed edge (snapEdge bits: 1 left, 2
 * top, 4 right, 8 bottom); after lowProfileDelay without a touch it dims and shrinks to the low-profile values
 * and, with setOutside(true), slides lowProfileIndent of its width past the edge it sits on. Padding and margin
 * keep it off the window's edges; pivotY is a percentage of its height.
 */
class OverlayLayer(context: Context) : Layer(context) {
    private var overlayView: View? = null
    internal var snapEdge = 0
    internal var onClick: ((OverlayLayer, View) -> Unit)? = null
    internal var onLongClick: ((OverlayLayer, View) -> Unit)? = null
    private var outside = false
    private var defPercentX = 0f
    private var defPercentY = 0f
    private var defAlpha = 1f
    private var defScale = 1f
    private var normalAlpha = 1f
    private var normalScale = 1f
    private var lowProfileDelay = 0L
    private var lowProfileAlpha = 1f
    private var lowProfileScale = 1f
    private var lowProfileIndent = 0f
    private var pivotYPercent = 50f
    private val padding = Rect()
    private val margin = Rect()
    private val lowProfileTask = OverlayTask(this, 0)
    private val snapTask = OverlayTask(this, 1)

    override val root: FrameLayout by lazy { FrameLayout(activity) }

    fun setOverlayView(view: View) = apply { overlayView = view }
    fun setOutside(outside: Boolean) = apply { this.outside = outside }
    fun setDefPercentX(percent: Float) = apply { defPercentX = percent }
    fun setDefPercentY(percent: Float) = apply { defPercentY = percent }
    fun setDefAlpha(alpha: Float) = apply { defAlpha = alpha }
    fun setDefScale(scale: Float) = apply { defScale = scale }
    fun setNormalAlpha(alpha: Float) = apply { normalAlpha = alpha }
    fun setNormalScale(scale: Float) = apply { normalScale = scale }
    fun setLowProfileDelay(delay: Long) = apply { lowProfileDelay = delay }
    fun setLowProfileAlpha(alpha: Float) = apply { lowProfileAlpha = alpha }
    fun setLowProfileScale(scale: Float) = apply { lowProfileScale = scale }
    fun setLowProfileIndent(indent: Float) = apply { lowProfileIndent = indent }
    fun setPaddingLeft(px: Int) = apply { padding.left = px }
    fun setPaddingTop(px: Int) = apply { padding.top = px }
    fun setPaddingRight(px: Int) = apply { padding.right = px }
    fun setPaddingBottom(px: Int) = apply { padding.bottom = px }
    fun setMarginLeft(px: Int) = apply { margin.left = px }
    fun setMarginTop(px: Int) = apply { margin.top = px }
    fun setMarginRight(px: Int) = apply { margin.right = px }
    fun setMarginBottom(px: Int) = apply { margin.bottom = px }
    fun setPivotY(percent: Float) = apply { pivotYPercent = percent }

    private val minX get() = (padding.left + margin.left).toFloat()
    private val minY get() = (padding.top + margin.top).toFloat()
    private fun maxX(v: View) = (root.width - padding.right - margin.right - v.width).toFloat()
    private fun maxY(v: View) = (root.height - padding.bottom - margin.bottom - v.height).toFloat()

    override fun onShow() {
        val view = overlayView ?: return
        if (view.parent == null) root.addView(view)
        view.alpha = defAlpha
        view.scaleX = defScale
        view.scaleY = defScale
        val gestures = GestureDetector(activity, object : GestureDetector.SimpleOnGestureListener() {
            override fun onDown(e: MotionEvent) = true
            override fun onSingleTapUp(e: MotionEvent) = true.also { onClick?.invoke(this@OverlayLayer, view) }
            override fun onLongPress(e: MotionEvent) {
                onLongClick?.invoke(this@OverlayLayer, view)
            }

            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, dx: Float, dy: Float): Boolean {
                view.x = (view.x - dx).coerceIn(minX, maxOf(minX, maxX(view)))
                view.y = (view.y - dy).coerceIn(minY, maxOf(minY, maxY(view)))
                return true
            }
        })
        view.setOnTouchListener { _, event ->
            gestures.onTouchEvent(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    root.removeCallbacks(lowProfileTask)
                    view.animate().alpha(normalAlpha).scaleX(normalScale).scaleY(normalScale).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    root.post(snapTask)
                    scheduleLowProfile()
                }
            }
            true
        }
        root.post {
            view.pivotX = view.width / 2f
            view.pivotY = view.height * pivotYPercent / 100f
            view.x = minX + abs(defPercentX) * (maxX(view) - minX)
            view.y = minY + abs(defPercentY) * (maxY(view) - minY)
            view.animate().alpha(normalAlpha).scaleX(normalScale).scaleY(normalScale).start()
            scheduleLowProfile()
        }
    }

    override fun onHide(done: () -> Unit) {
        root.removeCallbacks(lowProfileTask)
        root.removeCallbacks(snapTask)
        done()
    }

    private fun scheduleLowProfile() {
        root.removeCallbacks(lowProfileTask)
        if (lowProfileDelay > 0) root.postDelayed(lowProfileTask, lowProfileDelay)
    }

    /** The x (or y) of the nearest edge allowed by snapEdge, or the current one when neither side is. */
    private fun snapTarget(pos: Float, min: Float, max: Float, lowBit: Int, highBit: Int): Float {
        val low = snapEdge and lowBit != 0
        val high = snapEdge and highBit != 0
        return when {
            low && high -> if (pos - min <= max - pos) min else max
            low -> min
            high -> max
            else -> pos
        }
    }

    private fun snapToEdge() {
        val view = overlayView ?: return
        view.animate()
            .x(snapTarget(view.x, minX, maxX(view), EDGE_LEFT, EDGE_RIGHT))
            .y(snapTarget(view.y, minY, maxY(view), EDGE_TOP, EDGE_BOTTOM))
            .start()
    }

    private fun enterLowProfile() {
        val view = overlayView ?: return
        val indent = if (outside) lowProfileIndent * view.width else 0f
        val x = when (view.x) {
            minX -> view.x - indent
            maxX(view) -> view.x + indent
            else -> view.x
        }
        view.animate().alpha(lowProfileAlpha).scaleX(lowProfileScale).scaleY(lowProfileScale).x(x).start()
    }

    companion object {
        const val EDGE_LEFT = 1
        const val EDGE_TOP = 2
        const val EDGE_RIGHT = 4
        const val EDGE_BOTTOM = 8

        /** Action 0 of OverlayTask: the low-profile look. */
        @JvmStatic
        fun runActionZero(layer: OverlayLayer) = layer.enterLowProfile()

        /** Every other action of OverlayTask: snap to the nearest allowed edge. */
        @JvmStatic
        fun runDefaultAction(layer: OverlayLayer) = layer.snapToEdge()
    }
}
