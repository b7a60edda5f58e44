/*
 * Runs the sign-in screen: the user logs in with a phone number plus country code or with an
 * email, each with a password, or through QQ or WeChat authorization, and all checks and network
 * calls go to the activity-scoped UserViewModel. initEventAndData wires the tabs, the country
 * picker, the text watchers and the buttons, then pre-fills the last account from the arguments;
 * initObserver turns the view model's LiveData results into toasts, navigation or closing the
 * activity. The fields isPhoneWay and countryCode are shared by the tab handler, the prefill,
 * switchUserAccountWay and login.
 */
package com.lorreto.instantcamera.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.databinding.FragmentLoginBinding
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.skin.ThemeAttributeResolveHelper
import com.lorreto.instantcamera.ui.login.adapter.MainTabAdapter
import com.lorreto.instantcamera.ui.mine.UserContainerActivity
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.ui.extension.enable
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.select
import com.lorreto.modulecommon.ui.extension.setTouchRect
import com.lorreto.modulecommon.ui.extension.unEnable
import com.lorreto.modulecommon.ui.extension.unSelect
import com.lorreto.modulecommon.ui.extension.visible
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.ui.LorretoUIHelper
import com.sahooz.library.countrypicker.Country

class LoginFragment : BaseAppFragment<FragmentLoginBinding>() {
    /**
     * Scoped to the host activity, so pages opened through switchFragment work with this same view
     * model instance.
     */
    private val userVM by activityViewModels<UserViewModel>()
    /**
     * True means phone-number login with a country code, false means email login; every change is
     * followed by switchUserAccountWay so the input field matches.
     */
    private var isPhoneWay = true
    /**
     * Starts at 86 and is replaced by a picker result or by the numeric prefix of a stored phone
     * account; login passes it to both the check and the request.
     */
    private var countryCode = 86
    /**
     * Assigned in initEventAndData; the country-code row launches it to open the picker screen.
     */
    private lateinit var startActivityForResultLauncher: ActivityResultLauncher<Intent>

    /**
     * The first lambda is a pre-check: returning false stops the authorization, with a toast, when
     * there is no network or the protocol box is unticked. The second lambda shows an error given
     * as a string resource id.
     */
    private fun authLogin(authPlatform: UserViewModel.AuthPlatform) {
        userVM.auth(authPlatform, UserViewModel.AuthType.Login, {
            if (!NetworkUtil.isNetworkAvailable(requireContext())) {
                toast(getString(R.string.app_login_word20))
                return@auth false
            }
            if (!vBinding.cbProtocol.isChecked) {
                toast(getString(R.string.app_login_word21))
                return@auth false
            }
            return@auth true
        }, {
            toast(getString(it))
        })
    }

    @SuppressLint("SetTextI18n")
    private fun changeCountryCode(newCode: Int) {
        countryCode = newCode
        vBinding.tvCountryCode.text = "+${countryCode}"
    }

    /**
     * The agreement and privacy addresses follow the app language, and the checkbox gets a touch
     * area larger than its drawn size.
     */
    private fun initProtocolView() {
        val urlUserAgr = if (MineApp.instance().isChineseLanguage()) {
            "https://www.camera-vendor.example/cam-h5/agreement/agreement-zh.html"
        } else {
            "https://www.camera-vendor.example/cam-h5/agreement/agreement-en.html"
        }
        val urlUserPrivacy = if (MineApp.instance().isChineseLanguage()) {
            "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-zh.html"
        } else {
            "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-en.html"
        }
        vBinding.cbProtocol.setTouchRect(requireContext().resources.getDimension(R.dimen.size10).toInt())
        // Two phrases of the protocol text become links keyed to the two addresses; the callback
        // gets the address that was tapped, and any address other than the agreement one opens the
        // privacy page.
        LorretoUIHelper.makePartiallyClickableTextView(
            vBinding.tvProtocol,
            getString(R.string.app_login_word43),
            13f,
            ThemeAttributeResolveHelper.resolveAttributeResourceId(requireContext(), R.attr.dynamicTextColor),
            ThemeAttributeResolveHelper.resolveAttributeResourceId(requireContext(), R.attr.dynamicLinkTextColor),false,
            mapOf(
                Pair(getString(R.string.app_login_word74), urlUserAgr),
                Pair(getString(R.string.app_login_word75), urlUserPrivacy)
            )
        ) {
            logD("User", "点击跳转-$it")
            if (it == urlUserAgr) {
                FuncUtil.startUserAgreementWeb(requireContext())
            } else {
                FuncUtil.startUserPrivacyWeb(requireContext())
            }
        }
    }

