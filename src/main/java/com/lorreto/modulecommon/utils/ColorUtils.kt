/*
 * Resolves one theme attribute to a color through the context, returning 0 when it holds no color.
 */
package com.lorreto.modulecommon.utils

import android.content.Context

object ColorUtils {

    fun getDynamicColor(context: Context, colorAttr: Int): Int {
        val typedArray = context.obtainStyledAttributes(intArrayOf(colorAttr))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()
        return color
    }

}
