/*
 * Builds and shows a full-width popup with a message at the top of an activity's decor view. The
 * Builder inflates the layout and sets the message in init. show displays the popup at once if the
 * window has focus. Otherwise it retries after 200 ms through showSafely, which calls show again
 * if the window token is still not ready. dismiss cancels those retries and closes the popup.
 */
package com.lorreto.instantcamera.helper.permission

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ktx.logD

class PermissionTopPopup {
    class Builder(
        private val activity: Activity,
        private var decorView: ViewGroup,
        message: String
    ) {
        private var mPermissionPopup: PopupWindow? = null
        private val mHandler: Handler = Handler(Looper.getMainLooper())

        init {
            // The field is always null at this point, so this branch always runs.
            if (mPermissionPopup == null) {
                val inflater = LayoutInflater.from(activity)
                // The decor view is passed as the parent without attaching, so the layout params
                // resolve against it but the view is not added to it.
                val mPermissionView =
                    inflater.inflate(
                        R.layout.permission_description_popup,
                        decorView,
                        false
                    )
                mPermissionPopup = PopupWindow(activity).also {
                    it.contentView = mPermissionView
                    it.width = ViewGroup.LayoutParams.MATCH_PARENT
                    it.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    it.animationStyle = R.style.Theme_AppCompat_Dialog
                    it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    it.isTouchable = true;
                    it.isOutsideTouchable = true;
                }
            }
            mPermissionPopup!!.contentView.findViewById<TextView>(R.id.tv_permission_description_message).text =
                message
        }

        fun show() = apply {
            // A popup that is already showing is left alone; show returns the builder either way.
            if (!mPermissionPopup!!.isShowing) {
                // 如果 Activity 的窗口没有获得焦点，则不能弹出 PopupWindow，避免 BadTokenException
                if (activity.hasWindowFocus()) {
                    mPermissionPopup!!.showAtLocation(decorView, Gravity.TOP, 0, 0)
                } else {
                    // 如果当前 Activity 的窗口没有焦点，就延时 200ms 再次尝试显示弹窗
                    mHandler.postDelayed({ showSafely(this) }, 200)
                }
            }
        }

        /**
         * Cancels pending retries, so a closed popup is not reopened, and closes the popup if it
         * is showing.
         */
        fun dismiss() {
            mHandler.removeCallbacksAndMessages(null)
            // A popup that is not showing is kept; only its pending retries are removed.
            if (mPermissionPopup != null && mPermissionPopup!!.isShowing) {
                mPermissionPopup!!.dismiss()
                mPermissionPopup = null
                mHandler.removeCallbacksAndMessages(null)
            }
        }

        private fun showSafely(builder: Builder) {
            try {
                builder.mPermissionPopup!!.showAtLocation(
                    // 使用根 View 获取 WindowToken
                    builder.decorView,
                    Gravity.TOP, 0, 0
                )
            } catch (e: WindowManager.BadTokenException) {
                // 窗口 token 还未就绪，重新尝试显示
                builder.show()
                logD("PermissionTopPopup", "权限提示的showAtLocation还是没有拿到Activity的token，重试")
            }
        }
    }
}
