/*
 * Keeps one Toast and one lazily inflated toast view for the whole app, built from the application
 * context so callers need no Activity. showLongToast always builds a new long toast. showToast
 * reuses a short toast and first drops a long one so its duration is not inherited. Repeats of the
 * same text are suppressed for 2 seconds by comparing the oneTime and twoTime timestamps.
 */
package com.lorreto.instantcamera.utils

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.Toast

import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.databinding.ViewToastBinding

/**全局复用的Toast*/
@SuppressLint("StaticFieldLeak")
object OnlyToast {
    private var toast: Toast? = null

    /**
     * Inflated once on first use, so every Toast shows the same message view and only its text
     * changes.
     */
    private val binding by lazy {
        ViewToastBinding.inflate(LayoutInflater.from(MineApp.instance()))
    }

    fun showLongToast(string: String, gravity: Int = Gravity.CENTER) {
        toast = Toast(MineApp.instance())
        toast?.duration = Toast.LENGTH_LONG
        // Converting 0 dip always yields 0 pixels, so both offsets are zero.
        toast?.setGravity(
            gravity,
            0,
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                0f,
                MineApp.instance().resources?.displayMetrics
            ).toInt()
        )
        toast?.view = binding.message
        binding.message.text = string
        toast?.show()
    }

    private var oldMsg: String? = null
    private var oneTime: Long = 0
    private var twoTime: Long = 0

    /**展示一个可以覆盖的toast消息,相同消息2秒内不重复显示*/
    fun showToast(string: String, gravity: Int = Gravity.CENTER) {
        if (toast?.duration == Toast.LENGTH_LONG) toast = null
        if (toast == null) { // make a new toast instance
            toast = Toast(MineApp.instance())
            toast?.duration = Toast.LENGTH_SHORT
            toast?.setGravity(
                gravity,
                0,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    0f,
                    MineApp.instance().resources?.displayMetrics
                ).toInt()
            )
            toast?.view = binding.message
            binding.message.text = string
            toast?.show()
            oldMsg = string
            // set oneTime value
            oneTime = System.currentTimeMillis()
        } else {
            // A reused toast keeps its view and duration; only gravity is updated.
            toast?.setGravity(gravity, 0, 0)
            twoTime = System.currentTimeMillis()
            if (string == oldMsg) {
                // The window runs from the last time this text was shown. For example, shown at
                // 1000 ms, a repeat at 2500 ms (gap 1500) is dropped, and one at 3100 ms (gap
                // 2100) is shown and resets oneTime.
                if (twoTime - oneTime > 2000L) {
                    toast?.show()
                    oneTime = twoTime
                }
            } else {
                // A different text is always shown at once and starts a new 2-second window.
                oldMsg = string
                binding.message.text = string
                toast?.show()
                oneTime = twoTime
            }
        }
    }
}
