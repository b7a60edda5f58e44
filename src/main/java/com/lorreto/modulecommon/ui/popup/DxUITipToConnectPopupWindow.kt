/*
 * Shows a full-width tip banner near the top of an activity, which slides down and fades in, then
 * leaves by sliding up and fading out. It closes through the connect button (after onConnectClick
 * runs), an upward swipe, a 10-second main-thread timer or a direct dismiss call. The animated
 * exits all go through dismissWithAnimation, guarded by isDismissing, and each close path removes
 * the pending timer so it cannot fire on a closed window.
 */
package com.lorreto.modulecommon.ui.popup

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorreto.modulecommon.R

class DxUITipToConnectPopupWindow(
    context: Context,
    private val onConnectClick: () -> Unit
) : PopupWindow(context) {

    private val popupView: View = LayoutInflater.from(context).inflate(R.layout.top_popup_layout, null)
    private val btnConnect: TextView = popupView.findViewById(R.id.btnConnect)

    // 自动消失处理器
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as one instance so removeCallbacks can find and cancel the exact task that postDelayed
     * queued.
     */
    private val autoDismissRunnable = Runnable { dismissWithAnimation() }
    private var startY = 0f
    /**
     * Set once an exit animation starts, so further swipes, clicks or the timer do not start a
     * second one; show clears it so a reshown banner can animate out again.
     */
    private var isDismissing = false

    init {
        setContentView(popupView)
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT)
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT)
        // The content view becomes a FrameLayout wrapping popupView, so the 20dp horizontal
        // padding insets the banner from the screen edges; at density 2 that is 40px a side.
        this.contentView = FrameLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setPadding(dpToPx(context, 20f), 0, dpToPx(context, 20f), 0)
            addView(popupView)
        }

        // 设置不可聚焦
        this.isFocusable = false
        // 设置点击外部可取消
        this.isOutsideTouchable = true
        // 设置背景为空，防止出现黑色背景
        this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // 设置阴影
        this.elevation = 0f

        btnConnect.setOnClickListener {
            onConnectClick()
            dismissWithAnimation()
        }

        // 添加触摸和手势检测
        popupView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // 记录手指按下的位置
                    startY = event.rawY
                    // 重置计时器
                    resetAutoDismissTimer()
                    // Consuming ACTION_DOWN is what lets the following ACTION_MOVE events reach
                    // this listener.
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    // 计算手指滑动的距离，如果是向上滑动超过100像素，则视为取消
                    val deltaY = event.rawY - startY
                    // Only upward motion counts: pressing at rawY 500 and moving to 390 gives
                    // -110, which dismisses, while moving to 420 gives -80 and leaves the banner
                    // up.
                    if (deltaY < -100f) {
                        dismissWithAnimation()
                        true
                    } else {
                        false
                    }
                }
                else -> false
            }
        }
    }

    // 显示 PopupWindow
    fun show(activity: Activity) {
        isDismissing = false
        // 获取显示区域的顶部位置
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))

        // 计算50dp对应的像素值
        val yOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, activity.resources.displayMetrics).toInt()

        // 显示 Popup，设置顶部位置
        showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, yOffset)

        // 设置初始位置和透明度（用于入场动画）
        popupView.translationY = -popupView.measuredHeight.toFloat()
        // The banner starts one measured height above its final place and fully transparent, using
        // the height from the measure call at the top of show, and the 300ms animation brings it
        // to translation 0 and alpha 1.
        popupView.alpha = 0f

        // 启动自上而下的入场动画
        popupView.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .start()

        // 启动计时器，自动消失
        startAutoDismissTimer()
    }

    // 实现 dismissWithAnimation
    private fun dismissWithAnimation() {
        if (isDismissing) return
        isDismissing = true
        handler.removeCallbacks(autoDismissRunnable)
        // Slides up by the laid-out height while the separate alpha animator fades over the same
        // 300ms; only this animator's end triggers dismiss.
        val animator = ObjectAnimator.ofFloat(popupView, "translationY", 0f, -popupView.height.toFloat())
        animator.duration = 300
        animator.interpolator = AccelerateInterpolator()

        val alphaAnimator = ObjectAnimator.ofFloat(popupView, "alpha", 1f, 0f)
        alphaAnimator.duration = 300

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                dismiss()
            }
        })

        animator.start()
        alphaAnimator.start()
    }

    /**
     * Truncates to whole pixels: 20dp at density 2.625 is 52.5, giving 52.
     */
    private fun dpToPx(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    // 重置自动消失计时器
    private fun resetAutoDismissTimer() {
        // Removing first keeps a single pending auto-dismiss, so each touch restarts the full 10
        // seconds.
        handler.removeCallbacks(autoDismissRunnable)
        startAutoDismissTimer()
    }

    // 启动自动消失计时器
    private fun startAutoDismissTimer() {
        handler.postDelayed(autoDismissRunnable, 10000) // 10秒后自动消失
    }

    /**
     * Also reached from the exit animation's end, so the timer is cancelled however the window
     * closes.
     */
    override fun dismiss() {
        handler.removeCallbacks(autoDismissRunnable)
        super.dismiss()
    }

    override fun isShowing(): Boolean {
        return super.isShowing()
    }
}
