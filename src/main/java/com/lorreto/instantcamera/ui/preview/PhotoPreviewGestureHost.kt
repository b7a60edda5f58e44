/*
 * Decides, for each touch event before it reaches the children, whether the parent may intercept
 * it. A down blocks the parent. Once a single-finger move passes touch slop, horizontal drags are
 * handed to the parent and vertical ones kept, while multi-touch re-blocks it and a zoomed-in
 * PhotoView leaves the current state alone. Up or cancel releases the block, and the zoom level is
 * read from the child with id photoView on every event.
 */
package com.lorreto.instantcamera.ui.preview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.github.chrisbanes.photoview.PhotoView
import com.lorreto.instantcamera.R
import kotlin.math.abs

/**
 * 图片预览手势宿主容器。
 *
 * 协调父容器的事件拦截：
 * - 单指横向滑动超过阈值时，允许父容器拦截
 * - 放大查看时不改变拦截状态
 * - 多指手势时禁止父容器拦截，交由 PhotoView 处理
 * - ACTION_UP/CANCEL 时恢复父容器拦截
 */
class PhotoPreviewGestureHost @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Down position in this view's coordinates; every later move is measured against it.
     */
    private var initialX = 0f
    private var initialY = 0f
    /**
     * Last decision sent to the parent, so requestDisallowInterceptTouchEvent is called only when
     * it changes; reset at each gesture boundary.
     */
    private var hasReleasedParentIntercept = false

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // Runs before super so the parent's intercept flag is set before the children see the
        // event.
        handleParentIntercept(event)
        return super.dispatchTouchEvent(event)
    }

    private fun handleParentIntercept(event: MotionEvent) {
        val parent = parent ?: return
        val photoView = findPhotoView()
        // Without a PhotoView the scale counts as 1, so swipes can still go to the parent.
        val currentScale = photoView?.scale ?: 1f

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.x
                initialY = event.y
                hasReleasedParentIntercept = false
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                if (event.pointerCount > 1) {
                    hasReleasedParentIntercept = false
                    parent.requestDisallowInterceptTouchEvent(true)
                    return
                }

                // While zoomed in, whatever state was set earlier stays, so PhotoView can keep
                // panning.
                if (currentScale > 1f) {
                    return
                }

                val deltaX = event.x - initialX
                val deltaY = event.y - initialY

                // Example: with touchSlop 8, a move of dx 5, dy 3 is ignored; dx 20, dy 6 counts
                // as horizontal and releases the parent.
                if (abs(deltaX) <= touchSlop && abs(deltaY) <= touchSlop) {
                    return
                }

                val shouldReleaseToParent = abs(deltaX) > abs(deltaY)
                // A drag that turns vertical again flips the flag back and re-blocks the parent.
                if (shouldReleaseToParent != hasReleasedParentIntercept) {
                    hasReleasedParentIntercept = shouldReleaseToParent
                    parent.requestDisallowInterceptTouchEvent(!shouldReleaseToParent)
                }
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                hasReleasedParentIntercept = false
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                hasReleasedParentIntercept = false
                // False so the parent starts the next gesture able to intercept as usual.
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    private fun findPhotoView(): PhotoView? {
        return findViewById(R.id.photoView)
    }
}
