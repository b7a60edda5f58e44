/*
 * Persists the user's chosen language as an Int under SAVE_LANGUAGE in the default SPUtils store
 * and turns it into a Locale that MultiLanguages applies to the app. updateLanguage writes the
 * choice first and then applies it. getLanguageLocale, getLanguageType and the other readers all
 * read that stored value back, each with its own default when nothing is saved. The value 0 means
 * following the system, and the readers resolve it from the system or default Locale. The
 * remaining helpers check the active locale and reload the pull-to-refresh header labels from
 * resources.
 */
package com.lorreto.modulecommon.utils

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.hjq.language.MultiLanguages
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.header.classics.R
import java.util.Locale

/**
 * 多语言切换工具类
 */
object DxLanguageUtils {

    // 语言常量定义
    const val LANGUAGE_FOLLOW_SYSTEM = 0   // 跟随系统
    /**
     * These numbers are what gets stored under SAVE_LANGUAGE, so renumbering them would change the
     * meaning of choices already saved on devices.
     */
    const val LANGUAGE_CHINESE_SIMPLIFIED = 1  // 简体中文
    const val LANGUAGE_SPAIN = 2       // 西班牙语
    const val LANGUAGE_TRADITIONAL_CHINESE = 3  // 繁体中文
    const val LANGUAGE_EN = 4          // 英语
    const val LANGUAGE_POLISH = 5      // 波兰语
    const val LANGUAGE_RUSSIAN = 6     // 俄语
    const val LANGUAGE_THAI = 7        // 泰语
    const val LANGUAGE_PUTAOYAYU = 8   // 葡萄牙语
    const val LANGUAGE_HANYU = 9       // 韩语
    const val LANGUAGE_ITALIAN = 10    // 意大利语
    /**
     * Key in the default SPUtils instance; every reader and writer in this object goes through it.
     */
    const val SAVE_LANGUAGE = "save_language"

    /**
     * 初始化语言工具类
     */
    fun init(application: Application) {
        MultiLanguages.init(application)
    }

    /**
     * 包裹基础 Context
     */
    fun attachBaseContext(base: Context): Context {
        // Returns a wrapped Context to use in place of base, so resources resolve in the language
        // MultiLanguages has set.
        return MultiLanguages.attach(base)
    }

    /**
     * 获取当前语言对应的 Locale
     */
    fun getLanguageLocale(context: Context): Locale {
        // Nothing saved reads as 0, so the system language is used; an unknown stored number also
        // falls back to the system language through else.
        return when (SPUtils.getInstance().getInt(SAVE_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM)) {
            LANGUAGE_FOLLOW_SYSTEM -> MultiLanguages.getSystemLanguage(context) // 跟随系统
            LANGUAGE_CHINESE_SIMPLIFIED -> Locale("zh", "CN")  // 简体中文
            LANGUAGE_SPAIN -> Locale("es", "ES")  // 西班牙语
            // Locale.TRADITIONAL_CHINESE is zh_TW, while Locale.KOREAN carries no country, unlike
            // the other fixed locales here.
            LANGUAGE_TRADITIONAL_CHINESE -> Locale.TRADITIONAL_CHINESE // 繁体中文
            LANGUAGE_EN -> Locale("en", "GB") // 英语
            LANGUAGE_POLISH -> Locale("pl", "PL")  // 波兰语
            LANGUAGE_RUSSIAN -> Locale("ru", "RU")  // 俄罗斯
            LANGUAGE_THAI -> Locale("th", "TH")  // 泰语
            LANGUAGE_PUTAOYAYU -> Locale("pt", "PT")  // 葡萄牙语
            LANGUAGE_HANYU -> Locale.KOREAN // 韩语
            LANGUAGE_ITALIAN -> Locale("it", "IT")  // 意大利语
            else -> MultiLanguages.getSystemLanguage(context)
        }
    }

    /**
     * 更新语言设置
     */
    fun updateLanguage(languageType: Int, context: Context) {
        // The value is saved first because getLanguageLocale below reads it back from SPUtils;
        // swapping the two steps would apply the previous choice.
        SPUtils.getInstance().put(SAVE_LANGUAGE, languageType)
        if (languageType == LANGUAGE_FOLLOW_SYSTEM) {
            // Choosing 0 removes the app-level language so MultiLanguages goes back to the system
            // one, rather than pinning the current system locale.
            MultiLanguages.clearAppLanguage(context)
        } else {
            MultiLanguages.setAppLanguage(context, getLanguageLocale(context))
        }
    }

