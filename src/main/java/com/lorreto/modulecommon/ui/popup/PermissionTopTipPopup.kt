/*
 * Shows a non-touchable message banner at the top of an activity's decor view, building the
 * PopupWindow lazily and reusing it until dismiss. show returns early when the activity is
 * finishing, destroyed or has no window; without window focus it posts a
 * PermissionTopTipDismissTask with flag 1 after 200ms instead of showing. safeShow does the actual
 * show and, on a BadTokenException, posts the same task type with flag 0. All posts share one
 * main-thread handler, which dismiss empties.
 */
package com.lorreto.modulecommon.ui.popup

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import com.lorreto.modulecommon.R

/**
 * 顶部权限提示气泡
 */
class PermissionTopTipPopup(
    private val activity: Activity,
    private val message: CharSequence,
) {
    private var popupWindow: PopupWindow? = null
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private const val RETRY_DELAY_MS = 200L

        // Both entry points route straight back into safeShow with the saved popup and decor view.
        @JvmStatic
        fun runRetrySafeShow(popupTip: PermissionTopTipPopup, popup: PopupWindow, decorView: View) {
            popupTip.safeShow(popup, decorView)
        }

        @JvmStatic
        fun runRetryShowAfterFocus(popupTip: PermissionTopTipPopup, popup: PopupWindow, decorView: View) {
            popupTip.safeShow(popup, decorView)
        }
    }

    private fun buildPopup(): PopupWindow {
        val popupView = LayoutInflater.from(activity).inflate(R.layout.popup_permission_top_tip, null)
        popupView.findViewById<TextView>(R.id.tv_permission_top_tip_message).text = message
        return PopupWindow(activity).apply {
            contentView = popupView
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isFocusable = false
            isTouchable = false
            isOutsideTouchable = true
        }
    }

    private fun isActivityUnavailable(): Boolean =
        activity.isFinishing || activity.isDestroyed

    private fun safeShow(popup: PopupWindow, decorView: View) {
        // Checked again here because by the time a delayed retry runs the activity may have
        // finished or the popup may already be showing.
        if (isActivityUnavailable() || popup.isShowing) return
        try {
            popup.showAtLocation(decorView, Gravity.TOP, 0, 0)
        } catch (e: WindowManager.BadTokenException) {
            e.printStackTrace()
            // token 未就绪时延迟重试
            handler.postDelayed(PermissionTopTipDismissTask(this, popup, decorView, 0), RETRY_DELAY_MS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 关闭气泡并清除延迟任务 */
    fun dismiss() {
        // A null token removes every pending retry this instance posted before the window is
        // closed.
        handler.removeCallbacksAndMessages(null)
        popupWindow?.let {
            try {
                if (it.isShowing) it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Clearing the reference makes the next show inflate and configure a fresh popup.
        popupWindow = null
    }

    /**
     * 显示气泡
     */
    fun show() {
        if (isActivityUnavailable()) return
        val popup = popupWindow ?: buildPopup().also { popupWindow = it }
        if (popup.isShowing) return
        val decorView = activity.window?.decorView ?: return

        if (activity.hasWindowFocus()) {
            safeShow(popup, decorView)
        } else {
            handler.postDelayed(PermissionTopTipDismissTask(this, popup, decorView, 1), RETRY_DELAY_MS)
        }
    }
}
