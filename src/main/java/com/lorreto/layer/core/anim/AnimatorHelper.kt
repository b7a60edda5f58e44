package com.lorreto.layer.core.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

/** Slide animators for a layer's content, by the view's own height (read while running, so layout may lag). */
object AnimatorHelper {
    @JvmStatic
    fun createBottomInAnim(view: View): Animator = slide(view, 1f, 0f)

    @JvmStatic
    fun createBottomOutAnim(view: View): Animator = slide(view, 0f, 1f)

    private fun slide(view: View, from: Float, to: Float): Animator = ValueAnimator.ofFloat(from, to).apply {
        duration = 250
        addUpdateListener { view.translationY = view.height * (it.animatedValue as Float) }
    }
}
