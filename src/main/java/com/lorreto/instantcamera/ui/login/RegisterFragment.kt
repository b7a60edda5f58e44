/*
 * Runs the account registration screen, where a two-tab control picks a phone or an email account,
 * a button requests a verification code, and a submit button sends the account, code and password.
 * Input checks and network calls go to the activity-scoped UserViewModel, and initObserver turns
 * its LiveData results into button states, toasts and a block puzzle dialog. The captchaKey field
 * is filled either by a 200 captcha response or by a successful puzzle check, and register sends
 * it as it stands at that moment. initEventAndData wires the listeners and the country picker
 * launcher, then applies the starting phone mode.
 */
package com.lorreto.instantcamera.ui.login

import android.annotation.SuppressLint
import android.content.Intent
import android.text.InputType
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.databinding.FragmentRegisterBinding
import com.lorreto.instantcamera.dialog.BlockPuzzleDialog
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.skin.ThemeAttributeResolveHelper
import com.lorreto.instantcamera.ui.login.adapter.MainTabAdapter
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.modulecommon.ui.extension.enable
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.setTouchRect
import com.lorreto.modulecommon.ui.extension.unEnable
import com.lorreto.modulecommon.ui.extension.visible
import com.lorreto.ui.LorretoUIHelper
import com.sahooz.library.countrypicker.Country

class RegisterFragment : BaseAppFragment<FragmentRegisterBinding>() {

    /**
     * activityViewModels scopes this to the host activity, so other fragments of that activity get
     * the same instance and its LiveData.
     */
    private val userVM: UserViewModel by activityViewModels()
    /**
     * True means a phone account; only the tab callback changes it, and switchUserAccountWay then
     * rebuilds the input to match.
     */
    private var isPhoneWay = true
    /**
     * Dialing code sent with phone accounts; it starts at 86 and changes only through the picker
     * result.
     */
    private var countryCode = 86
    /**
     * Set in initEventAndData because registerForActivityResult must run before the fragment is
     * started; launching it before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var startActivityForResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Kept so the puzzle observers can forward results to the open dialog; while it is null their
     * safe calls drop those results.
     */
    private var blockPuzzleDialog: BlockPuzzleDialog? = null
    /**
     * Sent unchanged by register, so registering before any captcha success sends this initial
     * value.
     */
    private var captchaKey = ""

    @SuppressLint("SetTextI18n")
    private fun changeCountryCode(code: Int) {
        countryCode = code
        vBinding.tvCountryCode.text = "+$code"
    }

