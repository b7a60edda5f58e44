/*
 * Serves as the read/write layer for the signed-in user's profile, stored as separate Prefs
 * entries under fixed string keys. saveUserInfo writes the full profile after login, single
 * setters update one field, and exitLogin resets the identity fields. Getters fall back to
 * defaults (empty string, false, 0, -1 or 2) when a key is missing. It also builds device
 * identifiers: a brand-model string and a persisted device ID gated by privacy consent.
 */
package com.lorreto.instantcamera.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings

import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.privacy.PrivacyConsentManager

import java.util.UUID

object UserInfoUtil {
    /**
     * 获取基于手机的设备和品牌标识，规则为"品牌-机型"
     */
    fun getMineBrandByModel(): String {
        // A blank brand falls back to the manufacturer. For example, brand "", manufacturer "Acme"
        // and model "M1" give "Acme-M1".
        val startName = if (Build.BRAND.isNullOrBlank()) {
            Build.MANUFACTURER
        } else {
            Build.BRAND
        }
        return "$startName-${Build.MODEL}"
    }

    /** 获取基于设备的唯一ID*/
    @SuppressLint("HardwareIds")
    fun getMineDeviceId(checkEmpty: Boolean = false): String {
        // The cached ID is read first, but without privacy consent the method returns an empty
        // string. Only with checkEmpty set and a blank cache does it read ANDROID_ID, falling back
        // to a random UUID when that is null or blank. The result is saved so later calls return
        // the same value.
        var androidId = Prefs.getInstance().getString("deviceid")
        if (!PrivacyConsentManager.isGranted()) {
            return ""
        }
        if (checkEmpty && androidId.isNullOrBlank()) {
            androidId =
                Settings.Secure.getString(MineApp.instance().contentResolver, Settings.Secure.ANDROID_ID)
            androidId = if (androidId != null) {
                if (androidId.isBlank()) UUID.randomUUID().toString()
                else androidId
            } else {
                UUID.randomUUID().toString()
            }
            Prefs.getInstance().saveString("deviceid", androidId)
        }
        return androidId!!
    }

    //获取当前用户的ID,如果没有登录返回空
    val accountId: String
        get() = Prefs.getInstance().getString("accountid") ?: ""

    // 判断是否是登录的
    fun getIsLogin(): Boolean {
        // Set to true only by saveUserInfo and back to false by exitLogin.
        return Prefs.getInstance().getBoolean("isloginsuccess", false)
    }

    // 是否绑定过邮箱
    fun isBindEmail(): Boolean {
        return Prefs.getInstance().getBoolean("isbindemail", false)
    }

    // 是否绑定过手机号
    fun isBindPhone(): Boolean {
        return Prefs.getInstance().getBoolean("isbindphone", false)
    }

    // 是否绑定过QQ
    fun isBindQQ(): Boolean {
        return Prefs.getInstance().getBoolean("isbindqq", false)
    }

    // 是否绑定过微信
    fun isBindWechat(): Boolean {
        return Prefs.getInstance().getBoolean("isbindwechat", false)
    }

    // 获取性别
    fun getUserSex(): Int {
        // Returns 2 when no value has been saved yet.
        return Prefs.getInstance().getInt("usersex", 2)
    }

    // 获取生日
    fun getBirthDay(): Long {
        return Prefs.getInstance().getLong("userbirthday", 0)
    }

    // 保存生日
    fun setBirthDay(birthday: Long) {
        Prefs.getInstance().saveLong("userbirthday", birthday)
    }

    // 获取用户token
    fun getToken(): String {
        // The token is cleared by exitLogin but not written by saveUserInfo.
        return Prefs.getInstance().getString("token") ?: ""
    }

    //获取当前用户的邮箱
    fun getEmail(): String {
        return Prefs.getInstance().getString("email") ?: ""
    }

    //获取当前用户的手机号(这里的手机号规定了为国家-手机号的形式)
    fun getPhone(): String {
        return Prefs.getInstance().getString("phone") ?: ""
    }

    // 获取当前用户的头像
    fun getUserAvatarUrl(): String {
        return Prefs.getInstance().getString("userimg") ?: ""
    }

    //获取当前用户的昵称
    fun getNickName(): String {
        return Prefs.getInstance().getString("usernickname") ?: ""
    }

    //是否为默认密码
    fun isDefaultPassword(): Boolean {
        return Prefs.getInstance().getBoolean("isDefaultPass", false)
    }

    // 保存用户ID
    fun saveUserId(userId: Long) {
        // 保存用户基本项
        Prefs.getInstance().saveLong("userId", userId)
    }

    // 获取用户Id
    fun getUserId(): Long {
        // Returns -1 until an ID is saved; exitLogin writes -1 back.
        return Prefs.getInstance().getLong("userId", -1)
    }

