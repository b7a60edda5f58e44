/*
 * Gives view-binding activities a locale-wrapped base context, a logout shortcut and a
 * theme-colored root background. Both background setters call one private builder. It always adds
 * a solid layer in the theme background color. It can also stack a top-to-bottom fade of the
 * primary color on top, confined to the upper part of the screen by a bottom inset.
 */
package com.lorreto.instantcamera.base

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ktx.findThemeDynamicColor
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.modulecommon.utils.DxLanguageUtils

abstract class BaseAppActivity<V : ViewBinding> : BaseVBActivity<V>() {

    override fun attachBaseContext(newBase: Context) {
        // The context is wrapped before super receives it, so everything this activity resolves
        // from its base context comes from the returned context.
        super.attachBaseContext(DxLanguageUtils.attachBaseContext(newBase))
    }

    /**
     * 退出登录
     *
     * @param mContext
     */
    fun exitLogin(mContext: Context, newTip: String? = null) {
        // Passes this activity's supportFragmentManager, whereas the fragment base passes its
        // child manager.
        FuncUtil.onExitLoginAccount(mContext, supportFragmentManager, newTip)
    }

    fun setGradientBackGround() {
        vBinding.root.background = createGradientBackgroundDrawable(this)
    }

    /**
     * 创建渐变+纯色混合背景Drawable（核心工具方法）
     */
    private fun createGradientBackgroundDrawable(
        context: Context,
        gradientHeightDp: Int = 248,
        isAddGradientLayer: Boolean = true
    ): LayerDrawable {
        val density = context.resources.displayMetrics.density
        // Converts dp to px and truncates, e.g. 248 dp at density 2.75 gives 682 px.
        val gradientHeightPx = (gradientHeightDp * density).toInt()

        val backgroundColor = context.findThemeDynamicColor(R.attr.dynamicBackgroundColor)

        // 1. 创建基础纯色背景
        val solidBgDrawable =
            GradientDrawable().apply {
                setColor(backgroundColor)
                shape = GradientDrawable.RECTANGLE
            }

        // 不需要渐变层，直接返回纯色
        if (!isAddGradientLayer) {
            return LayerDrawable(arrayOf(solidBgDrawable)).apply {
                // With a single layer and zero insets, the solid color fills the whole root.
                setLayerInset(0, 0, 0, 0, 0)
            }
        }

        // 2. 创建渐变层
        val primaryColor = context.findThemeDynamicColor(R.attr.dynamicColorPrimary)
        val gradientDrawable =
            GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.TOP_BOTTOM
                // Three evenly spaced stops: opaque primary at the top, the same RGB at alpha 128
                // (about half) in the middle, and the transparent color resource at the bottom.
                colors =
                    intArrayOf(
                        primaryColor,
                        Color.argb(128, Color.red(primaryColor), Color.green(primaryColor), Color.blue(primaryColor)),
                        ContextCompat.getColor(context, R.color.transparent)
                    )
                gradientType = GradientDrawable.LINEAR_GRADIENT
                shape = GradientDrawable.RECTANGLE
            }

        // 3. 叠加渐变层到纯色背景上
        val layerDrawable = LayerDrawable(arrayOf(solidBgDrawable, gradientDrawable)).apply {
            setLayerInset(0, 0, 0, 0, 0)

            // The bottom inset leaves the gradient only the top gradientHeightPx of the drawable.
            // For example, a 2400 px screen with 682 px of gradient gives an inset of 1718. maxOf
            // clamps the inset to 0 when the gradient is taller than the screen. The inset is
            // based on the screen height, not the root view's height.
            setLayerInset(
                1,
                0,
                0,
                0,
                maxOf(0, context.resources.displayMetrics.heightPixels - gradientHeightPx)
            )
        }

        return layerDrawable
    }

    fun setNoGradientBackGround() {
        vBinding.root.background = createGradientBackgroundDrawable(this, isAddGradientLayer = false)
    }
}
