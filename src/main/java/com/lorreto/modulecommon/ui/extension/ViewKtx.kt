/*
 * Extension helpers for Android views cover visibility, enabled and selected flags, layout-size
 * setters, touch-area expansion, click throttling and several property animations. The size
 * animators (animateHeight, animateWidth, animateWidthAndHeight) create an empty ValueAnimator and
 * return it at once. They set it up and start it inside post, so the returned handle has no values
 * until the view's queued work has run. Each size-animation frame goes through height, width or
 * widthAndHeight, which rewrite layoutParams. startBezierTo snapshots the view with getViewBitmap
 * and flies that copy along the curve from calculateBezierPoint.
 */
package com.lorreto.modulecommon.ui.extension

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.IntEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import androidx.core.animation.addListener
import androidx.recyclerview.widget.RecyclerView

fun View.onAnimVisibleBottomInOut(offset: Float, onEnd: (() -> Unit)? = null) {
    // Posting delays the start until after the pending layout pass, so view.height holds the
    // measured size rather than zero.
    post { startBottomInOutAnimation(this@onAnimVisibleBottomInOut, offset, onEnd) }
}

private fun startBottomInOutAnimation(view: View, offset: Float, onEnd: (() -> Unit)?) {
    // i is the part of the height to reveal. For height 200 and offset 0.25, i is 50, so
    // translationY runs from 150 down to 0 over 500 ms.
    val i = view.height * offset
    ValueAnimator.ofFloat(view.height - i, 0F).apply {
        addUpdateListener {
            // With offset 0 the animator still runs and onEnd still fires, but translationY is
            // never changed.
            if (offset == 0F) {
                return@addUpdateListener
            }
            val animatedValue = it.animatedValue as Float
            view.translationY = animatedValue
        }
        addListener(onEnd = { onEnd?.invoke() })
        duration = 500
    }.start()
}

fun View.onTranslationYBottomInOut(slideOffset: Float) {
    // This is the non-animated counterpart. For height 200 and slideOffset 0.5, translationY is
    // 100; slideOffset 1 gives 0, which is fully in place.
    translationY = height - height * slideOffset
}

fun View.enable() {
    isEnabled = true
}

fun View.unEnable() {
    isEnabled = false
}

fun View.select() {
    isSelected = true
}

fun View.unSelect() {
    isSelected = false
}

fun View.setTouchRect(expandTouchWidth: Int) {
    // The parent must be a View, or the cast fails. Posting on the parent waits for layout, so the
    // hit rect read later is the real one.
    parent.let {
        it as View
        it.post { expandTouchRect(this, expandTouchWidth, it) }
    }
}

private fun expandTouchRect(touchView: View, expandTouchWidth: Int, parentView: View) {
    val rect = Rect()
    // getHitRect gives the child's bounds in the parent's coordinates, which is the space
    // TouchDelegate expects. For a 100×40 child at (10,20) and a width of 12, the rect becomes
    // (-2,8)-(122,72).
    touchView.getHitRect(rect)
    rect.apply {
        top -= expandTouchWidth //增加的触摸范围
        bottom += expandTouchWidth
        left -= expandTouchWidth
        right += expandTouchWidth
    }
    // A parent holds a single TouchDelegate, so calling this for a second child of the same parent
    // replaces the first child's enlarged area.
    parentView.touchDelegate = TouchDelegate(rect, touchView)
}

//View 高度属性动画，普通方式
fun View.animateHeight(
    targetValue: Int,
    duration: Long = 400,
    listener: Animator.AnimatorListener? = null,
    action: ((Float) -> Unit)? = null
): ValueAnimator? {
    // The caller gets this handle at once, but its values, listeners and start are only applied
    // once the posted block runs.
    val resultAnimator = ValueAnimator()
    post { startHeightAnimation(this, targetValue, listener, duration, action, resultAnimator) }
    return resultAnimator
}
fun View.animateWidth(
    targetValue: Int,
    duration: Long = 400,
    listener: Animator.AnimatorListener? = null,
    action: ((Float) -> Unit)? = null
): ValueAnimator? {
    val resultAnimator = ValueAnimator()
    post { startWidthAnimation(this, targetValue, listener, duration, action, resultAnimator) }
    return resultAnimator
}

/**
 * This is the quadratic Bezier (1-t)²·start + 2(1-t)t·control + t²·end. For start (0,0), control
 * (50,-100), end (100,0) and t 0.5, the result is (50,-50).
 */
