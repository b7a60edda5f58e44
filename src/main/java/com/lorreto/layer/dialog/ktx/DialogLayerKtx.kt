/*
 * Chainable setters for DialogLayer's internal fields. Each returns the same layer, and the values
 * take effect the next time the layer is shown.
 */
package com.lorreto.layer.dialog.ktx

import android.animation.Animator
import android.view.View
import com.lorreto.layer.dialog.DialogLayer

fun DialogLayer.contentView(view: View): DialogLayer = apply { contentView = view }

/** Dims the window behind the dialog by 60 %. */
fun DialogLayer.backgroundDimDefault(): DialogLayer = apply { dimAmount = 0.6f }

fun DialogLayer.gravity(gravity: Int): DialogLayer = apply { this.gravity = gravity }

fun DialogLayer.avoidStatusBar(avoid: Boolean): DialogLayer = apply { avoidStatusBar = avoid }

fun DialogLayer.cancelableOnTouchOutside(cancelable: Boolean): DialogLayer = apply { cancelableOnTouchOutside = cancelable }

/**
 * Either lambda may return null: then no animator runs on show, and on dismiss the root is removed
 * at once.
 */
fun DialogLayer.contentAnimator(
    inAnimation: (DialogLayer, View) -> Animator?,
    outAnimation: (DialogLayer, View) -> Animator?
): DialogLayer = apply {
    this.inAnimation = inAnimation
    this.outAnimation = outAnimation
}
