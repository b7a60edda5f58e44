package com.lorreto.instantcamera.net

import android.os.Looper
import androidx.lifecycle.LiveData
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.utils.Prefs
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.stubs.api.ApiServer
import com.lorreto.stubs.devices.Devices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.lorreto.instantcamera.base.MineApp

/** The API client against the API stand-in (lorreto.api.baseUrl): token handling, 401, the String adapter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MineApp::class)
class RetrofitManagerTest {

    @Before
    fun server() {
        ApiServer.forApp()
        Devices.phone(MineApp.instance())
        // An empty token makes each test start logged out, so the login test shows the token came
        // from its own reply.
        Prefs.getInstance().saveString("token", "")
    }

    private fun <T> await(data: LiveData<T>): T {
        var got: T? = null
        data.observeForever { got = it }
        // At most 400 rounds with a 25 ms sleep each, about 10 s. Each round idles the main looper
        // so pending posts are delivered.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // A posted null counts as no value yet.
            got?.let { return it }
            Thread.sleep(25)
        }
        // fail is a Java void method, so Kotlin cannot see that it throws. The throw gives the
        // function its T return type.
        fail("no value")
        throw IllegalStateException()
    }

    @Test
    fun loginKeepsTheTokenFromTheAuthorizationHeader() {
        val vm = UserViewModel()
        vm.normalLogin(false, "studio@example.com", 86, "studio123")
        val reply = await(vm.loginLiveData)
        assertTrue(reply.status)
        assertTrue(Prefs.getInstance().getString("token")!!.isNotEmpty())
        assertTrue(UserInfoUtil.getIsLogin())
    }

    @Test
    fun code401GoesToReLoginInsteadOfTheCaller() {
        val vm = UserViewModel()
        vm.changePwd("old-pass", "new-pass")
        assertTrue(await(vm.onLoginOutLiveData).isNotEmpty())
        // The 401 reply reaches onLoginOutLiveData, and changePwdLiveData staying empty shows the
        // caller's result was never posted.
        assertNull(vm.changePwdLiveData.value)
    }

    @Test
    fun stringsComeBackNeverAsTheTextNull() {
        // The assertions show the adapter turns the text "null" into "" and the number 12 into
        // "12", and that the absent isBindPhone reads as false.
        val user = RetrofitManager.buildGson()!!.fromJson("""{"nickName":"null","accountId":12}""", UserInfo::class.java)
        assertEquals("", user.nickName)
        assertEquals("12", user.accountId)
        assertFalse(user.isBindPhone)
    }
}
