/*
 * Theme helpers: isDarkTheme reads the night bits of the current configuration's uiMode, so it
 * reports the mode in effect, and findThemeDynamicColor forwards to the Context extension.
 */
package com.lorreto.instantcamera.skin

import android.content.Context
import android.content.res.Configuration
import com.lorreto.instantcamera.ktx.findThemeDynamicColor

object SkinUtil {

    fun isDarkTheme(context: Context): Boolean {
        val flag = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return flag == Configuration.UI_MODE_NIGHT_YES
    }


    fun findThemeDynamicColor(context: Context, colorAttr: Int): Int {
        return context.findThemeDynamicColor(colorAttr)
    }

}
