/*
 * Reads the system navigation bar's height and presence from an Activity's window and sizes a
 * placeholder view to match. The query methods choose their source by API level: platform
 * WindowInsets from R, WindowInsetsCompat or gesture insets on Q, and the framework
 * navigation_bar_height dimen below Q. On R and Q they depend on root window insets, which are
 * null until the decor view is attached, so calls made too early fall back to 0 or false.
 * getSystemNavigationBarHeight returns a pixel height in the form setupNavigationBarPlaceholder
 * takes.
 */
package com.lorreto.modulecommon.utils

import android.app.Activity
import android.os.Build
import android.view.View
import android.view.WindowInsets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.LogUtils

object ScreenFullSetUtils {

    /**
     * 获取系统导航栏高度
     * 注意：这个方法在Activity的window设置完成后调用才有效
     */
    fun getSystemNavigationBarHeight(activity: Activity): Int {
        var navigationBarHeight = 0

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val rootWindowInsets: WindowInsets? = activity.window.decorView.rootWindowInsets
                // Null insets leave the height at 0; the bottom inset is in pixels.
                rootWindowInsets?.let {
                    val insets =
                        it.getInsets(android.view.WindowInsets.Type.navigationBars())
                    navigationBarHeight = insets.bottom
                }
            }

            // On Q this reads the bottom navigation bar inset through WindowInsetsCompat.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val rootWindowInsets = ViewCompat.getRootWindowInsets(activity.window.decorView)
                navigationBarHeight =
                    rootWindowInsets?.getInsets(WindowInsetsCompat.Type.navigationBars())?.bottom ?: 0
            }

            else -> {
                // Below Q the framework dimen is read whether or not a bar is actually shown, so
                // this is a configured size rather than a measured inset.
                val resourceId =
                    activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                if (resourceId > 0) {
                    navigationBarHeight = activity.resources.getDimensionPixelSize(resourceId)
                }
            }
        }

        return navigationBarHeight
    }

    /**
     * 检测设备是否有底部导航栏
     * 注意：这个方法在Activity的window设置完成后调用才有效
     */
    fun hasSystemNavigationBar(activity: Activity): Boolean {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                val rootWindowInsets: WindowInsets? = activity.window.decorView.rootWindowInsets
                return rootWindowInsets?.isVisible(android.view.WindowInsets.Type.navigationBars())
                    ?: false
            }

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val rootWindowInsets: WindowInsets? = activity.window.decorView.rootWindowInsets
                // On Q a zero bottom gesture inset is taken to mean a bar is present; null insets
                // compare unequal to 0 and give false.
                return rootWindowInsets?.systemGestureInsets?.bottom == 0
            }

            else -> {
                val resourceId =
                    activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
                return resourceId > 0 && activity.resources.getDimensionPixelSize(resourceId) > 0
            }
        }
    }

    /**
     * 检测设备是否使用手势导航
     */
    fun isGestureNavigation(rootView: View): Boolean {
        // A view with no root insets, such as one not yet attached, is reported as not using
        // gesture navigation.
        val rootWindowInsets = ViewCompat.getRootWindowInsets(rootView) ?: return false

        val insets = rootWindowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val gestureInsets = rootWindowInsets.getSystemGestureInsets()

        // 如果导航栏高度为0但有系统手势区域，说明是手势导航
        return insets.bottom == 0 && gestureInsets.bottom > 0
    }

    /**
     * 设置底部占位空间
     */
    fun setupNavigationBarPlaceholder(placeholderView: View, height: Int) {
        LogUtils.d("height===$height")
        if (height > 0) {
            // 设置占位空间高度
            val layoutParams = placeholderView.layoutParams
            layoutParams.height = height
            placeholderView.visibility = View.VISIBLE
            placeholderView.requestLayout()
        } else {
            // A zero or negative height hides the placeholder with GONE so it takes up no space.
            placeholderView.visibility = View.GONE
        }
    }
}