    /**
     * 获取当前语言类型
     */
    fun getLanguageType(context: Context): Int {
        // The result is never 0: a saved 0 is resolved from Locale.getDefault() to a concrete
        // type, and any other saved number is returned as is. For example, a default of zh-TW
        // gives 3, and fr-FR matches no rule and gives 4.
        val savedLanguage = SPUtils.getInstance().getInt(SAVE_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM)
        return when (savedLanguage) {
            LANGUAGE_FOLLOW_SYSTEM -> {
                val locale = Locale.getDefault()
                val language = locale.language
                val country = locale.country
                when {
                    // Chinese with a country other than CN, TW, HK or MO, such as zh-SG, matches
                    // neither Chinese rule and ends in the English default.
                    language.startsWith("zh") && country.equals("CN", ignoreCase = true) -> LANGUAGE_CHINESE_SIMPLIFIED
                    language.startsWith("zh") && (country.equals("TW", ignoreCase = true) || country.equals("HK", ignoreCase = true) || country.equals("MO", ignoreCase = true)) -> LANGUAGE_TRADITIONAL_CHINESE
                    language.startsWith("es") -> LANGUAGE_SPAIN
                    language.startsWith("pl") -> LANGUAGE_POLISH
                    language.startsWith("ru") -> LANGUAGE_RUSSIAN
                    language.startsWith("th") -> LANGUAGE_THAI
                    language.startsWith("pt") -> LANGUAGE_PUTAOYAYU
                    language.startsWith("ko") -> LANGUAGE_HANYU
                    language.startsWith("it") -> LANGUAGE_ITALIAN
                    else -> LANGUAGE_EN
                }
            }
            else -> savedLanguage
        }
    }
    /**
     * 获取当前语言类型  默认英文
     */
    fun getLanguageTypeDefaultEnglish(context: Context): Int {
        // Defaults to 4 when nothing is saved; every branch returns the stored number unchanged,
        // and an unknown one is only logged in addition.
        val savedLanguage = SPUtils.getInstance().getInt(SAVE_LANGUAGE, LANGUAGE_EN)
        return when (savedLanguage) {
            LANGUAGE_FOLLOW_SYSTEM -> savedLanguage
            LANGUAGE_CHINESE_SIMPLIFIED,
            LANGUAGE_SPAIN,
            LANGUAGE_TRADITIONAL_CHINESE,
            LANGUAGE_EN,
            LANGUAGE_POLISH,
            LANGUAGE_RUSSIAN,
            LANGUAGE_THAI,
            LANGUAGE_PUTAOYAYU,
            LANGUAGE_HANYU,
            LANGUAGE_ITALIAN -> savedLanguage
            else -> {
                LogUtils.e( "", "getLanguageType: unknown language $savedLanguage")
                savedLanguage
            }
        }
    }


