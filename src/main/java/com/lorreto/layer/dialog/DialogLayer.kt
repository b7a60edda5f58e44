/*
 * Rebuilds the dialog's view tree on each show: the root FrameLayout is cleared and then gets a
 * full-size dim view and the content, placed with a copy of its layout params. Show fades the dim
 * view in and starts the in animator. Dismiss fades it out; when an out animator exists, removing
 * the root waits until it ends, otherwise the root goes at once. Every setting comes from the
 * DialogLayerKtx extensions and is read only when the layer is shown.
 */
package com.lorreto.layer.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lorreto.layer.core.Layer

/**
 * A dialog over the window: a dimmed background (a tap on it dismisses when cancelable on touch outside) and the
 * content view placed by gravity, below the status bar when asked; the content animators run on show and dismiss.
 */
class DialogLayer(context: Context) : Layer(context) {
    internal var contentView: View? = null
    internal var dimAmount = 0f
    internal var gravity = Gravity.CENTER
    internal var avoidStatusBar = false
    internal var cancelableOnTouchOutside = false
    internal var inAnimation: ((DialogLayer, View) -> Animator?)? = null
    internal var outAnimation: ((DialogLayer, View) -> Animator?)? = null

    /**
     * One view made on the activity and reused across shows; removeAllViews detaches it and onShow
     * adds it back.
     */
    private val background by lazy { View(activity) }

    override val root: FrameLayout by lazy { FrameLayout(activity) }

    override fun onShow() {
        val content = contentView ?: return
        root.removeAllViews()
        // Example: dimAmount 0.6 gives black at alpha 153 of 255.
        background.setBackgroundColor(Color.argb((dimAmount * 255).toInt(), 0, 0, 0))
        background.setOnClickListener { if (cancelableOnTouchOutside) dismiss() }
        root.addView(background, FrameLayout.LayoutParams(-1, -1))
        (content.parent as? ViewGroup)?.removeView(content)
        // Copying the content's params keeps its own size; without params it spans the width and
        // wraps its height (-1, -2).
        val params = FrameLayout.LayoutParams(content.layoutParams ?: ViewGroup.LayoutParams(-1, -2))
        params.gravity = gravity
        if (avoidStatusBar) {
            val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
            params.topMargin += insets?.getInsets(WindowInsetsCompat.Type.statusBars())?.top ?: 0
        }
        // Clickable content takes taps on itself, so they don't fall through to the background,
        // whose click may dismiss.
        content.isClickable = true
        root.addView(content, params)
        background.alpha = 0f
        background.animate().alpha(1f).setDuration(200).start()
        inAnimation?.invoke(this, content)?.start()
    }

    override fun onHide(done: () -> Unit) {
        background.animate().alpha(0f).setDuration(200).start()
        // Null when there is no content view or no out animator.
        val out = contentView?.let { outAnimation?.invoke(this, it) }
        if (out == null) {
            done()
            return
        }
        out.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) = done()
        })
        out.start()
    }
}