    // 保存用户数据
    fun saveUserInfo(info: UserInfo) {
        // 标记为登录成功
        Prefs.getInstance().saveBoolean("isloginsuccess", true)
        // 保存用户id
        Prefs.getInstance().saveString("accountid", info.accountId)
        // 保存用户头像
        Prefs.getInstance().saveString("userimg", info.avatar)
        // 保存用户名
        Prefs.getInstance().saveString("usernickname", info.nickName)
        // 保存用户手机号
        Prefs.getInstance().saveString("phone", info.phone)
        // 保存用户邮箱
        Prefs.getInstance().saveString("email", info.email)
        // 是否绑定过手机
        Prefs.getInstance().saveBoolean("isbindphone", info.isBindPhone)
        // 是否绑定过邮箱
        Prefs.getInstance().saveBoolean("isbindemail", info.isBindEmail)
        // 保存用户性别
        Prefs.getInstance().saveInt("usersex", info.sex)
        // 是否绑定过微信
        Prefs.getInstance().saveBoolean("isbindwechat", info.isBindWeChat)
        // 是否绑定过QQ
        Prefs.getInstance().saveBoolean("isbindqq", info.isBindQQ)
        // 是否为默认密码
        Prefs.getInstance().saveBoolean("isDefaultPass", info.isDefaultPass)
        // 生日保存
        Prefs.getInstance().saveLong("userbirthday", info.birthday)
        // 保存用户Id
        Prefs.getInstance().saveLong("userId", info.id)
    }

    /**保存临时的用户数据*/
    fun saveUserTempInfo(info: UserInfo) {
        // 收藏总数
        Prefs.getInstance().saveLong("favoriteCount", info.favoriteCount)
        // 发表总数
        Prefs.getInstance().saveLong("publishCount", info.publishCount)
        // 点赞总数
        Prefs.getInstance().saveLong("upvoteCount", info.upvoteCount)
    }

    /**获取点赞总数*/
    fun getUpvoteCount(): Long {
        // The three counts are written only by saveUserTempInfo and read 0 before that.
        return Prefs.getInstance().getLong("upvoteCount", 0)
    }

    /**获取发表总数*/
    fun getPublishCount(): Long {
        return Prefs.getInstance().getLong("publishCount", 0)
    }

    /**获取收藏总数*/
    fun getFavoriteCount(): Long {
        return Prefs.getInstance().getLong("favoriteCount", 0)
    }

    fun requireLoginThen(context: Context, onLoginSuccess: () -> Unit = {}) {
    }

    // 保存用户邮箱
    fun onSaveEmail(email: String) {
        Prefs.getInstance().saveString("email", email)
    }

    // 保存用户手机号
    fun onSavePhone(countryCode: Int, phone: String) {
        // Stores country code and number joined by a dash. For example, 1 and "5550100" become
        // "1-5550100", the form getPhone returns.
        Prefs.getInstance().saveString("phone", "$countryCode-$phone")
    }

    // 绑定邮箱
    fun onBindEmail(email: String) {
        // Binding writes the value and its bound flag together, so the getter and the flag stay in
        // step.
        onSaveEmail(email)
        Prefs.getInstance().saveBoolean("isbindemail", true)
    }

    // 绑定手机
    fun onBindPhone(countryCode: Int, phone: String) {
        onSavePhone(countryCode, phone)
        Prefs.getInstance().saveBoolean("isbindphone", true)
    }

    // 保存用户头像
    fun setUserAvatarUrl(avatarUrl: String) {
        Prefs.getInstance().saveString("userimg", avatarUrl)
    }

    // 保存用户昵称
    fun setNickName(nickName: String) {
        Prefs.getInstance().saveString("usernickname", nickName)
    }

    /**退出登录,清除用户的账号信息*/
    fun exitLogin() {
        // 更改为未登录状态
        Prefs.getInstance().saveBoolean("isloginsuccess", false)
        // 清除用户ID
        Prefs.getInstance().saveString("accountid", "")
        // 清除token
        Prefs.getInstance().saveString("token", "")
        // 清除email
        Prefs.getInstance().saveString("email", "")
        // 清除手机号
        Prefs.getInstance().saveString("phone", "")
        // 清除绑定标识
        Prefs.getInstance().saveBoolean("isbindphone", false)
        // Sex, birthday, the QQ and WeChat flags and the temporary counts are not reset here; they
        // keep their last values until saveUserInfo or saveUserTempInfo overwrites them.
        Prefs.getInstance().saveBoolean("isbindemail", false)
        // 清除头像数据
        Prefs.getInstance().saveString("userimg", "")
        // 清除昵称数据
        Prefs.getInstance().saveString("usernickname", "")
        //是否为默认密码
        Prefs.getInstance().saveBoolean("isDefaultPass", false)
        //清除用户ID
        Prefs.getInstance().saveLong("userId", -1)
    }

}
