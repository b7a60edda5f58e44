/*
 * Extension functions for TextView that turn chosen substrings into tappable, recoloured spans,
 * react to touches on compound drawables, and place sized drawables on chosen sides. The drawable
 * helpers set bounds from dp sizes through SizeUtils before calling setCompoundDrawables, because
 * that call draws a drawable only at the bounds it already has. The touch helper reads those
 * drawables back through compoundDrawables and compares touch coordinates against their intrinsic
 * sizes. The functions share no state beyond the TextView itself.
 */
package com.lorreto.instantcamera.ktx

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp

/*** 从指定字符串中，标识处理点击事件*/
fun TextView.onChangeTagContentHighlight(
    needIdentifyContent: String, arrayStringRes: Array<String>, highLightColor: Int? = null, onSpanClick: (key: String) -> Unit
) {
    val identifyString = arrayStringRes
    val clickString = SpannableString(needIdentifyContent) //找出要处理的
    for (str in identifyString) {
        // Only the first occurrence of each key gets a span. An absent key yields -1 here, so the
        // range check below rejects it. Example: in "Read Terms", "Terms" gives start 5 and end
        // 10.
        val startLocation: Int = needIdentifyContent.indexOf(str)
        val endLocation = startLocation + str.length
        if (startLocation >= 0 && endLocation <= needIdentifyContent.length) {
            val clickableSpan: ClickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The callback receives the matched key string itself, not the span's
                    // position.
                    onSpanClick.invoke(str)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // highLightColor is treated as a color resource id and resolved through the
                    // application context; null falls back to colorAccent.
                    ds.color = MineApp.instance().getColor(highLightColor ?: R.color.colorAccent)
                    ds.isUnderlineText = false //去掉下划线
                }
            }
            // Exclusive-exclusive means text inserted at either edge is not absorbed into the
            // clickable range.
            clickString.setSpan(clickableSpan, startLocation, endLocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } else {
            logD("lang", "字符不在范围，start:" + startLocation + ",end:" + endLocation)
        }
    }
    this.text = clickString
    // ClickableSpan only receives clicks when the TextView uses LinkMovementMethod. The
    // transparent highlight hides the press background that would otherwise be painted.
    this.movementMethod = LinkMovementMethod.getInstance()
    this.highlightColor = Color.TRANSPARENT
}

/**
 *  textView中drawables 各个点点击监听
 *  只在移动事件中触发一次，命中时消耗事件(返回true)
 ***/
@SuppressLint("ClickableViewAccessibility")
fun TextView.onTouchSpanIcon(
    onStartClick: (() -> Unit)? = null, onEndClick: (() -> Unit)? = null, onTopClick: (() -> Unit)? = null, onBottomClick: (() -> Unit)? = null
) {
    // Captured by the listener and reset on each ACTION_DOWN; once true, later events of the same
    // gesture fall through to false.
    var isEventWorked = false
    // Returning false lets the TextView handle each event normally. Only the one MOVE that hits a
    // drawable is consumed.
    setOnTouchListener { view, event ->
        if (event.action == MotionEvent.ACTION_DOWN) isEventWorked = false
        if (event.action == MotionEvent.ACTION_MOVE && isEventWorked.not()) {
            view as TextView
            // compoundDrawables is ordered left, top, right, bottom, which matches the indices
            // read below.
            val drawables = view.compoundDrawables
            val drawableLeft = drawables[0]
            val drawableTop = drawables[1]
            val drawableRight = drawables[2]
            val drawableBottom = drawables[3]
            val x = event.x
            val y = event.y
            // Sides are tested in the order left, top, right, bottom, and the first match wins.
            // The left and right tests look only at x, and the top and bottom tests only at y. So
            // a touch anywhere in the left column of the view counts as a hit.
            if (drawableLeft != null && onStartClick != null) { //左边索引
                val drawableWidth: Int = drawableLeft.intrinsicWidth
                if (x >= view.paddingStart && x <= view.paddingStart + drawableWidth) {
                    isEventWorked = true
                    onStartClick.invoke()
                    return@setOnTouchListener true
                }
            }
            if (drawableTop != null && onTopClick != null) {
                //上边索引
                val drawableHeight: Int = drawableTop.intrinsicHeight
                if (y >= view.paddingTop && y <= view.paddingTop + drawableHeight) {
                    isEventWorked = true
                    onTopClick.invoke()
                    return@setOnTouchListener true
                }
            }
            if (drawableRight != null && onEndClick != null) {
                //右边索引
                val drawableWidth: Int = drawableRight.intrinsicWidth
                // The right hit area has no upper bound. With width 300, paddingEnd 10 and a 24 px
                // icon, any x from 266 onward matches.
                if (x >= view.width - view.paddingEnd - drawableWidth) {
                    isEventWorked = true
                    onEndClick.invoke()
                    return@setOnTouchListener true
                }
            }
            if (drawableBottom != null && onBottomClick != null) {
                //底部索引
                val drawableHeight: Int = drawableBottom.intrinsicHeight
                // Likewise, any y from height minus paddingBottom minus the icon height down to
                // the bottom edge counts as a hit.
                if (y >= view.height - view.paddingBottom - drawableHeight) {
                    isEventWorked = true
                    onBottomClick.invoke()
                    return@setOnTouchListener true
                }
            }
        }
        false
    }
}


/**
 *  设置图标指定大小和方向（0:左 1:上 2:右 3:下）
 */
fun TextView.setDrawable(drawable: Drawable?, iconWidth: Float? = null, iconHeight: Float? = null, direction: Int = 0) {
    // Bounds are set only when both sizes and the drawable are given. Otherwise the drawable keeps
    // whatever bounds it already had, which may leave it invisible.
    if (iconWidth != null && iconHeight != null && drawable != null) {
        drawable.setBounds(0, 0, SizeUtils.dp2px(iconWidth), SizeUtils.dp2px(iconHeight))
    }
    // The chosen side replaces all four compound drawables, so the other three sides are cleared.
    when (direction) {
        0 -> {
            setCompoundDrawables(drawable, null, null, null)
        }
        1 -> {
            setCompoundDrawables(null, drawable, null, null)
        }
        2 -> {
            setCompoundDrawables(null, null, drawable, null)
        }
        3 -> {
            setCompoundDrawables(null, null, null, drawable)
        }
        else -> {
            // Any direction outside 0..3 throws instead of doing nothing.
            throw NoSuchMethodError()
        }
    }
}

/**
 *  设置左右图标及指定大小
 */
fun TextView.setDrawables(
    lDrawable: Drawable?, rDrawable: Drawable?, lIconWidth: Float? = null, lIconHeight: Float? = null, rIconWidth: Float? = null, rIconHeight: Float? = null
) {
    // Each side is sized independently, under the same rule as in setDrawable.
    if (lIconWidth != null && lIconHeight != null && lDrawable != null) {
        lDrawable.setBounds(0, 0, SizeUtils.dp2px(lIconWidth), SizeUtils.dp2px(lIconHeight))
    }
    if (rIconWidth != null && rIconHeight != null && rDrawable != null) {
        rDrawable.setBounds(0, 0, SizeUtils.dp2px(rIconWidth), SizeUtils.dp2px(rIconHeight))
    }
    // This call also clears the top and bottom drawables.
    setCompoundDrawables(lDrawable, null, rDrawable, null)
}
