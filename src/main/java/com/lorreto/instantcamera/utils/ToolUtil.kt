package com.lorreto.instantcamera.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Small app helpers: account checks, app version, dates, toast, app settings page. */
object ToolUtil {

    private val EMAIL = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /** Local part of a phone number (the country code is picked apart): 5 to 15 digits. */
    private val MOBILE = Regex("^\\d{5,15}$")

    @JvmStatic
    fun isEmail(text: String?): Boolean = text != null && EMAIL.matches(text.trim())

    @JvmStatic
    fun isMobileNO(text: String?): Boolean = text != null && MOBILE.matches(text.trim())

    @JvmStatic
    fun getVerName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getVersionCode(): Int = AppUtils.getAppVersionCode()

    /** Today as yyyy-MM-dd (used as a folder in uploaded log keys). */
    @JvmStatic
    val todayDate: String
        get() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** Local midnight of the date picked in the wheel picker (month 1..12). */
    @JvmStatic
    fun convertToTimestamp(year: Int, month: Int, day: Int): Long =
        Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.timeInMillis

    @JvmStatic
    fun showShort(text: CharSequence?) {
        if (!text.isNullOrEmpty()) ToastUtils.showShort(text)
    }

    @JvmStatic
    fun gotoAppSetting(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
