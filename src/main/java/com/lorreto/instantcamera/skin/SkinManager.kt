/*
 * Keeps the user's theme choice as one integer in SharedPreferences through SPUtils and maps it to
 * what SkinBaseActivity needs. Values -1, 1 and 2 reuse the AppCompatDelegate night modes and map
 * to TYPE_SYSTEM pairs, while 3 and 4 map to TYPE_CUSTOM pairs that hold a style resource. A new
 * choice is written by handChangeTheme or toggleTheme and only takes effect on the next onCreate.
 */
package com.lorreto.instantcamera.skin

import androidx.annotation.IntDef
import androidx.appcompat.app.AppCompatDelegate
import com.blankj.utilcode.util.SPUtils
import com.lorreto.instantcamera.R

/**
 * 皮肤管理类
 */
object SkinManager {
    /*
     SP 里面缓存的用于区分当前是哪一个主题
     */
    private const val KEY_THEME = "current_theme"

    /*
     跟随系统
     */
    const val THEME_FOLLOW_SYSTEM = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM         //-1

    /*
     白天（浅色）
     */
    const val THEME_DAY = AppCompatDelegate.MODE_NIGHT_NO        //1

    /*
    夜间（深色）
    */
    const val THEME_NIGHT = AppCompatDelegate.MODE_NIGHT_YES         //2

    /*
    粉色
    */
    const val THEME_PINK = 3
    /*
  蓝色
  */
    const val THEME_BLUE = 4

    /*
    type_system 表示 走系统的主题
    type_custom 表示 走自定义的主题
     */
    const val TYPE_SYSTEM = "type_system"
    const val TYPE_CUSTOM = "type_custom"

    /**
     * 获取当前的主题缓存类型
     */
    fun getCurrentThemeCache(): Int {
        // With nothing stored, pink (3) is the default.
        return SPUtils.getInstance().getInt(KEY_THEME, THEME_PINK)
    }

    /**
     * 获取当前主题文件类型
     * 返回主题的类型（系统或自定义）以及对应的夜间模式或主题样式
     */
    fun getCurrentThemeFile(): Pair<String, Int> {
        val currentThemeCache = getCurrentThemeCache()
        return getCurrentThemeFileByCache(currentThemeCache)
    }

    /**
     * 通过主题的Cache，来获取我们主题类型的对象
     */
    fun getCurrentThemeFileByCache(currentThemeCache: Int): Pair<String, Int> {
        // Any value without its own branch, including 3 or an unknown number, falls to the pink
        // style; for example, 7 yields (TYPE_CUSTOM, Pink).
        when (currentThemeCache) {
            THEME_FOLLOW_SYSTEM -> {//系统的主题
                return Pair(TYPE_SYSTEM, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
            THEME_DAY -> {//白天的主题
                return Pair(TYPE_SYSTEM, AppCompatDelegate.MODE_NIGHT_NO)
            }
            THEME_NIGHT -> {//夜间的主题
                return Pair(TYPE_SYSTEM, AppCompatDelegate.MODE_NIGHT_YES)
            }
            THEME_BLUE -> {//自定义主题
                return Pair(TYPE_CUSTOM, R.style.Theme_LorretoCamApp_Blue)
            }
            else -> {   //自定义主题,默认才有这种
                return Pair(TYPE_CUSTOM, R.style.Theme_LorretoCamApp_Pink)
            }
        }
    }

    /**
     * 手动替换主题
     */
    fun handChangeTheme(skinCacheValue: Int) {
        // Any Int is stored without a range check, and unknown values later resolve to pink.
        SPUtils.getInstance().put(KEY_THEME, skinCacheValue)
    }

    /**
     * 切换主题：粉色和蓝色之间切换
     */
    fun toggleTheme(): Int {
        val themeCache = getCurrentThemeCache()
        // Any value other than pink, including a system mode such as 2, switches to blue; a stored
        // 4 becomes 3.
        val newValue = if (themeCache == THEME_PINK) THEME_BLUE else THEME_PINK
        SPUtils.getInstance().put(KEY_THEME, newValue)
        return newValue
    }


    //以下是自定义的主题种类，增加新的主题后，需要在此处进行编写
    @IntDef(
        THEME_FOLLOW_SYSTEM,
        THEME_DAY,
        THEME_NIGHT,
        THEME_PINK,
        THEME_BLUE
    )
    /**
     * SOURCE retention keeps the annotation for lint checks only and leaves it out of compiled
     * classes.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class SkinTheme
}
