/*
 * Groups small device and navigation helpers: NFC support and on/off checks plus opening the NFC
 * settings screen, a media read permission check chosen by Android API level, reading an asset
 * into a ByteBuffer, and opening WebManagerActivity with a language-dependent agreement or privacy
 * page. onExitLoginAccount works with UserInfoUtil. It reads the current phone or email before
 * calling exitLogin, because exitLogin clears both. It then shows a dialog whose right-icon action
 * opens the login screen prefilled with that account.
 */
package com.lorreto.instantcamera.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.nfc.NfcManager
import android.os.Build
import android.provider.Settings

import androidx.fragment.app.FragmentManager

import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.SPUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.ui.login.LoginContainerActivity
import com.lorreto.instantcamera.ui.mine.WebManagerActivity
import com.lorreto.modulecommon.ui.dialog.CommonOptionHintDialog
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import java.io.IOException
import java.nio.ByteBuffer

/**
 * 其他常用的功能方法或检测类
 */
object FuncUtil {

    /**是否开打了NFC功能*/
    fun checkNfcOpen(activity: Activity): Boolean {
        // defaultAdapter may be null on a device without NFC, and the elvis operator below then
        // returns false, so this never throws for missing hardware.
        val manager = activity.getSystemService(Context.NFC_SERVICE) as NfcManager
        val adapter = manager.defaultAdapter
        return adapter?.isEnabled ?: false
    }

    /**检查硬件是否支持NFC功能*/
    fun checkSupportNfc(context: Context): Boolean {
        // Reports whether the hardware feature exists, not whether NFC is switched on;
        // checkNfcOpen covers that.
        val flag: Boolean = context.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC)
        logD("nfc", "是否支持nfc===$flag")
        return flag
    }

    /**
     * Picks the permission set by API level. Level 34 and up checks images, video and
     * user-selected visual media, level 33 checks images and video, and anything older checks
     * READ_EXTERNAL_STORAGE.
     */
    fun isGrantReadAndWriteStorage(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            XXPermissions.isGrantedPermissions(
                context,
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO,
                Permission.READ_MEDIA_VISUAL_USER_SELECTED
            )
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return XXPermissions.isGrantedPermissions(
                context,
                Permission.READ_MEDIA_IMAGES,
                Permission.READ_MEDIA_VIDEO
            )
        } else {
            return XXPermissions.isGrantedPermissions(
                context,
                Permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    /**退出账号并且询问是否要进行登录重定向*/
    fun onExitLoginAccount(
        mContext: Context,
        fragmentManager: FragmentManager,
        newTip: String? = null
    ) {
        // Phone is tried first, then email. A non-blank value is stored as last_login_account so
        // it survives exitLogin. If both are blank, the value stored by an earlier logout is used
        // instead.
        var tempAccount = UserInfoUtil.getPhone()
        var isPhone = true
        if (tempAccount.isBlank()) {
            tempAccount = UserInfoUtil.getEmail()
            isPhone = false
        }
        if (!tempAccount.isBlank()) {
            SPUtils.getInstance().put("last_login_account", tempAccount)
        }
        if (tempAccount.isBlank()) {
            tempAccount = SPUtils.getInstance().getString("last_login_account")
        }
        // The account type is decided only by format: anything that does not match the email
        // pattern is treated as a phone, which overrides the values set above.
        isPhone = !RegexUtils.isEmail(tempAccount)
        //退出登录
        UserInfoUtil.exitLogin()

        // The dialog opens after the account is already cleared. newTip, when given, replaces the
        // default title, and only onRightIcon is overridden here to navigate.
        CommonOptionHintDialog(fragmentManager).setTitle(
            newTip ?: mContext.getString(R.string.app_login_word77)
        ).setActionListener(object : CommonOptionHintDialog.OnActionListener {
            override fun onRightIcon() {
                val intent =
                    LoginContainerActivity.getStartIntent(
                        mContext,
                        R.id.loginFragment
                    )
                // The listener captures tempAccount and isPhone as they are when the dialog is
                // built, so the login screen receives the pre-logout account.
                intent.putExtra("last_login_account", tempAccount)
                intent.putExtra("last_account_type", isPhone)
                mContext.startActivity(intent)
            }
        }).show()
    }

    /**读取资源*/
    @Throws(IOException::class)
    fun readAsset(context: Context, assetName: String): ByteBuffer {
        // use closes the stream even if reading throws. Any IOException reaches the caller, and
        // the returned buffer wraps the byte array without copying it.
        context.assets.open(assetName).use { inputStream ->
            val byteArray = ByteArray(inputStream.available())
            inputStream.read(byteArray)
            return ByteBuffer.wrap(byteArray)
        }
    }

    /**启动NFC系统设置页面*/
    fun startNfcSettingPage(activity: Activity) {
        val intent = Intent(Settings.ACTION_NFC_SETTINGS)
        activity.startActivity(intent)
    }

    /**跳转到App用户协议页面*/
    fun startUserAgreementWeb(context: Context) {
        val intent = Intent(context, WebManagerActivity::class.java)
        // Any language other than Chinese gets the English page.
        val url = if (MineApp.instance().isChineseLanguage()) {
            "https://www.camera-vendor.example/cam-h5/agreement/agreement-zh.html"
        } else {
            "https://www.camera-vendor.example/cam-h5/agreement/agreement-en.html"
        }
        // The url and title_name extras are the keys handed to WebManagerActivity; the title comes
        // from a string resource, not from the page.
        intent.putExtra("url", url)
        intent.putExtra("title_name", context.getString(R.string.app_login_word74))
        context.startActivity(intent)
    }

    /**跳转到App隐私政策页面*/
    fun startUserPrivacyWeb(context: Context) {
        val intent = Intent(context, WebManagerActivity::class.java)
        val url = if (MineApp.instance().isChineseLanguage()) {
            "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-zh.html"
        } else {
            "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-en.html"
        }
        // Same extra keys as the agreement page, so both screens share one WebManagerActivity
        // launch path.
        intent.putExtra("url", url)
        intent.putExtra("title_name", context.getString(R.string.app_login_word75))
        context.startActivity(intent)
    }
}