    /**
     * Clearing the text fires the account watcher, so the login button goes back to disabled on
     * every switch. Phone mode shows the country-code row and a phone keypad; email mode hides
     * that row and shows the email view instead.
     */
    private fun switchUserAccountWay() {
        vBinding.etUserAccount.setText("")
        if (isPhoneWay) {
            vBinding.etUserAccount.inputType = InputType.TYPE_CLASS_PHONE
            vBinding.llCountryCode.visible()
            vBinding.tvEmail.gone()
            vBinding.etUserAccount.hint = getString(R.string.app_login_word61)
        } else {
            vBinding.etUserAccount.inputType = InputType.TYPE_CLASS_TEXT
            vBinding.llCountryCode.gone()
            vBinding.tvEmail.visible()
            vBinding.etUserAccount.hint = getString(R.string.app_login_word63)
        }
    }

    /**
     * The button is enabled and selected only when both fields hold text. This check does not
     * trim, so a field with only spaces still enables the button, while login trims before
     * checking.
     */
    private fun updateLoginButtonState() {
        if (TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) || TextUtils.isEmpty(vBinding.etPassword.text.toString())) {
            vBinding.tvLogin.unEnable()
            vBinding.tvLogin.unSelect()
        } else {
            vBinding.tvLogin.enable()
            vBinding.tvLogin.select()
        }
    }

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text=""
        vBinding.commonTitle.tvPressBack.setOnClickListener{
            // navigateUp returns false when there is nothing to go back to, so the whole activity
            // is closed instead.
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }
        // Only a result that carries the "country" extra is used; its JSON is turned into a
        // Country, and a null parse leaves the code unchanged.
        startActivityForResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {result->
            if (result?.data != null && result.data?.hasExtra("country") == true) {
                val country = Country.fromJson(result.data?.getStringExtra("country").toString())
                if (country != null) {
                    logD("User", "code:${country.code}")
                    changeCountryCode(country.code)
                }
            }
        }
        // Tab 0 is phone login and tab 1 is email login; any other index changes no state and only
        // re-applies the current layout.
        vBinding.tabClassMode.setTabMode(0)
        vBinding.tabClassMode.setContentAdapter(
            MainTabAdapter(
                requireContext(), listOf(
                    getString(R.string.app_login_word57),
                    getString(R.string.app_login_word58)
                ), vBinding.tabClassMode,
                onTabClickListener = { index ->
                    if (index == 0) {
                        vBinding.tabClassMode.setCurrentItem(0)
                        isPhoneWay=true
                    } else if (index == 1) {
                        vBinding.tabClassMode.setCurrentItem(1)
                        isPhoneWay=false
                    }
                    switchUserAccountWay()
                })
        )
        //协议
        initProtocolView()
        //选择国家区号
        vBinding.llCountryCode.setOnClickListener {
            // The picker opens only in phone mode; in email mode the row is hidden anyway.
            if (isPhoneWay) {
                startActivityForResultLauncher.launch(
                    Intent(requireContext(), PickCountryCodeActivity::class.java)
                )
            }
        }
        vBinding.tvRightTip.setOnClickListener {
            // The bundle tells the account-modify page to start at the first step of password
            // recovery.
            userVM.switchFragment(UserViewModel.PageType.ACCOUNT_INFO_MODIFY) {
                it.putSerializable("ActionType", AccountInfoModifyFragment.ActionType.RETRIEVE_PASSWORD_STEP1)
            }
        }
        vBinding.ivQq.setOnClickListener {
            authLogin(UserViewModel.AuthPlatform.QQ)
        }
        vBinding.ivWechat.setOnClickListener {
            authLogin(UserViewModel.AuthPlatform.WeChat)
        }
        // Both watchers re-evaluate the button after each edit, so typing into either field can
        // enable or disable it.
        vBinding.etUserAccount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                updateLoginButtonState()
            }

        })
        vBinding.etPassword.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                updateLoginButtonState()
            }

        })
        vBinding.tvLogin.setOnClickListener {
            login()
        }
        vBinding.tvRegister.setOnClickListener {
            userVM.switchFragment(UserViewModel.PageType.REGISTER)
        }
        // The default phone layout is applied first so the prefill below starts from a known
        // state.
        switchUserAccountWay()
        // "last_account_type" true means the stored account is a phone account. Example:
        // "852-12345678" splits into ["852", "12345678"], setting the code to 852 and the field to
        // "12345678"; if the prefix is not a number, the code stays as it was but the part after
        // '-' is still used.
        arguments?.let {
            var lastLoginAccount = it.getString("last_login_account", "")
            val lastAccountType = it.getBoolean("last_account_type", true)

            if (!TextUtils.isEmpty(lastLoginAccount)) {
                if (lastAccountType) {
                    val content = lastLoginAccount
                    // a phone account may carry its country code in front, separated by '-'
                    if (content.contains("-")) {
                        val arr = "-".toRegex().split(content).dropLastWhile { part -> part.isEmpty() }.toTypedArray()
                        try {
                            countryCode = arr[0].toInt()
                            changeCountryCode(countryCode)
                        } catch (ex: Exception) {
                            logD("User", "lastLoginAccount解析出来的不是数字")
                            ex.printStackTrace()
                        }
                        lastLoginAccount = arr[1]
                    }
                } else {
                    // isPhoneWay is still true here, so negating it selects email mode, matching
                    // tab 1.
                    isPhoneWay = !isPhoneWay
                    vBinding.tabClassMode.setCurrentItem(1)
                    switchUserAccountWay()
                }
                // Setting the text fires the watcher, so the login button state reflects the
                // pre-filled account.
                vBinding.etUserAccount.setText(lastLoginAccount)
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Observers are tied to the view lifecycle, so they stop when this view is destroyed and
        // are added again if it is recreated.
        userVM.toastCheckErrorLiveData.observe(viewLifecycleOwner) {
            toast(getString(it!!))
        }
        userVM.onLoginOutLiveData.observe(viewLifecycleOwner) {
            exitLogin(requireContext(), it)
        }
        userVM.showHideProgressDialog.observe(viewLifecycleOwner) {
            showHideProgressDialog(it!!)
        }
        // Login disables the button before the request, so an error re-evaluates it to allow
        // another try before showing the message.
        userVM.errorLiveData.observe(viewLifecycleOwner) {
            updateLoginButtonState()
            it.message?.let { message -> DxUIToast.showLong(message) }
        }
        // The button is re-evaluated and the server message is shown; only a successful status
        // closes the activity.
        userVM.loginLiveData.observe(viewLifecycleOwner) {
            updateLoginButtonState()
            toast(it.msg)
            if (it.status) {
                activity?.finish()
            }
        }

        // The first value supplies the user id and the second is the server response. A successful
        // response with a bound phone closes the activity; without one, the account-modify page
        // opens in phone-binding mode and receives the uid and the provisional token.
        userVM.oAuthLoginLiveData.observe(viewLifecycleOwner) {
            if (it.second.status) {
                if (it.second.data!!.isBindPhone) {
                    toast(it.second.msg)
                    activity?.finish()
                } else {
                    //去绑定
                    val intent = UserContainerActivity.getStartIntent(requireContext(), R.id.accountInfoModifyFragment)
                    intent.putExtra("ActionType", AccountInfoModifyFragment.ActionType.BIND_PHONE_FOR_AUTH_LOGIN)
                    intent.putExtra("uid", it.first.db.userId)
                    intent.putExtra("provisionalToken", it.second.data!!.provisionalToken)
                    startActivity(intent)
                }
            } else {
                toast(it.second.msg)
            }
        }
    }

    /**
     * Both inputs are trimmed. The request is sent only when doCheckBeforeLogin accepts them, and
     * the button is disabled until errorLiveData or loginLiveData re-evaluates it.
     */
    fun login() {
        val account = vBinding.etUserAccount.text.toString().trim()
        val pwd = vBinding.etPassword.text.toString().trim()
        if (userVM.doCheckBeforeLogin(isPhoneWay, account, pwd, vBinding.cbProtocol.isChecked, countryCode)) {
            vBinding.tvLogin.unEnable()
            userVM.normalLogin(isPhoneWay, account, countryCode, pwd)
        }
    }
}
