/*
 * Draws a vertical white line with a centred handle icon that the user drags horizontally, limited
 * to the range picLayoutLeft to picLayoutRight. Touches that land near the handle start a drag,
 * moves past the touch slop shift handlePosition, and a fast release hands the position to a
 * Scroller that FlingRunnable steps once per animation frame. Every change of position rebuilds
 * handleRect, redraws and reports the new x to positionChangeListener, except the recentring done
 * by resetToCenter.
 */
package com.lorreto.instantcamera.ui.widget



import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.Scroller

import androidx.core.view.ViewCompat

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.dpToPx

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DraggableCurtainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    fun setOnCurtainPositionChangeListener(listener: OnCurtainPositionChangeListener) {
        this.positionChangeListener = listener
    }

    /**
     * Sets the absolute x in view pixels; unlike dragging or flinging, the value is not clamped to
     * the drag bounds.
     */
    fun setHandlePosition(handlePositionNew: Float) {
        this.handlePosition = handlePositionNew
        updateHandleRect()
        invalidate()
        positionChangeListener?.onPositionChanged(handlePosition)
    }

    /**
     * Maps a ratio onto the bounds: with left 100 and right 500, ratio 0.25 gives 100 + 400 * 0.25
     * = 200. Ratios outside 0 to 1 are not clamped.
     */
    fun setPosition(ratio: Float) {
        handlePosition = picLayoutLeft + (picLayoutRight - picLayoutLeft) * ratio
        updateHandleRect()
        invalidate()
        positionChangeListener?.onPositionChanged(handlePosition)
    }

    /**
     * Inverse of setPosition; it falls back to 0.5 when the bounds have no width, for example
     * before layout.
     */
    val relativePosition: Float
        get() = if (picLayoutRight > picLayoutLeft)
            (handlePosition - picLayoutLeft) / (picLayoutRight - picLayoutLeft)
        else 0.5f

    interface OnCurtainPositionChangeListener {

        fun onPositionChanged(handleCenterX: Float)

    }

    private val curtainPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#00000000") // 透明
        style = Paint.Style.FILL
    }

    private val linePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f.dpToPx() // 线条宽度
    }

    private val handleDrawable: Drawable? = context.getDrawable(R.drawable.ic_handle)

    private val handleRect: RectF = RectF()

    /**
     * Centre x of the handle in this view's coordinates; drawing, hit testing and the listener all
     * use it.
     */
    private var handlePosition: Float = 0f

    private var lastX: Float = 0f

    private var isDragging: Boolean = false

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Drag bounds in view pixels; a right of 0 means no bounds have been set yet, which
     * onSizeChanged checks before filling in defaults.
     */
    private var picLayoutLeft: Int = 0

    private var picLayoutRight: Int = 0

    private val scroller: Scroller = Scroller(context)

    private val flingRunnable: FlingRunnable = FlingRunnable()

    private var velocityTracker: VelocityTracker? = null

    private var positionChangeListener: OnCurtainPositionChangeListener? = null

    private val handleWidth: Float = 20f.dpToPx()

    private val handleHeight: Float = 20f.dpToPx()

    private val touchExtraWidth: Float = 24f.dpToPx()

    // 定义一个内部类，实现惯性滚动的 Runnable
    inner class FlingRunnable : Runnable {
        override fun run() {
            // computeScrollOffset returns false once the fling ends or is force-finished, which
            // stops the self-reposting below.
            if (scroller.computeScrollOffset()) {
                // 获取当前滚动位置
                handlePosition = scroller.currX.toFloat()

                // 更新手柄位置，重绘视图
                updateHandleRect()
                invalidate()

                // 通知位置变化
                positionChangeListener?.onPositionChanged(handlePosition)

                // 继续下一帧的惯性滚动
                ViewCompat.postOnAnimation(this@DraggableCurtainView, this)
            }
        }
    }

    init {
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // View分离时回收资源
        velocityTracker?.recycle()
        removeCallbacks(flingRunnable)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 确保裁切区域在可见范围内
        val cropLeft = max(picLayoutLeft.toFloat(), 0f)
        // Clamping to the view keeps the curtain rectangle inside the visible area; with handle
        // 600 and a crop range of 0 to 500, the rect starts at 500 and is empty.
        val cropRight = min(picLayoutRight.toFloat(), width.toFloat())

        // 绘制手柄右侧的幕布区域
        canvas.drawRect(
            maxOf(cropLeft, minOf(handlePosition, cropRight)),
            0f,
            cropRight,
            height.toFloat(),
            curtainPaint
        )

        // 绘制白色竖线（手柄线）
        canvas.drawLine(
            handlePosition,
            0f,
            handlePosition,
            height.toFloat(),
            linePaint
        )

        // 绘制手柄
        handleDrawable?.apply {
            bounds = Rect(
                handleRect.left.toInt(),
                handleRect.top.toInt(),
                handleRect.right.toInt(),
                handleRect.bottom.toInt()
            )
            draw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Bounds default to the full width only while none have been set; after
        // setPicLayoutBounds, later size changes leave the bounds and the handle as they are.
        if (picLayoutRight == 0) {
            picLayoutLeft = 0
            picLayoutRight = w
            resetToCenter() // 统一初始化位置
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 扩大手柄的触摸区域 (上下左右)
                val extendedTouchLeft = handlePosition - handleWidth / 2 - touchExtraWidth
                val adjustedLeft = if (extendedTouchLeft < 0) 0f else extendedTouchLeft

                val extendedTouchRight = handlePosition + handleWidth / 2 + touchExtraWidth
                val adjustedRight =
                    if (extendedTouchRight > width) width.toFloat() else extendedTouchRight
                val extendedTouchTop: Float = 0f
                val extendedTouchBottom: Float = height.toFloat()

                // 判断是否点击在扩大后的手柄区域
                if (event.x in adjustedLeft..adjustedRight && event.y in extendedTouchTop..extendedTouchBottom) {
                    // A touch on the handle stops any running fling, so the finger takes over from
                    // the current position.
                    scroller.forceFinished(true)
                    removeCallbacks(flingRunnable)
                    initVelocityTracker()
                    velocityTracker?.addMovement(event)
                    lastX = event.x
                    isDragging = false
                    // 设置父视图不拦截当前触摸事件
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
                // Returning false for touches away from the handle means this view gets no further
                // events of that gesture.
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                velocityTracker?.addMovement(event)

                // lastX stays at the down point until dragging starts, so the slop test measures
                // the total movement and not a single event's step.
                val dx = event.x - lastX
                if (!isDragging && abs(dx) > touchSlop) {
                    isDragging = true
                }
                if (isDragging) {
                    // Clamped to the bounds: with left 0, right 1000, handle 990 and dx 30, the
                    // handle stops at 1000.
                    handlePosition =
                        maxOf(picLayoutLeft.toFloat(), minOf(handlePosition + dx, picLayoutRight.toFloat()))
                    updateHandleRect()
                    lastX = event.x
                    invalidate()

                    // 通知位置变化
                    positionChangeListener?.onPositionChanged(handlePosition)
                }
                return true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 恢复父视图的触摸拦截
                parent?.requestDisallowInterceptTouchEvent(false)

                // A tap that never passed the slop returns false and only releases the tracker.
                if (isDragging) {
                    handleFling(event)
                    return true
                } else {
                    // 释放 VelocityTracker
                    velocityTracker?.recycle()
                    velocityTracker = null
                    return false
                }
            }

            else -> return super.onTouchEvent(event)
        }
    }

    private fun handleFling(event: MotionEvent) {
        val vt = velocityTracker ?: return
        vt.addMovement(event)
        // Velocity is in pixels per second; only a release faster than 1000 px/s starts a fling,
        // otherwise the handle stays where the finger left it.
        vt.computeCurrentVelocity(1000)

        val velocityX = vt.xVelocity
        if (abs(velocityX) > 1000) {
            // The fling is horizontal only, with y pinned at 0, and the Scroller stops it at the
            // drag bounds.
            scroller.fling(
                handlePosition.toInt(),
                0,
                velocityX.toInt(),
                0,
                picLayoutLeft,
                picLayoutRight,
                0,
                0
            )
            ViewCompat.postOnAnimation(this, flingRunnable)
        }

        vt.recycle()
        velocityTracker = null
    }

    private fun initVelocityTracker() {
        velocityTracker = VelocityTracker.obtain()
    }

    private fun resetToCenter() {
        handlePosition = (picLayoutLeft + picLayoutRight) / 2f
        updateHandleRect()
        invalidate()
    }

    /**
     * A handleWidth by handleHeight box centred on the handle and vertically centred in the height
     * the view has at call time.
     */
    private fun updateHandleRect() {
        handleRect.set(
            handlePosition - handleWidth / 2,
            (height - handleHeight) / 2,
            handlePosition + handleWidth / 2,
            (height + handleHeight) / 2
        )
    }

    /**
     * Set the allowed drag bounds (ImageView container left/right).
     * The handle position will be reset to the center of the new range.
     */
    fun setPicLayoutBounds(left: Int, right: Int) {
        // resetToCenter does not call the listener, so observers learn of this recentring only by
        // reading relativePosition or curtainLeft.
        this.picLayoutLeft = left
        this.picLayoutRight = right

        // 发生布局改变时，在内部重置到中心位置
        resetToCenter()
    }

    /**
     * Get the center X coordinate of the drag handle.
     */
    val curtainLeft: Float
        get() = handlePosition
}
