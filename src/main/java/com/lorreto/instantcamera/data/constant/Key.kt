/*
 * Collects fixed values the app shares: web page addresses for download, agreements and feedback,
 * the object storage endpoint and bucket, path prefixes for log and preset uploads, and string
 * keys named after login, user and first-launch state. Most are compile-time constants inlined
 * where they are used. getFeedbackUrl builds its address from its arguments on each call.
 * upload_common_releaseUrl is computed once, on first read, from generateUniquePathPrefix and
 * getDeviceIdHash.
 */
package com.lorreto.instantcamera.data.constant

import com.blankj.utilcode.util.AppUtils
import com.lorreto.instantcamera.utils.UserInfoUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Key {
    // 应用版本下载页面
    const val BASE_DOWNLOAD_URL =
        "https://www.vendor.example/cam-h5/release/appVersion.html?systemInfo=Android"
    const val TEST_BASE_DOWNLOAD_URL =
        "http://203.0.113.10:1080/cam-h5/release/appVersion.html?systemInfo=Android"
    //用户协议H5
    const val USERAGREEMENT_EN =
        "https://www.vendor.example/cam-h5/agreement/agreement-en.html"
    const val USERAGREEMENT_ZH = "https://www.vendor.example/cam-h5/agreement/agreement-zh.html"

    // 隐私协议H5
    const val PRIVACYAGREEMENT_EN =
        "https://www.vendor.example/cam-h5/agreement/privacypolicy-en.html"
    const val PRIVACYAGREEMENT_ZH =
        "https://www.vendor.example/cam-h5/agreement/privacypolicy-zh.html"

    /**
     * Puts each argument into the query string as given, with no URL encoding. The defaults are
     * evaluated on every call, so appVersion reads the installed app's current version name at
     * that moment.
     */
    fun getFeedbackUrl(
        lang: String = "zh",
        machineId: String ="dsadsadsfg",
        systemInfo: String = "android",
        appVersion: String = AppUtils.getAppVersionName()
    ) = "http://www.vendor.example/cam-h5/feeedback/feeedback.html?lang=$lang" +
            "&machineid=$machineId&systeminfo=$systemInfo&appversion=$appVersion"

    const val ICP_WEB_URL =
        "https://beian.miit.gov.cn/"


    // OSS相关的Key
    const val ENDPOINT = "https://file.vendor.example"
    const val bucketName = "ossapp2023"

    //本地日志上传地址
    const val updateLogDebugUrl = "test-env/click/app-log/"
    /**
     * Release counterpart of updateLogDebugUrl; the two differ only in their leading path segment.
     */
    const val updateLogReleaseUrl = "fa121544dsad/click/app-log/"

    //应用日志
    val upload_common_debugUrl = "test-env/click/common/"
    /**
     * Being lazy, the value is built once, on first access, and then reused by every later read in
     * the same process. As a result, all common-log uploads in one run share a single device-hash,
     * timestamp and random folder.
     */
    val upload_common_releaseUrl by lazy {
        "${getDeviceIdHash()}_${generateUniquePathPrefix()}/fa121544dsad/click/common/"
    }

    // 时间戳加四位随机数
    private fun generateUniquePathPrefix(): String {
        // The pattern yields 14 characters, from year down to seconds, so names sort by time
        // within one day's prefix.
        val timestamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date())
        // IntRange.random includes both ends, so the suffix is always four digits, from 1000 to
        // 9999.
        val randomPart = (1000..9999).random()
        return "${timestamp}_$randomPart"
    }
    private fun getDeviceIdHash(): String {
        val deviceId = UserInfoUtil.getMineDeviceId()
        // hashCode gives a 32-bit Int, and toString(16) keeps a minus sign for negatives. For
        // example, 255 becomes "FF" after uppercase, and -1 becomes "-1".
        return deviceId.hashCode().toString(16)
             .trim().uppercase()
    }

    // 预设场景
    const val upload_scene_preset_debugUrl = "test-env/click/scene_preset/"
    const val upload_scene_preset_releaseUrl = "fa121544dsad/click/scene_preset/"

    // 上次保存的登录账号的账号和账号类型
    const val LAST_LOGIN_ACCOUNT = "last_login_account"
    const val LAST_ACCOUNT_TYPE = "last_account_type"

    // 设备ID
    const val DEVICE_ID = "deviceid"

    // 是否第一次进入APP
    const val ISFIRSTSTART = "isfirststart"
    const val ISFIRSTNOTICE = "isfirstnotice"

    const val ISFIRSTSTARTHOME = "isfriststarthome"

    // 是否密码为默认密码
    const val ISDEFAULTPASS = "isDefaultPass"

    //用户账号是否绑定手机号、邮箱、qq、微信
    const val ISBINDPHONE = "isbindphone"
    const val ISBINDEMAIL = "isbindemail"
    const val ISBINDQQ = "isbindqq"
    const val ISBINDWECHAT = "isbindwechat"


    // 用户信息
    const val USERACCOUNT = "account"
    const val USERID = "userId"
    const val USERIMG = "userimg"
    const val USERNICKNAME = "usernickname"
    const val USESEX = "usersex"
    const val USERPHONE = "phone"
    const val USEREMAIL = "email"
    const val USERBIRTHDAY = "userbirthday"

    // 用户是否已经登录
    const val ISLOGINSUCCESS = "isloginsuccess"

    // 账户ID
    const val ACCOUNTID = "accountid"

    // 登录的Token
    const val TOKEN = "token"

    // 获取用户数据中心发布了多少模版 和 收到了多少赞
    const val PUBLISHCOUNT = "publishCount"
    const val UPVOTECOUNT = "upvoteCount"
    const val FAVORITECOUNT = "favoriteCount"
}
