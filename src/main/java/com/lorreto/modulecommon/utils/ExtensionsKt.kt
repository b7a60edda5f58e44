package com.lorreto.modulecommon.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.IntRange
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * TextView 拓展：根据资源 ID 设置文字颜色
 *
 * @param colorRes 颜色资源 ID
 */
fun TextView.setTextColorRes(@ColorRes colorRes: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    setTextColor(color)
}

/**
 * TextView 拓展：根据资源 ID 设置文字颜色，并指定透明度
 */
fun TextView.setTextColorRes(@ColorRes colorRes: Int, @IntRange(from = 0, to = 255) alpha: Int) {
    val color = ContextCompat.getColor(context, colorRes)
    val resultColor = adjustAlpha(color, alpha)
    setTextColor(resultColor)
}
private fun adjustAlpha(color: Int, alpha: Int): Int {
    // The new alpha replaces the old one. For example, 0xFF336699 with alpha 128 gives 0x80336699.
    // @IntRange is enforced only by lint.
    return (alpha shl 24) or (color and 0x00FFFFFF)
}
/**
 * 将 dp（dp值）根据 Resources 的 displayMetrics 转换成整型像素值。
 */
fun Int.dpToPx(): Int {
    // Uses the system display density, not the view's context. The result truncates, so 3 dp at
    // density 2.75 gives 8.25 and becomes 8.
    val density = Resources.getSystem().displayMetrics.density
    return (this * density).toInt()
}
/**
 * 将 dp（dp值）根据 Resources 的 displayMetrics 转换成 Float 像素值。
 */
fun Float.dpToPx(): Float {
    val density = Resources.getSystem().displayMetrics.density
    return (this * density)
}

// --- String / Glide 相关 ---

/**
 * 加载图片为 Bitmap，成功时回调 onSuccess，失败时回调 onError。
 *
 * @receiver 图片地址字符串
 * @param context Context
 * @param onSuccess 加载成功回调
 * @param onError 加载失败回调，可选
 */
fun String.loadAsBitmap(
    context: Context,
    onSuccess: (Bitmap) -> Unit,
    onError: (Drawable?) -> Unit = { LogUtils.e("Glide", "图片加载失败") }
) {
    // The default CustomTarget size loads the bitmap at its original size. The request follows the
    // lifecycle tied to the context.
    Glide.with(context)
        .asBitmap()
        .load(this)
        .into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                onSuccess(bitmap)
            }
            // Glide calls this when it clears the bitmap. A bitmap kept by onSuccess gets no
            // signal here.
            override fun onLoadCleared(placeholder: Drawable?) {}
            override fun onLoadFailed(errorDrawable: Drawable?) {
                onError(errorDrawable)
            }
        })
}

// --- View 防快速点击扩展 ---

/**
 * 为 View 添加不可多次快速点击的点击监听器
 *
 * @param interval 最小时间间隔 (ms)，默认 600ms
 * @param action 点击事件处理函数
 */
fun View.setOnClickNoDouble(interval: Long = 600L, action: (View) -> Unit) {
    // Each call to this function keeps its own timestamp. The first click always passes because
    // the stored time starts at 0.
    var lastClickTime: Long = 0
    setOnClickListener {
        val now = System.currentTimeMillis()
        // The comparison is strict, so with the default of 600, a click exactly 600 ms after the
        // last accepted click is ignored.
        if (now - lastClickTime > interval) {
            lastClickTime = now
            action(this)
        }
    }
}
