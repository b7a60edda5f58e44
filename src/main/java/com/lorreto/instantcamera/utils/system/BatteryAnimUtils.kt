/*
 * Makes a view blink by animating its alpha, keeping one animator per view in a shared map so a
 * second start is ignored and stop can find and cancel it.
 */
package com.lorreto.instantcamera.utils.system

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.LinearInterpolator

object BatteryAnimUtils {

    /**
     * Holds each view until stopBatteryBlink removes its entry.
     */
    private val animators = mutableMapOf<View, ObjectAnimator>()

    fun startBatteryBlink(view: View) {
        // 如果已经在闪烁，不重复启动
        if (animators[view]?.isRunning == true) return

        // Fades from 1 to 0 in one second and back in reverse, so one full blink takes two
        // seconds.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).apply {
            duration = 1000L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
            interpolator = LinearInterpolator()
        }

        animators[view] = animator
        animator.start()
    }

    fun stopBatteryBlink(view: View) {
        animators[view]?.cancel()
        animators.remove(view)
        view.alpha = 1f // 恢复原状
    }
}