fun calculateBezierPoint(t: Float, start: PointF, control: PointF, end: PointF): PointF {
    val u = 1 - t
    val tt = t * t
    val uu = u * u

    val x = uu * start.x + 2 * u * t * control.x + tt * end.x
    val y = uu * start.y + 2 * u * t * control.y + tt * end.y

    return PointF(x, y)
}

fun View.clickDelay(clickAction: () -> Unit) {
    setOnClickListener { handleDelayedClick(this, clickAction) }
}

private fun handleDelayedClick(view: View, clickAction: () -> Unit) {
    // The throttle state is shared across all views. A click on a different view from the last one
    // always runs and restarts the timer.
    if (view.hashCode() != ViewClickDelay.hash) {
        ViewClickDelay.hash = view.hashCode()
        ViewClickDelay.lastClickTime = System.currentTimeMillis()
        clickAction.invoke()
        return
    }
    // Repeat clicks on the same view run only after more than SPACE_TIME ms. Rejected clicks leave
    // lastClickTime alone, so the window counts from the last accepted click.
    if ((System.currentTimeMillis() - ViewClickDelay.lastClickTime) > ViewClickDelay.SPACE_TIME) {
        ViewClickDelay.lastClickTime = System.currentTimeMillis()
        clickAction.invoke()
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}
fun View.invisible() {
    visibility = View.INVISIBLE
}
fun View.gone() {
    visibility = View.GONE
}

fun View.isVisible(): Boolean {
    return visibility == View.VISIBLE
}
fun View.isInvisible(): Boolean {
    return visibility == View.INVISIBLE
}
fun View.isGone(): Boolean {
    return visibility == View.GONE
}

fun ViewGroup.doClickAnimator(onEnd: () -> Unit) {
    // Every child pulses at the same time with the same duration. Only the last child's animation
    // carries onEnd, and an empty group never calls it.
    for (index in 0 until childCount) {
        val childAt = getChildAt(index)
        childAt.doClickAnimator(
            if (index == childCount - 1) {
                onEnd
            } else {
                null
            }
        )
    }
}

fun View.doClickAnimator(onEnd: (() -> Unit)? = null) {
    // The keyframes 1 → 0.5 → 1 shrink the view to half size and restore it within 200 ms.
    val scaleDownX = ObjectAnimator.ofFloat(this, View.SCALE_X, 1F, 0.5f, 1F)
    val scaleDownY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1F, 0.5f, 1F)
    scaleDownX.duration = 200
    scaleDownY.duration = 200
    scaleDownX.interpolator = AccelerateDecelerateInterpolator()
    scaleDownY.interpolator = AccelerateDecelerateInterpolator()
    val scaleDown = AnimatorSet()
    scaleDown.play(scaleDownX).with(scaleDownY)
    scaleDown.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            onEnd?.invoke()
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    })
    scaleDown.start()
}

fun RecyclerView.addItemDecorationClearOld(decor: RecyclerView.ItemDecoration) {
    // Clearing every existing decoration first leaves decor as the RecyclerView's only one.
    if (itemDecorationCount > 0) {
        // 从后往前移除，避免下标移位
        for (index in itemDecorationCount - 1 downTo 0) {
            removeItemDecorationAt(index)
        }
    }
    addItemDecoration(decor)
}

fun ViewGroup.addViewAndClearOld(view: View, index: Int = -1, params: ViewGroup.LayoutParams) {
    // Removing first lets a view that is already a child move to index instead of being added
    // twice; index -1 appends it.
    removeView(view)
    addView(view, index, params)
}

