package com.lorreto.layer.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup

/**
 * A view shown over an activity's window: show() adds [root] to the decor view above the layers of a lower
 * level, dismiss() removes it (after [onHide] has run) and tells the onDismiss listeners.
 */
abstract class Layer(val context: Context) {
    internal var level = 0
    internal var cancelableOnKeyBack = false
    internal val dismissListeners = mutableListOf<() -> Unit>()

    protected val activity: Activity = generateSequence(context) { (it as? ContextWrapper)?.baseContext }
        .filterIsInstance<Activity>().first()

    protected abstract val root: View

    var isShown = false
        private set

    fun show() {
        if (isShown) return
        isShown = true
        (root.parent as? ViewGroup)?.removeView(root)
        val decor = activity.window.decorView as ViewGroup
        var index = decor.childCount
        for (i in 0 until decor.childCount) {
            val other = decor.getChildAt(i).tag
            if (other is Layer && other.level > level) {
                index = i
                break
            }
        }
        root.tag = this
        decor.addView(root, index, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        if (cancelableOnKeyBack) {
            root.isFocusableInTouchMode = true
            root.requestFocus()
            root.setOnKeyListener { _, keyCode, event ->
                (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP).also { if (it) dismiss() }
            }
        }
        onShow()
    }

    fun dismiss() {
        if (!isShown) return
        isShown = false
        onHide {
            if (isShown) return@onHide
            (root.parent as? ViewGroup)?.removeView(root)
            dismissListeners.toList().forEach { it() }
        }
    }

    protected open fun onShow() {}

    /** Runs [done] once the layer may be removed; the default removes it at once. */
    protected open fun onHide(done: () -> Unit) = done()
}
