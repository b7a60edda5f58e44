package com.lorreto.instantcamera.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.CommonViewModel
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.stubs.api.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.URL

/** The app's API calls through the real Retrofit/OkHttp stack against the API stand-in (stubs/hosts). */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class ApiRequestTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var base: String

    @Before
    fun setUp() {
        base = ApiServer.forApp()
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun registerWithSliderAndEmailCode() {
        val vm = UserViewModel()
        val email = "new${System.nanoTime()}@example.com"
        vm.getCaptcha(false, email, 86)
        await("get-captcha") { vm.getCaptchaLiveData.value != null }
        assertEquals(202, vm.getCaptchaLiveData.value!!.first.code)   // the slider comes first

        vm.blockPuzzleCaptcha()
        await("captcha picture") { vm.blockPuzzleCaptchaLiveData.value != null }
        val info = (vm.blockPuzzleCaptchaLiveData.value as BaseResponse<*>).data as com.lorreto.instantcamera.data.bean.CaptchaInfo
        val gap = URL("$base/stand-in/puzzle-gap?token=${info.token}").readText().toDouble()
        vm.blockPuzzleCheck(info.token, info.secretKey, Pair(gap + 3, 5.0))
        await("slider check") { vm.blockPuzzleCheckLiveData.value != null }
        val check = vm.blockPuzzleCheckLiveData.value as BaseResponse<*>
        assertTrue(check.msg, check.status)

        vm.blockPuzzleVerify(email, check.data as String)
        await("code sent") { vm.blockPuzzleVerifyLiveData.value != null }
        val sent = vm.blockPuzzleVerifyLiveData.value!!
        val code = Regex("(\\d{6})").find(sent.msg)!!.value
        vm.register(false, email, 86, code, "secret1", vm.captchaKey)
        await("register") { vm.registerLiveData.value != null }
        assertTrue(vm.registerLiveData.value!!.msg, vm.registerLiveData.value!!.status)
        assertTrue(UserInfoUtil.getIsLogin())
        assertEquals(email, UserInfoUtil.getEmail())
    }

    @Test
    fun wrongPasswordGivesTheServersMessage() {
        val vm = UserViewModel()
        vm.normalLogin(false, "studio@example.com", 86, "wrong")
        await("login") { vm.loginLiveData.value != null }
        val reply = vm.loginLiveData.value!!
        assertFalse(reply.status)
        assertEquals("Wrong account or password", reply.msg)
        assertFalse(UserInfoUtil.getIsLogin())
    }

    @Test
    fun offlineRefusesTheRequest() {
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        val vm = object : CommonViewModel() {}
        var sent = false
        var error: Throwable? = null
        vm.request({ sent = true; RetrofitManager.service.getBanners("en") }, {}, { error = it })
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(error)
        assertEquals(context.getString(R.string.net_disconnected_retry_plaese), error!!.message)
        assertFalse(sent)
    }
}
