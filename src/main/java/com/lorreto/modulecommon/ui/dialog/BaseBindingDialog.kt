/*
 * A DialogFragment base whose subclasses inflate a view binding and fill it in initView. initView
 * runs from onCreateView, before onStart, so it may still change dialogConfig. onStart then
 * applies the config: the cancel flags, a transparent window background, the window size, and
 * either the plain gravity or a screen position taken from the anchor view. setAnchor and config
 * changes made later wait for the next onStart.
 */
package com.lorreto.modulecommon.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's view-binding dialogs: initView fills [dialogConfig], which onStart applies to the window.
 */
abstract class BaseBindingDialog<VB : ViewBinding> : DialogFragment() {

    class DialogConfig {
        /**
         * Passed to Window.setLayout, so these take pixel sizes or the WRAP_CONTENT and
         * MATCH_PARENT constants.
         */
        var width: Int = WindowManager.LayoutParams.WRAP_CONTENT
        var height: Int = WindowManager.LayoutParams.WRAP_CONTENT
        var gravity: Int = Gravity.CENTER
        /** Where the dialog sits against the anchor view: Gravity.TOP above it, otherwise below. */
        var anchorGravity: Int = Gravity.BOTTOM
        /**
         * Pixel offsets added to the anchor's position; without an anchor they are not used.
         */
        var offsetX: Int = 0
        var offsetY: Int = 0
        var cancelable: Boolean = true
        var cancelOnTouchOutside: Boolean = true
    }

    val dialogConfig = DialogConfig()
    private var anchor: View? = null

    abstract fun getViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initView(binding: VB)

    fun setAnchor(anchor: View) {
        this.anchor = anchor
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the FragmentManager (the screen turned, the process came back): the texts and
        // listener its caller set are gone, so it closes; the page shows a new one when asked.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = getViewBinding(inflater, container)
        initView(binding)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        isCancelable = dialogConfig.cancelable
        // When the fragment has no dialog, only the cancelable flag is applied.
        val dialog = dialog ?: return
        dialog.setCanceledOnTouchOutside(dialogConfig.cancelOnTouchOutside)
        val window = dialog.window ?: return
        // Replaces the window's default background so that only the binding's own layout is drawn.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(dialogConfig.width, dialogConfig.height)
        val attrs = window.attributes
        val anchorView = anchor
        if (anchorView == null) {
            attrs.gravity = dialogConfig.gravity
        } else {
            val loc = IntArray(2)
            anchorView.getLocationOnScreen(loc)
            // With TOP or START, x and y count from the top-left corner, the same origin that
            // getLocationOnScreen uses.
            attrs.gravity = Gravity.TOP or Gravity.START
            attrs.x = loc[0] + dialogConfig.offsetX
            attrs.y = if (dialogConfig.anchorGravity == Gravity.TOP) {
                // Above the anchor, the dialog's height is subtracted. Before the first layout the
                // decor height is 0, so it is measured instead. Example: anchor top 800, dialog
                // 300 tall and offsetY 0 give y = 500.
                loc[1] - (window.decorView.height.takeIf { it > 0 } ?: measuredDecorHeight(window)) + dialogConfig.offsetY
            } else {
                loc[1] + anchorView.height + dialogConfig.offsetY
            }
        }
        window.attributes = attrs
    }

    /**
     * Measures the decor at the configured width (the exact size, the full screen width for
     * MATCH_PARENT, at most the screen width otherwise) with unbounded height, and returns the
     * height it wants.
     */
    private fun measuredDecorHeight(window: Window): Int {
        val decor = window.decorView
        val screenWidth = decor.resources.displayMetrics.widthPixels
        val widthSpec = when {
            dialogConfig.width > 0 -> View.MeasureSpec.makeMeasureSpec(dialogConfig.width, View.MeasureSpec.EXACTLY)
            dialogConfig.width == WindowManager.LayoutParams.MATCH_PARENT -> View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY)
            else -> View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST)
        }
        decor.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        return decor.measuredHeight
    }
}