    /**
     * The view model validates first, and only a passing check sends the request, whose reply
     * comes back through getCaptchaLiveData.
     */
    private fun getCaptcha() {
        val account = vBinding.etUserAccount.text.toString().trim()
        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, account, countryCode)) {
            userVM.getCaptcha(isPhoneWay, account, countryCode)
        }
    }

    private fun initProtocolView() {
        val instance = MineApp.instance()
        val serviceTermsPath = if (instance.isChineseLanguage()) "https://www.camera-vendor.example/cam-h5/agreement/agreement-zh.html" else "https://www.camera-vendor.example/cam-h5/agreement/agreement-en.html"
        val privacyPolicyPath = if (instance.isChineseLanguage()) "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-zh.html" else "https://www.camera-vendor.example/cam-h5/agreement/privacypolicy-en.html"
        // Widens the checkbox touch area by the size10 dimension so the small box is easier to
        // tap.
        val defaultClickRect = requireContext().resources.getDimension(R.dimen.size10).toInt()
        vBinding.cbProtocol.setTouchRect(defaultClickRect)
        LorretoUIHelper.makePartiallyClickableTextView(
            vBinding.tvProtocol,
            getString(R.string.app_login_word43),
            13f,
            ThemeAttributeResolveHelper.resolveAttributeResourceId(requireContext(), R.attr.dynamicTextColor),
            ThemeAttributeResolveHelper.resolveAttributeResourceId(requireContext(), R.attr.dynamicLinkTextColor),
            false,
            mapOf(
                Pair(getString(R.string.app_login_word74), serviceTermsPath),
                Pair(getString(R.string.app_login_word75), privacyPolicyPath)
            )
        ) { data: String ->
            logD("User", "点击跳转-$data")
            // The callback receives the path mapped to the tapped phrase; any path other than the
            // service terms one opens the privacy page.
            if (data == serviceTermsPath) {
                //用户协议
                FuncUtil.startUserAgreementWeb(requireContext())
            } else {
                //隐私协议
                FuncUtil.startUserPrivacyWeb(requireContext())
            }
        }
    }

    private fun switchUserAccountWay() {
        // Clears the account on every switch so a phone number is never carried over into the
        // email field or the other way round.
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

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = ""
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // navigateUp returns false when the back stack has nothing to pop, so the host
            // activity is closed instead.
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }
        startActivityForResultLauncher = registerForActivityResult(StartActivityForResult()) {
            // Only a result carrying a "country" extra changes the code; a cancelled pick or a
            // null from fromJson keeps the current code.
            if (it.data != null && it.data?.hasExtra("country") == true) {
                val country = Country.fromJson(it.data?.getStringExtra("country").toString())
                country?.let { item ->
                    logD("User", "code:${item.code}")
                    changeCountryCode(item.code)
                }
            }
        }
        vBinding.tabClassMode.setTabMode(0)
        // Tab index 0 selects a phone account and index 1 selects an email account; either click
        // then resets the input.
        vBinding.tabClassMode.setContentAdapter(MainTabAdapter(requireContext(), listOf(getString(R.string.app_login_word57), getString(R.string.app_login_word58)), vBinding.tabClassMode) { index: Int ->
            when (index) {
                0 -> {
                    vBinding.tabClassMode.setCurrentItem(0)
                    isPhoneWay = true
                }

                1 -> {
                    vBinding.tabClassMode.setCurrentItem(1)
                    isPhoneWay = false
                }
            }
            switchUserAccountWay()
        })
        initProtocolView()
        vBinding.llCountryCode.setOnClickListener {
            // The picker opens only in phone mode, which matches the row being hidden in email
            // mode.
            if (isPhoneWay) {
                startActivityForResultLauncher.launch(Intent(requireContext(), PickCountryCodeActivity::class.java))
            }
        }
        vBinding.tvGetVerificationCode.setOnClickListener {
            getCaptcha()
        }
        vBinding.tvRightTip.setOnClickListener {
            userVM.switchFragment(UserViewModel.PageType.LOGIN)
        }
        vBinding.tvRegister.setOnClickListener {
            register()
        }
        // Applies the starting phone mode to the input, since no tab has been clicked yet.
        switchUserAccountWay()
    }

    @SuppressLint("SetTextI18n")
    override fun initObserver() {
        super.initObserver()
        userVM.showHideProgressDialog.observe(viewLifecycleOwner) {
            this.showHideProgressDialog(it)
        }
        userVM.countDownChange.observe(viewLifecycleOwner) {
            // Only a count of exactly 0 restores and enables the button; any other value, for
            // example 45, shows the number with a suffix and disables the button so the user
            // cannot make repeated requests.
            if (it != null && it == 0) {
                vBinding.tvGetVerificationCode.text = getString(R.string.app_login_word41)
                vBinding.tvGetVerificationCode.enable()
            } else {
                vBinding.tvGetVerificationCode.text = it.toString() + getString(R.string.app_login_word76)
                vBinding.tvGetVerificationCode.unEnable()
            }
        }
        userVM.getCaptchaLoadingLiveData.observe(viewLifecycleOwner) {
            if (it) {
                // The button is hidden while a captcha request is loading, which also blocks a
                // second tap.
                vBinding.tvGetVerificationCode.gone()
            } else {
                vBinding.tvGetVerificationCode.visible()
            }
        }
        userVM.getCaptchaLiveData.observe(viewLifecycleOwner) {
            // first holds the response, and second is passed as a String to blockPuzzleVerify if a
            // puzzle is required.
            val response = it.first as BaseResponse<*>
            toast(response.msg)
            when (response.code) {
                // A 202 code opens a new puzzle dialog whose callback sends the account data from
                // second along with the dragged point JSON.
                202 -> {
                    logD("User", "BlockPuzzleDialog")

                    blockPuzzleDialog = BlockPuzzleDialog(requireContext(), userVM) { pointJson: String ->
                        userVM.blockPuzzleVerify(it.second as String, pointJson)
                    }
                    blockPuzzleDialog?.show()
                }

                200 -> {
                    // A 200 code carries the CaptchaInfo directly, so no puzzle is needed.
                    captchaKey = (response.data as CaptchaInfo).captchaKey
                    logD("User", "captchaKey:$captchaKey")
                }
            }
        }
        userVM.blockPuzzleCaptchaLiveData.observe(viewLifecycleOwner) {
            blockPuzzleDialog?.setBlockPuzzleCaptchaResult(it)
        }
        userVM.blockPuzzleCheckLiveData.observe(viewLifecycleOwner) {
            blockPuzzleDialog?.setBlockPuzzleCheckResult(it)
        }
        userVM.blockPuzzleVerifyLiveData.observe(viewLifecycleOwner) { response: BaseResponse<CaptchaInfo> ->
            if (response.code == 200 && response.status) {
                logD("User", "blockPuzzleVerify成功")
                captchaKey = response.data.captchaKey
            }
            toast(response.msg)
        }
        userVM.registerLiveData.observe(viewLifecycleOwner) {
            toast(it.msg)
            // A successful registration closes the host activity; on failure the user stays on the
            // form with the toast message.
            if (it.status) {
                activity?.finish()
            }
        }
        userVM.toastCheckErrorLiveData.observe(viewLifecycleOwner) {
            // Validation failures arrive as string resource ids and are resolved here.
            toast(getString(it))
        }

    }

    /**
     * Inputs are trimmed, so surrounding spaces in the password are dropped before the check and
     * the request.
     */
    fun register() {
        val account = vBinding.etUserAccount.text.toString().trim()
        val code = vBinding.etVerificationCode.text.toString().trim()
        val pwd = vBinding.etPassword.text.toString().trim()
        if (userVM.doCheckBeforeRegister(isPhoneWay, account, code, pwd, vBinding.cbProtocol.isChecked, countryCode)) {
            userVM.register(isPhoneWay, account, countryCode, code, pwd, captchaKey)
        }
    }
}