    /**
     * 获取服务器必须识别列表的语言
     */
    fun getLanguageTypeMustOrServerUse(context: Context): Int {
        // For some types the result differs from the stored number: with nothing saved, the
        // default 1 returns 2; 2 returns 4, 4 returns 1, 5 and 6 swap, and 3 and 7 to 10 come back
        // unchanged.
        val savedLanguage = SPUtils.getInstance().getInt(SAVE_LANGUAGE, LANGUAGE_CHINESE_SIMPLIFIED)
        return when (savedLanguage) {
            LANGUAGE_FOLLOW_SYSTEM -> {
                val language = Locale.getDefault().language
                when {
                    // Only HK and TW count as traditional here, so zh-MO takes the next rule and
                    // returns 2; a system language that matches none of the rules returns 1.
                    language.startsWith("zh") && (Locale.getDefault().country == "HK" || Locale.getDefault().country == "TW") -> LANGUAGE_TRADITIONAL_CHINESE
                    language.startsWith("zh") -> LANGUAGE_SPAIN
                    language.startsWith("es") -> LANGUAGE_EN
                    language.startsWith("pl") -> LANGUAGE_RUSSIAN
                    language.startsWith("ru") -> LANGUAGE_POLISH
                    language.startsWith("th") -> LANGUAGE_THAI
                    language.startsWith("pt") -> LANGUAGE_PUTAOYAYU
                    language.startsWith("ko") -> LANGUAGE_HANYU
                    language.startsWith("it") -> LANGUAGE_ITALIAN
                    else -> LANGUAGE_CHINESE_SIMPLIFIED
                }
            }
            LANGUAGE_CHINESE_SIMPLIFIED -> LANGUAGE_SPAIN
            LANGUAGE_SPAIN -> LANGUAGE_EN
            LANGUAGE_TRADITIONAL_CHINESE -> LANGUAGE_TRADITIONAL_CHINESE
            LANGUAGE_EN -> LANGUAGE_CHINESE_SIMPLIFIED
            LANGUAGE_POLISH -> LANGUAGE_RUSSIAN
            LANGUAGE_RUSSIAN -> LANGUAGE_POLISH
            LANGUAGE_THAI -> LANGUAGE_THAI
            LANGUAGE_PUTAOYAYU -> LANGUAGE_PUTAOYAYU
            LANGUAGE_HANYU -> LANGUAGE_HANYU
            LANGUAGE_ITALIAN -> LANGUAGE_ITALIAN
            else -> {
                LogUtils.e( "", "getLanguageType: unknown language $savedLanguage")
                savedLanguage
            }
        }
    }


    /**
     * 判断是否是繁体中文
     */
    fun isTraditionalChinese(context: Context): Boolean {
        val resources = context.resources
        val config = resources.configuration
        // Reads the first locale of the given context's configuration, which can differ from the
        // Locale.getDefault() used by the other checks.
        val languageLocale = config.locales.get(0)

        return languageLocale.language == "zh" &&
                (languageLocale.country == "TW" ||
                        languageLocale.country == "HK" ||
                        languageLocale.country == "MO")
    }
    /**
     * 判断当前默认语言是否为中文
     */
    fun isChineseLanguage(): Boolean {
        val locale = Locale.getDefault()
        return locale.language == "zh"
    }

    /**
     * 判断当前语言是否是中国
     */
    fun currentIsChina(context: Context):Boolean{
        // True only for types 1 and 3. getLanguageType has already resolved a saved 0 through the
        // default locale, so system zh-CN gives 1 and true, while zh-SG resolves to 4 and false.
        val languageType = getLanguageType(context)
        return when(languageType){
            LANGUAGE_FOLLOW_SYSTEM ->{
                return isChineseLanguage()
            }
            LANGUAGE_CHINESE_SIMPLIFIED,LANGUAGE_TRADITIONAL_CHINESE ->{
                return true
            }
            else ->{
                return false
            }
        }
    }

    /**
     * 初始化时，设置默认值
     */
    fun setDefaultEnglish(context: Context){
        // A missing value also reads as 0, so this stores 4 and applies English both on first run
        // and when the user had explicitly chosen to follow the system.
        val savedLanguage = SPUtils.getInstance().getInt(SAVE_LANGUAGE, LANGUAGE_FOLLOW_SYSTEM)
        if(savedLanguage==LANGUAGE_FOLLOW_SYSTEM){
            updateLanguage(LANGUAGE_EN,context)
        }
    }

    /**
     * 更新 RefreshHeader 字符串
     */
    fun updateRefreshHeaderStrings(context: Context) {
        val resources = context.resources
        // These are static fields, so the labels are process-wide and take the language of
        // whichever context's resources were passed last.
        ClassicsHeader.REFRESH_HEADER_PULLING = resources.getString(R.string.srl_header_pulling)
        ClassicsHeader.REFRESH_HEADER_REFRESHING = resources.getString(R.string.srl_header_refreshing)
        ClassicsHeader.REFRESH_HEADER_LOADING = resources.getString(R.string.srl_header_loading)
        ClassicsHeader.REFRESH_HEADER_RELEASE = resources.getString(R.string.srl_header_release)
        ClassicsHeader.REFRESH_HEADER_FINISH = resources.getString(R.string.srl_header_finish)
        ClassicsHeader.REFRESH_HEADER_FAILED = resources.getString(R.string.srl_header_failed)
        ClassicsHeader.REFRESH_HEADER_UPDATE = resources.getString(R.string.srl_header_update)
    }
}
