/*
 * Defers one animation step as a Runnable. It holds a view, a t_2 target, an int value, an
 * animator listener, a duration in milliseconds, a mode and an optional view callback, and when
 * run it hands all of them to runShowAnimation or runHideAnimation.
 */
package com.lorreto.modulecommon.ui.extension

import android.animation.Animator
import android.view.View
import kotlin.jvm.internal.t_2

class DelayedViewAction(
view: View,
target: t_2,
value: Int,
listener: Animator.AnimatorListener,
durationMillis: Long,
mode: Int,
callback: ((View) -> Unit)?
) : Runnable {

    override fun run() {
        // Mode 0 picks runShowAnimation; every other value, negatives included, falls through to
        // runHideAnimation.
        when (this.mode) {
            0 -> runShowAnimation(
                this.target,
                this.view,
                this.value,
                this.listener,
                this.durationMillis,
                this.callback
            )

            else -> runHideAnimation(
                this.target,
                this.view,
                this.value,
                this.listener,
                this.durationMillis,
                this.callback
            )
        }
    }

    val view: View = view
    val target: t_2 = target
    val value: Int = value
    val listener: Animator.AnimatorListener = listener
    val durationMillis: Long = durationMillis
    val mode: Int = mode
    val callback: ((View) -> Unit)? = callback

}
