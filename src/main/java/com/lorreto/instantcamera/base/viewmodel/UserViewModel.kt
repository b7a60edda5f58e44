/*
 * Backs the account screens. Most actions run a suspend call through the inherited request helper
 * with a success and an error handler, and publish the server response on a live data field of
 * their own for the UI to observe. Successful logins and registrations save the user info and send
 * true on the app-wide loginStateChangeLiveData, while logout and log-off clear it and send false.
 * Captcha requests keep captchaKey and start a 60-second countdown published on countDownChange,
 * and checkCaptcha keeps provisionalToken. Third-party login and binding start with ShareSDK
 * authorization in auth, whose listener then calls oAuthLogin or bindOAuthUser. The doCheckBefore…
 * validators report the first bad input as a string id on toastCheckErrorLiveData and return true
 * only when every check passes.
 */
package com.lorreto.instantcamera.base.viewmodel

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.appVM
import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.data.bean.CheckCaptchaInfo
import com.lorreto.instantcamera.data.bean.RequestCaptcha
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.helper.QLiveData
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.Prefs
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.instantcamera.utils.crypto.AesUtils
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.model.AppVersion
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private const val APP_UPDATE_CHECK_TAG = "AppUpdateCheck"

class UserViewModel : CommonViewModel() {

    val loginLiveData = QLiveData<BaseResponse<UserInfo>>()

    val registerLiveData = QLiveData<BaseResponse<UserInfo>>()

    /**
     * Pairs the captcha response with the receiver text that was sent, unencrypted, so the UI can
     * tell which account the code went to. For phone accounts that text is "countryCode-number".
     */
    val getCaptchaLiveData = QLiveData<Pair<BaseResponse<CaptchaInfo>, String>>()

    val checkCaptchaLiveData = QLiveData<BaseResponse<CheckCaptchaInfo>>()

    /**
     * Typed Any because blockPuzzleCaptcha posts to it from both its success and its error
     * callback, so observers get either the server response or the failure.
     */
    val blockPuzzleCaptchaLiveData = QLiveData<Any>()

    val blockPuzzleVerifyLiveData = QLiveData<BaseResponse<CaptchaInfo>>()

    /**
     * Also typed Any, because blockPuzzleCheck's error callback posts its failure value here.
     */
    val blockPuzzleCheckLiveData = QLiveData<Any>()

    val bindReceiveModeLiveData = QLiveData<BaseResponse<UserInfo>>()

    val setPasswordLiveData = QLiveData<BaseResponse<*>>()

    val changePwdLiveData = QLiveData<BaseResponse<Any>>()

    val changeReceiveModeLiveData = QLiveData<BaseResponse<UserInfo>>()

    /**
     * Carries the SDK platform along with the response, so observers get the authorized platform
     * even when the account was not saved (status false or no bound phone).
     */
    val oAuthLoginLiveData = QLiveData<Pair<Platform, BaseResponse<UserInfo>>>()

    val oAuthRegisterLiveData = QLiveData<BaseResponse<UserInfo>>()

    val bindOAuthUserLiveData = QLiveData<Pair<AuthPlatform, BaseResponse<*>>>()

    val unbindOAuthUserLiveData = QLiveData<Pair<AuthPlatform, BaseResponse<*>>>()

    val logOffLiveData = QLiveData<BaseResponse<*>>()

    val logOutLiveData = QLiveData<BaseResponse<*>>()

    val updateUserSexLiveData = QLiveData<Pair<Int, BaseResponse<*>>>()

    val updateUserNickNameLiveData = QLiveData<Pair<String, BaseResponse<*>>>()

    val updateUserBirthdayLiveData = QLiveData<Pair<Long, BaseResponse<*>>>()

    val updateUserAvatarLiveData = QLiveData<BaseResponse<*>>()

    val getAppVersionLiveData = QLiveData<BaseResponse<AppVersion>>()

    val uploadAvatarLiveData = QLiveData<BaseResponse<UserInfo>>()

    val resetPwdLiveData = QLiveData<BaseResponse<*>>()

    val getUserAvatarListLiveData = QLiveData<BaseResponse<List<String>>>()

    /**
     * Receives string resource ids from the doCheckBefore… validators, one per call, for the first
     * check that failed.
     */
    val toastCheckErrorLiveData = QLiveData<Int>()

