/*
 * Runs the app's launch screen: it installs the system splash, then checks privacy consent.
 * Without consent it shows a notice dialog, where cancel closes the screen and confirm records
 * consent. Once consent exists, continueAfterPrivacyConsent reports the grant to MobSDK, runs the
 * app's post-consent initialization and starts the web preload service. It then sends a start log
 * through SplashViewModel and clears the Glide cache only on the run where the user has just
 * confirmed. Both consent paths end in goMain, which opens the main screen after a short delay and
 * finishes the splash.
 */
package com.lorreto.instantcamera.ui.splash

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.databinding.ActivitySplashBinding
import com.lorreto.instantcamera.dialog.UserNoticeDialog
import com.lorreto.instantcamera.privacy.PrivacyConsentManager
import com.lorreto.instantcamera.service.WebPreloadService
import com.lorreto.instantcamera.ui.guide.GuideActivity
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.utils.GlideCacheHelper
import com.mob.MobSDK

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseAppActivity<ActivitySplashBinding>() {
    override val TAG = "SplashActivity"
    private val splashVM by viewModels<SplashViewModel>()
    
    override fun getViewBinding(inflater: LayoutInflater): ActivitySplashBinding {
        return ActivitySplashBinding.inflate(inflater)
    }

    override fun initBeforeSetContentView() {
        //覆盖默认的 SplashScreen, 必须放到setContentView之前
        // API 31 及以上使用系统实现, 以下使用兼容实现
        val split = installSplashScreen()
        // 条件恒为 false, 不延长启动页的显示
        split.setKeepOnScreenCondition { false }
    }
    
    override fun initView() {
        
    }
    
    override fun initEventAndData() {
        // Consent is checked on every launch, so the dialog comes back until grant() has been
        // called once; the early return keeps SDK setup and network calls from running before
        // consent.
        if (!PrivacyConsentManager.isGranted()) {
            showPrivacyUserNoticeDialog()
            return
        }
        continueAfterPrivacyConsent(clearGlideCache = false)
    }

    /**
     * clearGlideCache is true only right after the user confirms in the dialog, and false on later
     * launches where consent was already stored.
     */
    private fun continueAfterPrivacyConsent(clearGlideCache: Boolean) {
        MobSDK.submitPolicyGrantResult(true)
        MineApp.instance().initializeAfterPrivacyConsent()
        // A failure to start the preload service is only logged, so the start log and navigation
        // to the main screen still happen.
        try {
            startService(Intent(this, WebPreloadService::class.java))
        } catch (e: Exception) {
            LogUtils.e(TAG, "Web 预加载服务启动失败", e)
        }
        splashVM.startLog(UserInfoUtil.getMineDeviceId(true), UserInfoUtil.getMineBrandByModel())
        if (clearGlideCache) {
            GlideCacheHelper.clearAllCache(this)
        }
        goMain()
    }

    private fun showPrivacyUserNoticeDialog() {
        val dialog = UserNoticeDialog().setOnActionListener(object : UserNoticeDialog.ClickListener {
            override fun cancel() {
                finish()
            }

            override fun confirm() {
                PrivacyConsentManager.grant()
                continueAfterPrivacyConsent(clearGlideCache = true)
            }
        })
        dialog.show(supportFragmentManager)
    }
    
    fun goGuide() {
        ActivityUtils.startActivity(GuideActivity::class.java)
        finish()
    }
    
    fun goMain() {
        // 延迟 200ms 后进入主界面并关闭启动页
        Handler(Looper.getMainLooper()).postDelayed({ ActivityUtils.startActivity(MainActivity::class.java); finish() }, 200L)
    }
}