fun View.parabolaTo(targetView: View, duration: Long = 5000) {
    val startPosition = IntArray(2)
    this.getLocationOnScreen(startPosition)
    val endPosition = IntArray(2)
    targetView.getLocationOnScreen(endPosition)
    // All positions are screen coordinates. The two views must differ in screen x, because the fit
    // below divides by h - start.
    val xOffset = endPosition[0] - startPosition[0]

    // Calculate coefficients a, b, and c for the parametric equation of a parabola
    val start = startPosition[0].toFloat()
    val end = endPosition[0].toFloat()
    val startY = startPosition[1].toFloat()
    // Since startY equals startPosition[1], height is always -500, so the arc passes 500 px above
    // the start at the midpoint x.
    val height = startPosition[1] - 500 - startY // Adjust the height of the arc

    val h = ((startPosition[0] + endPosition[0]) / 2).toFloat()
    // a is chosen so the parabola y = ax² + bx + c reaches the target's screen y at x = end.
    val coefficientA = (endPosition[1] - startY - height * (end - start) / (h - start)) / (end * end - start * start - (start + h) * (end - start))
    // b forces y(h) - y(start) to equal height, which places the midpoint 500 px above the start.
    val coefficientB = (-coefficientA * h * h + (height + coefficientA * start * start)) / (h - start)
    // c pins the curve to startY at x = start.
    val coefficientC = startY - coefficientA * start * start - coefficientB * start

    // Use ValueAnimator for animation
    val animator = ValueAnimator.ofFloat(0F, 1F)
    animator.duration = duration
    animator.addUpdateListener { animation ->
        val t = animation.animatedFraction

        // Calculate x and y using the parametric equation of a parabola
        val x = startPosition[0] + t * xOffset
        val y = coefficientA * x * x + coefficientB * x + coefficientC

        // Translation is measured from the start position, so it is 0 at t=0 and matches the
        // target's top-left at t=1.
        translationX = x - startPosition[0]
        translationY = y - startPosition[1]
    }
    animator.start()
}

/**
 *
 * 缩放动画
 * @param scaleValue 缩放比例
 *
 */
fun View.scaleAnim(scaleValue: Float) {
    // The view scales to scaleValue and then back to 1, 200 ms each way. The end action, and so
    // the return, runs only if the first phase ends normally.
    animate().scaleX(scaleValue).scaleY(scaleValue).setDuration(200)
        .withEndAction {
            animate().scaleX(1F).scaleY(1F).setDuration(200).start()
        }.start()
}

fun View.height(height: Int): View {
    // Existing layoutParams are reused; a view without any gets MATCH_PARENT × WRAP_CONTENT.
    // Assigning layoutParams back requests a new layout.
    val params: ViewGroup.LayoutParams = (layoutParams ?: requireNotNull(ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))) as ViewGroup.LayoutParams
    params.height = height
    layoutParams = params
    return this
}

private fun onHeightAnimationUpdate(view: View, action: ((Float) -> Unit)?, animator: ValueAnimator) {
    // animatedValue is an Int because startHeightAnimation uses setIntValues. action receives the
    // 0..1 fraction.
    view.height(animator.animatedValue as Int)
    if (action != null) {
        action.invoke(animator.animatedFraction)
    }
}

fun View.widthAndHeight(width: Int, height: Int): View {
    val params: ViewGroup.LayoutParams = (layoutParams ?: requireNotNull(ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))) as ViewGroup.LayoutParams
    params.width = width
    params.height = height
    layoutParams = params
    return this
}

fun View.width(width: Int): View {
    val params: ViewGroup.LayoutParams = (layoutParams ?: requireNotNull(ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
    ))) as ViewGroup.LayoutParams
    params.width = width
    layoutParams = params
    return this
}

private fun onWidthAnimationUpdate(view: View, action: ((Float) -> Unit)?, animator: ValueAnimator) {
    view.width(animator.animatedValue as Int)
    if (action != null) {
        action.invoke(animator.animatedFraction)
    }
}

@SuppressLint("ObsoleteSdkInt")
fun View.getViewId(): Int {
    return run {
        val viewID = id
        // The generated id is not stored on the view, so repeated calls on a view without an id
        // return different values.
        if (viewID == View.NO_ID) {
            View.generateViewId()
        } else {
            viewID
        }
    }
}

