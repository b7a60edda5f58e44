/*
 * Applies the theme stored by SkinManager before each activity is created; changeTheme and
 * toggleTheme store a new choice and call recreate so that onCreate applies it.
 */
package com.lorreto.instantcamera.skin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate

abstract class SkinBaseActivity : AppCompatActivity() {

    private val isNeedSkinApply: Boolean = true

    private fun applyCurrentTheme() {
        val themeFile: Pair<String, Int> = SkinManager.getCurrentThemeFile()
        if (themeFile.first == SkinManager.TYPE_SYSTEM) {
            val themeIndex = themeFile.second
            // Sets the night mode for the whole app, not only this activity.
            AppCompatDelegate.setDefaultNightMode(themeIndex)
        } else {
            val themeResId: Int = themeFile.second
            setTheme(themeResId)
        }
    }

    /**
     * 切换主题
     */
    fun changeTheme(skinCacheValue: Int) {
        SkinManager.handChangeTheme(skinCacheValue)
        recreate()
    }

    /**
     * 切换主题：粉色和蓝色之间切换
     */
    fun toggleTheme(): Int {
        val themeCache = SkinManager.toggleTheme()
        recreate()
        return themeCache
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        if (isNeedSkinApply) {
            applyCurrentTheme()
        }
        // The theme is applied before super.onCreate, which builds the activity's views from the
        // current theme.
        super.onCreate(savedInstanceState)
    }

}
