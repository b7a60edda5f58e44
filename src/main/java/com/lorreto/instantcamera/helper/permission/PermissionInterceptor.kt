/*
 * Hooks into the permission request lifecycle to show a popup at the top of the screen while the
 * system request runs. A launch posts that popup 300 ms later, and only when a description was
 * given. A denial with doNotAskAgain, or the end of the request, cancels the pending post and
 * dismisses the popup. The handler and popupWindow are the state these callbacks share.
 */
package com.lorreto.instantcamera.helper.permission

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionDescription
import com.hjq.permissions.OnPermissionInterceptor
import com.hjq.permissions.PermissionFragmentFactory

class PermissionInterceptor(
    private val mPermissionDescription: String? = null // 权限顶部弹窗提示文案
) : OnPermissionInterceptor {
    /**
     * Runs the delayed popup on the UI thread and lets later callbacks cancel it with
     * removeCallbacksAndMessages.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var popupWindow: PermissionTopPopup.Builder? = null

    override fun launchPermissionRequest(
        activity: Activity,
        requestPermissions: MutableList<String>,
        fragmentFactory: PermissionFragmentFactory<*, *>,
        permissionDescription: OnPermissionDescription,
        callback: OnPermissionCallback?
    ) {
        super.launchPermissionRequest(
            activity,
            requestPermissions,
            fragmentFactory,
            permissionDescription,
            callback
        )
        val decor = activity.window.decorView as ViewGroup
        mPermissionDescription?.let {
            // If the request finishes within these 300 ms, the post is removed and the popup never
            // appears.
            handler.postDelayed({ showPermissionPopup(activity, this, decor, it) }, 300)
        }
    }

    override fun deniedPermissionRequest(
        activity: Activity,
        allPermissions: MutableList<String>,
        deniedPermissions: MutableList<String>,
        doNotAskAgain: Boolean,
        callback: OnPermissionCallback?
    ) {
        super.deniedPermissionRequest(
            activity,
            allPermissions,
            deniedPermissions,
            doNotAskAgain,
            callback
        )
        // A plain denial keeps the popup; only doNotAskAgain closes it here.
        if (doNotAskAgain) {
            handler.removeCallbacksAndMessages(null)
            popupWindow?.dismiss()
            popupWindow = null
        }
    }

    override fun finishPermissionRequest(
        activity: Activity,
        allPermissions: MutableList<String>,
        skipRequest: Boolean,
        callback: OnPermissionCallback?
    ) {
        super.finishPermissionRequest(activity, allPermissions, skipRequest, callback)
        handler.removeCallbacksAndMessages(null)
        popupWindow?.dismiss()
        popupWindow = null
    }

    /**
     * 显示权限申请的顶部弹窗提示
     */
    private fun showPermissionPopup(
        activity: Activity,
        interceptor: PermissionInterceptor,
        decor: ViewGroup,
        permissionDescription: String
    ) {
        // A finishing activity gets no popup, and the stale reference is cleared.
        if (activity.isFinishing) {
            interceptor.popupWindow = null
            return
        }
        // Closes any earlier popup so that only one is tracked and open.
        interceptor.popupWindow?.dismiss()
        interceptor.popupWindow =
            PermissionTopPopup.Builder(activity, decor, permissionDescription).apply {
                show()
            }
    }
}
