/*
 * Shows app-wide custom toasts centred on screen, each a rounded white background with a stroke
 * around the text and an optional icon. init must run first to store the application context;
 * every public method funnels into show, which cancels the toast it last created before showing
 * the new one, so rapid calls replace rather than queue messages.
 */
package com.lorreto.modulecommon.ui.toast

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lorreto.modulecommon.R

object DxUIToast {

    private lateinit var appContext: Context
    private var currentToast: Toast? = null

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun showShort(text: CharSequence) = show(text, Toast.LENGTH_SHORT)

    fun showLong(text: CharSequence) = show(text, Toast.LENGTH_LONG)

    fun showShort(@StringRes resId: Int) =
        showShort(appContext.getString(resId))

    fun showLong(@StringRes resId: Int) =
        showLong(appContext.getString(resId))

    fun showSuccess(text: CharSequence) =
        show(text, Toast.LENGTH_SHORT, R.drawable.ic_ok)

    fun showFail(text: CharSequence) =
        show(text, Toast.LENGTH_SHORT, R.drawable.ic_error)

    fun showIcon(text: CharSequence, @DrawableRes iconRes: Int) =
        show(text, Toast.LENGTH_SHORT, iconRes)

    private fun checkInit() {
        // show calls this first, turning a missing init into an IllegalStateException with a clear
        // message.
        if (!::appContext.isInitialized) {
            throw IllegalStateException("Must call DxUIToast.init() first")
        }
    }

    @SuppressLint("InflateParams")
    private fun createToastView(text: CharSequence, iconRes: Int?): View {
        val view = LayoutInflater.from(appContext)
            .inflate(R.layout.toast_dogox_layout, null)

        // 动态创建
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // 100dp goes through dpToPx, so at density 2 the corner radius is 200px.
            cornerRadius = 100.dpToPx()  // 圆角 dp
            setColor(Color.WHITE) // 背景色
            setStroke(
                appContext.resources.getDimensionPixelSize(R.dimen.size0_5),
                appContext.resources.getColor(R.color.colorStroke)
            )
        }

        // 设置背景
        view.background = drawable

        val icon = view.findViewById<ImageView>(R.id.toast_icon)

        // A null iconRes, as from showShort and showLong, sets the icon to GONE so it takes no
        // space beside the text.
        if (iconRes != null) {
            icon.visibility = View.VISIBLE
            icon.setImageResource(iconRes)
        } else {
            icon.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.toast_text).text = text
        return view
    }

    /**
     * Multiplies by density without rounding: 3 at density 2.75 gives 8.25f.
     */
    private fun Int.dpToPx(): Float =
        this * appContext.resources.displayMetrics.density

    private fun show(
        text: CharSequence,
        duration: Int,
        @DrawableRes iconRes: Int? = null
    ) {
        checkInit()

        currentToast?.cancel()

        currentToast = Toast(appContext).apply {
            setGravity(Gravity.CENTER, 0, 0)
            view = createToastView(text, iconRes)
            setDuration(duration)
        }

        currentToast?.show()
    }
}
