/*
 * Builds a multi-line report of device, screen, app and permission details as a single string.
 * getSystemDetailInfo reads display metrics from the application instance and maps the density to
 * a resource bucket. It then appends labelled lines to one StringBuilder. The package-info part
 * runs inside a try block, so an exception there returns only the lines built so far. Permission
 * lines appear only for permissions the manifest requests.
 */
package com.lorreto.instantcamera.utils.system


import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.DisplayMetrics

import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.hjq.permissions.XXPermissions

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.math.min

object SystemUtil {
    /**
     * 判断有没有某个权限
     *
     * @param context      上下文对象
     * @param permissions  需要判断的权限
     * @return             有这个权限返回 true
     */
    private fun isGrant(context: Context, vararg permissions: String): Boolean {
        // Passes all given permissions to XXPermissions as one group check.
        return XXPermissions.isGrantedPermissions(context, permissions)
    }

    /**
     * Reads everything at call time, so each call shows the current grants, network state and
     * clock. The version name and code are fixed strings, not read from the package.
     */
    fun getSystemDetailInfo(): String {
        val context: Context = MineApp.instance()

        // 获取屏幕密度相关信息
        val metrics = MineApp.instance().getResources().getDisplayMetrics()
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        // Smallest width in dp is the shorter side in pixels divided by the density scale. For
        // example, 1080 x 2400 at density 2.75 gives 392.7, which is appended as 392.
        val dp = min(width, height) / metrics.density

        val density = metrics.densityDpi
        // Each bucket starts just above the next lower constant. For example, 420 dpi is above
        // DENSITY_XHIGH (320) but not above DENSITY_XXHIGH (480), so it maps to xxhdpi, and
        // exactly 480 also maps to xxhdpi.
        val sDensity: String?

        if (density > DisplayMetrics.DENSITY_XXHIGH) {
            sDensity = "xxxhdpi"
        } else if (density > DisplayMetrics.DENSITY_XHIGH) {
            sDensity = "xxhdpi"
        } else if (density > DisplayMetrics.DENSITY_HIGH) {
            sDensity = "xhdpi"
        } else if (density > DisplayMetrics.DENSITY_MEDIUM) {
            sDensity = "hdpi"
        } else if (density > DisplayMetrics.DENSITY_LOW) {
            sDensity = "mdpi"
        } else {
            sDensity = "ldpi"
        }


        // Every entry after the first starts with a newline and uses a tab between label and
        // value, so the result has no trailing newline.
        val builder = StringBuilder()
        // 制造商
        builder.append("设备品牌：\t").append(Build.BRAND)
        // 型号
        builder.append("\n设备型号：\t").append(Build.MODEL)
        // 设备类型
        builder.append("\n设备类型：\t").append(if (MineApp.isTablet) "平板" else "手机")
        // 屏幕大小（宽x高）
        builder.append("\n屏幕宽高：\t").append(width).append(" x ").append(height)
        // 屏幕密度
        builder.append("\n屏幕密度：\t").append(metrics.densityDpi)
        // 屏幕像素
        builder.append("\n密度像素：\t").append(metrics.density)
        // 目标资源
        builder.append("\n目标资源：\t").append(sDensity)
        // 密度最小宽度
        builder.append("\n最小宽度：\t").append(dp.toInt())
        // 系统版本
        builder.append("\n安卓版本：\t").append(Build.VERSION.RELEASE)
        // 系统API
        builder.append("\nAPI 版本：\t").append(Build.VERSION.SDK_INT)
        // 应用cpu架构
        builder.append("\nCPU 架构：\t").append(Build.SUPPORTED_ABIS[0])


        // 应用版本
        builder.append("\n应用版本：\t").append("1.0.7")
        // 应用版本code
        builder.append("\n版本代码：\t").append("26081202")
        // If the package lookup, date formatting or a permission check throws, the catch keeps the
        // lines already appended and skips the rest.
        try {
            // Shows month, day, hour and minute in the device locale, without the year.
            val simpleDateFormat: DateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
            // GET_PERMISSIONS makes requestedPermissions available, and the permission section
            // below depends on it.
            val packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(),
                PackageManager.GET_PERMISSIONS
            )
            // 首次安装时间
            builder.append("\n首次安装：\t").append(simpleDateFormat.format(Date(packageInfo.firstInstallTime)))
            // 最近安装时间
            builder.append("\n最近安装：\t").append(simpleDateFormat.format(Date(packageInfo.lastUpdateTime)))
            // 现在（用于定位崩溃时间）
            builder.append("\n崩溃时间：\t").append(simpleDateFormat.format(Date()))

            // 已申请的权限
            val requestedPermissions = packageInfo.requestedPermissions
            // An empty list makes every contains check below false, so no permission lines are
            // added.
            val permissions: List<String> =
                if (requestedPermissions != null && requestedPermissions.isNotEmpty())
                    requestedPermissions.asList()
                else emptyList()

            // 判断存储权限
            if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) {
                builder.append("\n存储权限：\t")
                // Both storage permissions are checked together, even when the manifest requests
                // only one of them.
                if (isGrant(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    builder.append("已获得")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断定位权限
            if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)
            ) {
                builder.append("\n定位权限：\t")
                // The pair is tested first so that holding both gives the combined label. The
                // single checks run only when the pair check fails.
                if (isGrant(context, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    builder.append("精确、粗略")
                } else if (isGrant(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    builder.append("精确")
                } else if (isGrant(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    builder.append("粗略")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断相机权限
            if (permissions.contains(Manifest.permission.CAMERA)) {
                builder.append("\n相机权限：\t")
                if (isGrant(context, Manifest.permission.CAMERA)) {
                    builder.append("已获得")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断录音权限
            if (permissions.contains(Manifest.permission.RECORD_AUDIO)) {
                builder.append("\n录音权限：\t")
                if (isGrant(context, Manifest.permission.RECORD_AUDIO)) {
                    builder.append("已获得")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断悬浮窗权限
            if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                builder.append("\n悬浮窗权限：\t")
                if (isGrant(context, Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                    builder.append("已获得")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断安装应用权限
            if (permissions.contains(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                builder.append("\n安装包权限：\t")
                if (isGrant(context, Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
                    builder.append("已获得")
                } else {
                    builder.append("未获得")
                }
            }

            // 判断网络权限
            if (permissions.contains(Manifest.permission.INTERNET)) {
                builder.append("\n当前网络访问：\t")
                // Shows whether a network is available through NetworkUtil, not whether INTERNET
                // is granted. The manifest entry only decides whether the line appears.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    builder.append("开启")
                } else {
                    builder.append("未开启")
                }
            }
        } catch (e: Exception) {
            // Prints the stack trace and falls through, so the caller still gets a partial report
            // instead of an exception.
            e.printStackTrace()
        }
        return builder.toString()
    }
}