    /**
     * Set from a code-200 response in getCaptcha, or a code-200 response with true status in
     * blockPuzzleVerify. Both clear it before requesting, so it stays empty while a request is
     * pending and after a failure.
     */
    var captchaKey = ""
    /**
     * Set by checkCaptcha from a code-200 response, or to empty if the server sends null, and
     * cleared at the start of each check.
     */
    var provisionalToken = ""

    //是否打开过相机
    var selectOpenCamera = true

    /**
     * Holds the Bundle built by switchFragment: the PageType under FRAGMENT_ARG_PAGE_TYPE plus any
     * arguments the caller added.
     */
    val curFragment = QLiveData<Bundle>()

    //获取验证码的加载中
    val getCaptchaLoadingLiveData = QLiveData<Boolean>()

    //验证码时间改变的liveData
    val countDownChange = MutableLiveData<Int>()

    var mLastSelectMenuIndex = 0

    /**
     * Created on first use by start or cancel. It runs for 60 s with 1 s ticks and publishes the
     * remaining seconds truncated, e.g. 59 400 ms left gives 59. Its callbacks use setValue, which
     * LiveData only allows on the main thread.
     */
    private val timer by lazy {
        object : CountDownTimer(1000 * 60, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                countDownChange.value = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                countDownChange.value = -1
            }
        }
    }

    /**
     * Serialized into the Bundle under FRAGMENT_ARG_PAGE_TYPE by switchFragment to name the page
     * to show.
     */
    enum class PageType {
        ACCOUNT_INFO_MODIFY,
        LOGIN,
        REGISTER,
        MODIFY_PASSWORD,

        SETTING,

        ACCOUNT_SECURITY,

        AUTH_SETTING,

        LANGUAGE,
        ABOUT,

        EDIT_PROFILE,

        USER_SERVICE,

    }

    /**
     * Cancels the countdown so no further ticks write to countDownChange once the view model is
     * gone. This also creates the lazy timer if it was never used.
     */
    override fun onCleared() {
        timer.cancel()
        super.onCleared()
    }

    companion object {
        const val FRAGMENT_ARG_PAGE_TYPE = "arg_page_type"
        const val LOG_TAG = "User"
    }


    /**
     * Builds a new Bundle per call. block runs after the page type is stored, so it can add
     * arguments (or replace that key) before the assignment to curFragment notifies observers.
     */
    fun switchFragment(frag: PageType, block: ((Bundle) -> Unit)? = null) {
        val bundle = Bundle().apply {
            putSerializable(FRAGMENT_ARG_PAGE_TYPE, frag)
        }
        block?.invoke(bundle)
        curFragment.value = bundle
    }

    ///第三方平台授权, 授权完成后按 authType 登录或绑定账号
    fun auth(
        authPlatform: AuthPlatform,
        authType: AuthType,
        checkAuthConditions: () -> Boolean,
        showToast: (Int) -> Unit
    ) {
        // Stops before touching the SDK when the caller's check fails. Any still-valid earlier
        // authorization is removed, so the user authorizes again. If the SDK has no such platform,
        // the method returns without showing the progress dialog.
        if (!checkAuthConditions()) {
            return
        }

        val platform = if (authPlatform == AuthPlatform.WeChat) {
            Wechat.NAME
        } else {
            QQ.NAME
        }

        deleteAuth(platform)
        val plat = ShareSDK.getPlatform(platform)
        if (plat == null) {
            logD(LOG_TAG, "plat == null")
            return
        }

        // The dialog is hidden again in every listener callback, so cancel, error and completion
        // each clear it.
        showHideProgressDialog.postValue(true)

        plat.setPlatformActionListener(object : PlatformActionListener {
            override fun onCancel(arg0: Platform, arg1: Int) {
                showHideProgressDialog.postValue(false)
                logD(LOG_TAG, "onCancel:")
            }

            override fun onError(arg0: Platform, arg1: Int, arg2: Throwable) {
                showHideProgressDialog.postValue(false)
                logD(LOG_TAG, "onError:")
                // A missing WeChat client is detected only by the exception text containing that
                // class name. The toast helper is launched on Dispatchers.Main so it runs on the
                // main thread whichever thread reports the error. All other errors are only
                // logged.
                if (authPlatform == AuthPlatform.WeChat) {
                    val str = arg2.toString()
                    if (str.contains("WechatClientNotExistException", false)) {
                        viewModelScope.launch(Dispatchers.Main) { UserViewModel.authViewModelAuth1OnError1(showToast) }
                    }
                }

            }

            override fun onComplete(arg0: Platform, arg1: Int, arg2: HashMap<String, Any>) {
                showHideProgressDialog.postValue(false)
                logD(LOG_TAG, "Platform:" + arg0.name)
                logD(LOG_TAG, "Platform name：" + arg0.db.userName)
                // One listener serves both flows. authType, fixed when auth was called, decides
                // whether the authorized account logs in or is bound.
                when (authType) {
                    AuthType.Login -> oAuthLogin(authPlatform, arg0)
                    AuthType.BindUser -> bindOAuthUser(authPlatform, arg0)
                }
            }
        })
        // QQ login requests the profile with showUser(null), while QQ binding calls authorize().
        // WeChat authorizes in both cases. Every outcome arrives in the listener set above, which
        // is why it is set before these calls.
        when (authPlatform) {
            AuthPlatform.QQ -> {//QQ
                when (authType) {
                    AuthType.Login -> {
                        plat.showUser(null)
                    }
                    AuthType.BindUser -> {
                        plat.authorize()
                    }
                }

            }
            AuthPlatform.WeChat -> plat.authorize() //微信
        }
    }

    /**
     * Stores the platform user id before the request, so it stays on the view model after the SDK
     * callback. The user is saved and login announced only when status is true and a phone is
     * bound. Every response is still assigned, paired with the platform.
     */
    private fun oAuthLogin(authPlatform: AuthPlatform, plat: Platform) {
        val db = plat.db
        platformUserId = db.userId
        request({ oAuthLoginRequest(authPlatform, db) },
            {
                if (it.status && it.data.isBindPhone) {
                    UserInfoUtil.saveUserInfo(it.data)
                    //发起登录事件
                    appVM.loginStateChangeLiveData.send(true)
                }
                oAuthLoginLiveData.value = Pair(plat, it)
            }, OAuthLoginErrorHandler)
    }

    /**
     * Third-party user id from the last call to oAuthLogin or bindOAuthUser; empty until one of
     * them runs.
     */
    var platformUserId: String = ""

    /**
     * Removes the cached authorization only when the SDK reports it as still valid. A platform the
     * SDK does not know is ignored.
     */
    private fun deleteAuth(service: String) {
        val plat = ShareSDK.getPlatform(service)
        if (plat != null && plat.isAuthValid) {
            plat.removeAccount(true)
        }
    }

    /**
     * Only logs; a null message appears as the text null.
     */
    fun handleLoadError(errorMsg: String?) {
        LogUtils.e("加载用户临时信息失败: $errorMsg")
    }

    /**
     * Like oAuthLogin, it records the platform user id first. The request, success and error
     * handlers are each built for the given platform.
     */
    fun bindOAuthUser(authPlatform: AuthPlatform, platform: Platform) {
        val db = platform.db
        platformUserId = db.userId
        request(
            { bindOAuthUser1(authPlatform, db) },
            bindOAuthUser2(authPlatform),
            bindOAuthUser3(authPlatform)
        )
    }

    fun bindReceiveMode(
        isPhoneLogin: Boolean,
        userAccount: String,
        countryCode: Int,
        code: String
    ) {
        // The request builder also receives this view model. The success handler is built from the
        // same phone flag, country code and account as the request.
        request(
            { bindReceiveMode1(isPhoneLogin, countryCode, userAccount, code, this@UserViewModel) },
            bindReceiveMode2(isPhoneLogin, countryCode, userAccount),
            bindReceiveMode3()
        )
    }

    /**
     * Success and failure both go to blockPuzzleCaptchaLiveData unchanged.
     */
    fun blockPuzzleCaptcha() {
        request(
            { blockPuzzleCaptcha1() },
            { blockPuzzleCaptchaLiveData.postValue(it) }, { blockPuzzleCaptchaLiveData.postValue(it) })
    }

    fun blockPuzzleCheck(token: String, secretKey: String, point: Pair<Any, Any>) {
        // Builds the point as JSON text by hand, e.g. Pair(120, 35) gives {"x":120,"y":35}. The
        // values are inserted with toString and are not quoted.
        val position = "{\"x\":${point.first}" + ",\"y\":" + point.second + "}"
        // The same token, position text and secret key go to both the request and its success
        // handler.
        request(
            { blockPuzzleCheck1(token, position, secretKey) },
            blockPuzzleCheck2(token, position, secretKey),
            {
            blockPuzzleCheckLiveData.postValue(it)
        })
    }

    fun blockPuzzleVerify(phone: String, captchaVerification: String) {
        captchaKey = ""
        request(
            { blockPuzzleVerify1(phone, captchaVerification) },
            {
                // Unlike getCaptcha, this requires both code 200 and true status before the key is
                // stored and the countdown started. The response is sent in every case.
                if (it.code == 200 && it.status) {
                    captchaKey = it.data.captchaKey
                    timer.start()
                }
                blockPuzzleVerifyLiveData.send(it)
            }, UserViewModelBlockPuzzleVerify3()
        )
    }


    fun changePwd(oldPassword: String, newPassword: String) {
        request({ changePwd1(oldPassword, newPassword) },
            { changePwdLiveData.postValue(it) }, changePwd3()
        )
    }

    fun changeReceiveMode(
        isPhoneLogin: Boolean,
        userAccount: String,
        countryCode: Int,
        code: String
    ) {
        // `this` here is the view model, handed to the success handler together with the values
        // that were sent.
        request(
            { changeReceiveModeRequest(isPhoneLogin, countryCode, userAccount, code) },
            ChangeReceiveModeResultHandler(isPhoneLogin, countryCode, userAccount, this),
            ChangeReceiveModeErrorHandler
        )
    }

    fun checkCaptcha(
        isPhoneLogin: Boolean,
        userAccount: String,
        countryCode: Int,
        code: String
    ) {
        provisionalToken = ""
        request(
            { checkCaptchaRequest(isPhoneLogin, userAccount, countryCode, code) },
            { bean ->
                if (bean.code == 200) {
                    provisionalToken = bean.data.provisionalToken ?: ""
                }
                checkCaptchaLiveData.value = bean
            }, CheckCaptchaErrorHandler
        )
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty account, empty code, no
     * network, then phone or email format depending on isPhoneWay.
     */
    fun doCheckBeforeAuthRegister(
        isPhoneWay: Boolean,
        userAccount: String,
        verificationCode: String,
        countryCode: Int
    ): Boolean {
        if (TextUtils.isEmpty(userAccount)) {
            toastCheckErrorLiveData.send(R.string.app_login_word7)
            return false
        }
        if (TextUtils.isEmpty(verificationCode)) {
            toastCheckErrorLiveData.send(R.string.app_login_word6)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (isPhoneWay) {
            if (!ToolUtil.isMobileNO(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (!ToolUtil.isEmail(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }

        return true
    }

    /**
     * Empty old and empty new passwords share one message. When a new password is present, a
     * mismatched confirmation is reported before equality with the old one, e.g. old "a1", new
     * "a1", confirm "b2" reports the mismatch. Comparisons are case-sensitive, and the network is
     * checked last.
     */
    fun doCheckBeforeChangePwd(
        oldPassword: String,
        newPassword: String,
        confirmPassword: String
    ): Boolean {
        if (TextUtils.isEmpty(oldPassword)) {
            toastCheckErrorLiveData.send(R.string.app_login_word5)
            return false
        }
        if (TextUtils.isEmpty(newPassword)) {
            toastCheckErrorLiveData.send(R.string.app_login_word5)
            return false
        } else {
            if (!newPassword.equals(confirmPassword)) {
                toastCheckErrorLiveData.send(R.string.app_login_word3)
                return false
            }
            if (oldPassword.equals(newPassword)) {
                toastCheckErrorLiveData.send(R.string.app_login_word4)
                return false
            }
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        return true
    }

    /**
     * Unlike the other validators, it checks only that the account is non-empty, not its format;
     * the message id depends on the mode. The code and the network are checked before the account.
     */
    fun doCheckBeforeChangeReceiveMode(
        isPhoneWay: Boolean,
        userAccount: String,
        verificationCode: String
    ): Boolean {

        if (TextUtils.isEmpty(verificationCode)) {
            toastCheckErrorLiveData.send(R.string.app_login_word6)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (isPhoneWay) {
            if (TextUtils.isEmpty(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (TextUtils.isEmpty(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }
        return true
    }

    /**
     * Same checks in the same order as doCheckBeforeAuthRegister.
     */
    fun doCheckBeforeCheckCaptcha(
        isPhoneWay: Boolean,
        userAccount: String,
        verificationCode: String,
        countryCode: Int
    ): Boolean {
        if (TextUtils.isEmpty(userAccount)) {
            toastCheckErrorLiveData.send(R.string.app_login_word7)
            return false
        }
        if (TextUtils.isEmpty(verificationCode)) {
            toastCheckErrorLiveData.send(R.string.app_login_word6)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (isPhoneWay) {
            if (!ToolUtil.isMobileNO(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (!ToolUtil.isEmail(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }
        return true
    }

    /**
     * Like doCheckBeforeCheckCaptcha without the code check: empty account, network, then phone or
     * email format.
     */
    fun doCheckBeforeGetCaptcha(isPhoneWay: Boolean, userAccount: String, countryCode: Int):
            Boolean {
        if (TextUtils.isEmpty(userAccount)) {
            toastCheckErrorLiveData.send(R.string.app_login_word7)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (isPhoneWay) {
            if (!ToolUtil.isMobileNO(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (!ToolUtil.isEmail(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }

        return true
    }

    /**
     * Agreement is checked after the network and before the account format. For example, a
     * malformed email with the box unticked reports the agreement message, not the format.
     */
    fun doCheckBeforeLogin(
        isPhoneWay: Boolean,
        userAccount: String,
        password: String,
        isAgreeProtocol: Boolean,
        countryCode: Int
    ): Boolean {
        if (TextUtils.isEmpty(userAccount)) {
            toastCheckErrorLiveData.send(R.string.app_login_word7)
            return false
        }
        if (TextUtils.isEmpty(password)) {
            toastCheckErrorLiveData.send(R.string.app_login_word5)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (!isAgreeProtocol) {
            toastCheckErrorLiveData.send(R.string.app_login_word21)
            return false
        }
        if (isPhoneWay) {
            if (!ToolUtil.isMobileNO(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (!ToolUtil.isEmail(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }
        return true
    }

    /**
     * Same order as doCheckBeforeLogin, with the verification code checked right after the
     * account.
     */
    fun doCheckBeforeRegister(
        isPhoneWay: Boolean,
        userAccount: String,
        verificationCode: String,
        password: String,
        isAgreeProtocol: Boolean,
        countryCode: Int
    ): Boolean {
        if (TextUtils.isEmpty(userAccount)) {
            toastCheckErrorLiveData.send(R.string.app_login_word7)
            return false
        }
        if (TextUtils.isEmpty(verificationCode)) {
            toastCheckErrorLiveData.send(R.string.app_login_word6)
            return false
        }
        if (TextUtils.isEmpty(password)) {
            toastCheckErrorLiveData.send(R.string.app_login_word5)
            return false
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        if (!isAgreeProtocol) {
            toastCheckErrorLiveData.send(R.string.app_login_word21)
            return false
        }
        if (isPhoneWay) {
            if (!ToolUtil.isMobileNO(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word8)
                return false
            }
        } else {
            if (!ToolUtil.isEmail(userAccount)) {
                toastCheckErrorLiveData.send(R.string.app_login_word9)
                return false
            }
        }

        return true
    }

    /**
     * Empty new and empty confirmation get separate messages, unlike doCheckBeforeChangePwd. A
     * mismatch is reported only once both are present.
     */
    fun doCheckBeforeSetPassword(newPassword: String, confirmPassword: String): Boolean {
        if (TextUtils.isEmpty(newPassword)) {
            toastCheckErrorLiveData.send(R.string.app_login_word1)
            return false
        }
        if (TextUtils.isEmpty(confirmPassword)) {
            toastCheckErrorLiveData.send(R.string.app_login_word2)
            return false
        } else {
            if (!newPassword.equals(confirmPassword)) {
                toastCheckErrorLiveData.send(R.string.app_login_word3)
                return false
            }
        }
        if (!NetworkUtil.isNetworkAvailable(MineApp.instance())) {
            toastCheckErrorLiveData.send(R.string.app_login_word20)
            return false
        }
        return true
    }


    /**
     * Logs every response under the literal tag AppUpdateCheck. It logs the version data only when
     * status is true, and posts the response either way.
     */
    fun getAppVersion() {
        request({ getAppVersionRequest() }, {
            LogUtils.iTag("AppUpdateCheck", "manual response: status=${it.status}, msg=${it.msg}, data=${it.data}")
            if (it.status) {
                logD(LOG_TAG, it.data.toString())
                logD(LOG_TAG, "server versioncode:" + it.data.versionCode)
            }
            getAppVersionLiveData.postValue(it)
        }, AppVersionErrorHandler)
    }

    /**
     * Loading is set before the request and cleared in both callbacks. For phone accounts the
     * receiver is "countryCode-account", e.g. 86 and "1234567" give "86-1234567". That text is
     * encrypted with AesUtils for the request, while the plain text is what reaches
     * getCaptchaLiveData.
     */
    fun getCaptcha(isPhoneLogin: Boolean, userAccount: String, countryCode: Int) {
        getCaptchaLoadingLiveData.send(true)
        captchaKey = ""
        var acc = userAccount
        if (isPhoneLogin) {
            acc = "$countryCode-$userAccount"
        }
        val captcha = RequestCaptcha()
        captcha.receiver = AesUtils.encrypt(acc)
        request({ getCaptchaRequest(captcha) },
            {
                getCaptchaLoadingLiveData.send(false)
                // Only code 200 starts the countdown and stores the key; status is not checked
                // here. A failure posts nothing to getCaptchaLiveData.
                if (it.code == 200) {
                    timer.start()
                    captchaKey = it.data.captchaKey
                }
                getCaptchaLiveData.postValue(Pair(it, acc))
            }, { getCaptchaLoadingLiveData.send(false) })
    }


    fun getUserAvatarList() {
        request(
            { getUserAvatarListRequest() },
            { getUserAvatarListLiveData.postValue(it) }, UserAvatarListErrorHandler
        )
    }

    /**
     * Runs in its own IO CoroutineScope rather than viewModelScope, so clearing the view model
     * does not cancel it. Without a normal network nothing is requested and success is never
     * called. An exception thrown in this block is logged on the main thread.
     */
    fun loadUserAndTempInfo(success: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                if (NetworkUtil.hasNetNormal()) {
                    request(
                        { loadUserAndTempInfoRequest() },
                        LoadUserAndTempInfoResultHandler(success, this@UserViewModel),
                        LoadUserAndTempInfoErrorHandler
                    )
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { e.logNetworkCheckException() }
            }
        }
    }


    /**
     * Handles success the same way as logout: it clears the stored login and announces the
     * logged-out state. The response is posted whatever its status.
     */
    fun logOff() {
        request(
            { logOffRequest() },
            {
                if (it.status) {
                    UserInfoUtil.exitLogin()
                    appVM.loginStateChangeLiveData.send(false)
                }
                logOffLiveData.postValue(it)
            }, LogOffErrorHandler
        )
    }

    fun logout() {
        request(
            { logoutRequest() },
            {
                if (it.status) {
                    UserInfoUtil.exitLogin()
                    appVM.loginStateChangeLiveData.send(false)
                }
                logOutLiveData.postValue(it)
            }, LogoutErrorHandler
        )
    }


    /**
     * Saves the user and announces login only on true status. The response is assigned to
     * loginLiveData in every case.
     */
    fun normalLogin(isPhoneLogin: Boolean, userAccount: String, countryCode: Int, password: String) {
        request(
            { normalLoginRequest(isPhoneLogin, userAccount, countryCode, password) },
            {
                if (it.status) {
                    UserInfoUtil.saveUserInfo(it.data)
                    appVM.loginStateChangeLiveData.send(true)
                }
                loginLiveData.value = it
            }, NormalLoginErrorHandler
        )
    }

    /**
     * The provisionalToken parameter shadows the field of the same name, so the caller's value is
     * sent, not the one checkCaptcha stored. The request builder also receives this view model.
     */
    fun oAuthRegister(
        isPhoneWay: Boolean,
        uid: String,
        userAccount: String,
        countryCode: Int,
        code: String,
        provisionalToken: String
    ) {
        request(
            { oAuthRegisterRequest(
                uid,
                isPhoneWay,
                countryCode,
                userAccount,
                code,
                this@UserViewModel,
                provisionalToken
            ) },
            {
                if (it.status) {
                    UserInfoUtil.saveUserInfo(it.data)
                    appVM.loginStateChangeLiveData.send(true)
                }
                oAuthRegisterLiveData.postValue(it)
            }, OAuthRegisterErrorHandler
        )
    }

    /**
     * captchaKey here is the parameter, which shadows the field, so the key sent is whatever the
     * caller passes. Success is handled as in normalLogin and logged under the BaseViewModel tag.
     */
    fun register(
        isPhoneLogin: Boolean,
        userAccount: String,
        countryCode: Int,
        code: String,
        password: String,
        captchaKey: String
    ) {
        request(
            { registerRequest(isPhoneLogin, userAccount, countryCode, code, password, captchaKey) },
            {
                if (it.status) {
                    UserInfoUtil.saveUserInfo(it.data)
                    appVM.loginStateChangeLiveData.send(true)
                }
                logD("BaseViewModel", "register:${it.status}")
                registerLiveData.value = it
            }, RegisterErrorHandler
        )
    }

    fun resetPassword(userAccount: String, newPassword: String) {
        request({ resetPasswordRequest(userAccount, newPassword, this@UserViewModel) },
            { resetPwdLiveData.postValue(it) }, ResetPasswordErrorHandler
        )
    }

    /**
     * A successful set stores false for isDefaultPass in Prefs. The response is posted either way.
     */
    fun setPassword(password: String) {
        request({ setPasswordRequest(password) },
            {
                if (it.status) {
                    Prefs.getInstance().saveBoolean("isDefaultPass", false)
                }
                setPasswordLiveData.postValue(it)
            }, UserViewModelSetPassword3
        )
    }

    /**
     * Share URL
     *
     */
    fun shareApp(platform: Platform, title: String, text: String) {
        val sp = Platform.ShareParams()
        sp.title = title
        sp.text = text
        val drawable = ResourcesCompat.getDrawable(
            MineApp.instance().resources,
            R.mipmap.ic_logo,
            null
        )
        // The logo drawable is cast to BitmapDrawable, so R.mipmap.ic_logo must resolve to a
        // bitmap drawable or this line throws.
        sp.setImageData((drawable as BitmapDrawable).bitmap)
        sp.shareType = 4 // 网页类型
        sp.url = "https://www.vendor.example/cam-h5/release/appVersion.html?systemInfo=Android"
        // The listener is attached before share() so this share's callbacks reach it.
        platform.platformActionListener = createShareAppListener()
        platform.share(sp)
    }

    /**
     * Uses setValue, so it must run on the main thread. It publishes 0, which differs from the -1
     * sent when the timer finishes on its own.
     */
    fun stopCountDownTimer() {
        timer.cancel()
        countDownChange.value = 0
    }


    fun unbindOAuthUser(authPlatform: AuthPlatform) {
        request(
            { unbindOAuthUserRequest(authPlatform) },
            unbindOAuthUserResult(authPlatform), UserViewModelUnbindOAuthUser3
        )
    }

    /**
     * As with unbind, birthday, nickname and sex, the success handler is built from the value that
     * was sent, so the result can be tied to it.
     */
    fun updateUserAvatar(avatarUrl: String) {
        request({ updateUserAvatarRequest(avatarUrl) },
            updateUserAvatarResult(avatarUrl), UserViewModelUpdateUserAvatar3
        )
    }

    fun updateUserBirthday(birthDay: Long) {
        request({ updateUserBirthdayRequest(birthDay) },
            updateUserBirthdayResult(birthDay), UserViewModelUpdateUserBirthday3
        )
    }

    fun updateUserNickName(nickName: String) {
        request(
            { updateUserNickNameRequest(nickName) },
            updateUserNickNameResult(nickName), UserViewModelUpdateUserNickName3
        )
    }

    /**
     * Failures go to UpdateUserSexErrorHandler, which does nothing, so the error path never posts
     * to updateUserSexLiveData.
     */
    fun updateUserSex(sex: Int) {
        request(
            { updateUserSexRequest(sex) },
            updateUserSexResult(sex), UpdateUserSexErrorHandler
        )
    }

    /**
     * On true status, only a non-null avatar URL from the response is stored. The response is
     * posted whatever its status, and failures reach UploadAvatarErrorHandler, which ignores them.
     */
    fun uploadAvatar(avatarFile: File) {
        request(
            { uploadAvatarRequest(avatarFile) },
            {
                if (it.status) {
                    it.data.avatar?.let { it1 -> UserInfoUtil.setUserAvatarUrl(it1) }
                }
                uploadAvatarLiveData.postValue(it)
            }, UploadAvatarErrorHandler
        )
    }


    /**
     * Fixed when auth is called and read in onComplete to choose login or binding. For QQ it also
     * chooses showUser or authorize.
     */
    enum class AuthType {
        Login,
        BindUser
    }

    /**
     * auth compares these constants, not the platform string, to choose Wechat.NAME or QQ.NAME.
     */
    enum class AuthPlatform(val platform: String) {
        QQ("QQ"),
        WeChat("WeChat")
    }


}