fun View.startBezierTo(
    endView: View,
    duration: Long = 800,
    curveHeight: Float = 300f,
    onAnimationEnd: (() -> Unit)? = null,
) {

    val startLoc = IntArray(2)
    val endLoc = IntArray(2)
    this.getLocationOnScreen(startLoc)
    endView.getLocationOnScreen(endLoc)

    val startX = startLoc[0].toFloat() + this.width / 2f
    val startY = startLoc[1].toFloat() + this.height / 2f

    val endX = endLoc[0].toFloat() + endView.width / 2f
    val endY = endLoc[1].toFloat() + endView.height / 2f

    val p0 = PointF(startX, startY)
    val p2 = PointF(endX, endY)
    val midX = (startX + endX) / 2
    // The control point lies above the start at the midpoint x. For centers (100,800) and
    // (500,200) with curveHeight 300, p1 is (300,500).
    val p1 = PointF(midX, startY - curveHeight)

    val flyingView = ImageView(this.context).apply {
        // The snapshot is taken now, so the source view must already be laid out with a nonzero
        // size.
        setImageBitmap(getViewBitmap(this@startBezierTo))
        layoutParams = ViewGroup.LayoutParams(
            width,
            height,
        )
    }

    val animator = ValueAnimator.ofFloat(0F, 1F)

    // 设置差值器，使动画开始和结束时速度较慢
    animator.interpolator = AccelerateDecelerateInterpolator()

    animator.addUpdateListener { animation ->
        val t = animation.animatedValue as Float
        // The curve point is the flying view's center, so half its size is subtracted to get its
        // top-left x and y.
        val point = calculateBezierPoint(t, p0, p1, p2)

        // 设置飞行视图位置
        flyingView.x = point.x - flyingView.width / 2
        flyingView.y = point.y - flyingView.height / 2

        // 设置飞行视图缩放和透明度
        val scale = 1f - 0.5f * t
        // Scale shrinks linearly from 1 to 0.5 with t, and alpha reaches 1 by t = 0.2 because of t
        // * 5.
        flyingView.scaleX = scale
        flyingView.scaleY = scale
        flyingView.alpha = Math.min(1f, t * 5)
    }

    // 使用动画监听器添加和移除飞行视图
    animator.addListener(object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            // The copy is only added when the context is an Activity. It is added with the source
            // view's layoutParams. Otherwise the animation and the callback still run with nothing
            // shown.
            if (context is Activity) {
                // 从起始位置添加，确保视图在当前视觉层级的最上方
                val container = context as Activity
                container.addContentView(flyingView, layoutParams)
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            // 从父视图中移除飞行视图
            (flyingView.parent as? ViewGroup)?.removeView(flyingView)
            // The copy is removed before the callback. The as? cast makes removal a no-op when the
            // copy was never added.
            onAnimationEnd?.invoke()
        }
    })
    animator.duration = duration
    animator.start()
}

private fun startHeightAnimation(
    view: View,
    targetHeight: Int,
    listener: Animator.AnimatorListener?,
    duration: Long,
    action: ((Float) -> Unit)?,
    animator: ValueAnimator,
): ValueAnimator {
    // The start height is read inside the posted block, so it is the laid-out height.
    animator.setIntValues(view.height, targetHeight)
    animator.addUpdateListener { onHeightAnimationUpdate(view, action, it) }
    listener?.run {
        animator.addListener(listener)
    }
    animator.duration = duration
    animator.start()
    return animator
}

private fun startWidthAnimation(
    view: View,
    targetWidth: Int,
    listener: Animator.AnimatorListener?,
    duration: Long,
    action: ((Float) -> Unit)?,
    animator: ValueAnimator,
): ValueAnimator {
    // This mirrors startHeightAnimation for width. The given animator is filled in and started, so
    // the handle from animateWidth becomes live.
    animator.setIntValues(view.width, targetWidth)
    animator.addUpdateListener { onWidthAnimationUpdate(view, action, it) }
    listener?.run {
        animator.addListener(listener)
    }
    animator.duration = duration
    animator.start()
    return animator
}

fun View.animateWidthAndHeight(
    targetWidth: Int,
    targetHeight: Int,
    duration: Long = 400,
    listener: Animator.AnimatorListener? = null,
    action: ((Float) -> Unit)? = null,
): ValueAnimator? {
    val resultAnimator = ValueAnimator()
    post {
        val startHeight = this.height
        val heightEvaluator = IntEvaluator()
        val animator = resultAnimator
        // The animator drives width, so cHeight holds the animated width. Height follows the same
        // fraction through IntEvaluator, so both reach their targets together.
        animator.setIntValues(this.width, targetWidth)
        animator.addUpdateListener { animation ->
            val cHeight = animation.animatedValue as Int
            // For width 100→300, height 50→150 and fraction 0.5, the frame sets 200×100.
            val evaluateR = heightEvaluator.evaluate(animation.animatedFraction, startHeight, targetHeight)
            this.widthAndHeight(cHeight, evaluateR)
            if (action != null) {
                action.invoke(animation.animatedFraction)
            }
        }
        listener?.run {
            animator.addListener(listener)
        }
        animator.duration = duration
        animator.start()
    }
    return resultAnimator
}

fun getViewBitmap(view: View): Bitmap {
    view.isDrawingCacheEnabled = true
    // The bitmap matches the view's current size, and Bitmap.createBitmap rejects a zero width or
    // height. The view is drawn straight onto a Canvas over it.
    val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    view.draw(canvas)
    view.isDrawingCacheEnabled = false
    return bitmap
}
