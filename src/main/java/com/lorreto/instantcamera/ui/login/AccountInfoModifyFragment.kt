/*
 * Runs one screen for several account flows: setting, changing or recovering a password, and
 * binding or changing a phone number or email. The flow is picked by the ActionType in the
 * fragment arguments. initEventAndData shows the fields for that type and wires text watchers that
 * keep the confirm button in step with the inputs; each confirm handler runs a UserViewModel check
 * and sends the matching request only if the check passes. initObserver turns the view model's
 * LiveData replies into toasts, navigation, the code countdown and the slider dialog. A two-step
 * flow moves on by opening this same page with the next ActionType and the entered account in its
 * arguments.
 */
package com.lorreto.instantcamera.ui.login

import androidx.navigation.fragment.findNavController
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.CaptchaInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.databinding.FragmentAccountInfoModifyBinding
import com.lorreto.instantcamera.dialog.BlockPuzzleDialog
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.ui.login.adapter.MainTabAdapter
import com.lorreto.instantcamera.ui.main.MainActivity
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.ui.extension.enable
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.unEnable
import com.lorreto.modulecommon.ui.extension.visible
import com.sahooz.library.countrypicker.Country
import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.activityViewModels

/**
 * The screen's layout and behaviour depend on actionType alone. The phone or email choice in
 * isPhoneWay and the dial code in countryCode are shared by the captcha, bind, change and
 * auth-register requests.
 */
class AccountInfoModifyFragment : BaseAppFragment<FragmentAccountInfoModifyBinding>() {
    /**
     * Stays null when the arguments lack ACTION_TYPE or hold a value of another type; the page
     * then wires only the back button and shows none of the flow fields.
     */
    private var actionType: ActionType? = null
    private val userVM: UserViewModel by activityViewModels()
    /**
     * Defaults to phone; the email-only flows set it to false before their first
     * switchUserAccountWay call, and in recovery step 1 the tab callback flips it.
     */
    private var isPhoneWay: Boolean = true
    /**
     * Changed only by a country picked in PickCountryCodeActivity; it is still passed to the
     * requests in email mode.
     */
    private var countryCode = 86 // 初始化默认中国
    /**
     * lateinit: assigned in initEventAndData only when actionType is non-null.
     * initChooseCountryCode is called only inside those same branches, so the click listener never
     * finds it unset.
     */
    private lateinit var startActivityForResultLauncher: ActivityResultLauncher<Intent>
    /**
     * Kept as a field so that the slider replies arriving later through blockPuzzleCaptchaLiveData
     * and blockPuzzleCheckLiveData reach the dialog opened for the last 202 reply.
     */
    private var blockPuzzleDialog: BlockPuzzleDialog? = null

    //切换国家区号 , 更新ui
    @SuppressLint("SetTextI18n")
    private fun changeCountryCode(currCountryCode: Int) {
        // Stores the code first, so that a request sent after the picker closes uses the new value
        // and not only the label. Example: 44 shows "+44".
        countryCode = currCountryCode
        vBinding.tvCountryCode.text = "+${countryCode}"
    }

    /**
     * Used by the first-time bind flows, and by BIND_PHONE only when no provisionalToken is in the
     * arguments. Trimmed values are checked and then sent together with the current countryCode.
     */
    private fun confirmForBindReceiveMode() {
        val userAccount = vBinding.etUserAccount.text.toString().trim()
        val verificationCode = vBinding.etVerificationCode.text.toString().trim()
        if (userVM.doCheckBeforeChangeReceiveMode(isPhoneWay, userAccount, verificationCode)) {
            userVM.bindReceiveMode(isPhoneWay, userAccount, countryCode, verificationCode)
        }
    }

    /**
     * Needs all three fields. The confirm value is only checked by doCheckBeforeChangePwd;
     * changePwd receives just the old and new password.
     */
    private fun confirmForChangePassword() {
        //修改密码
        val oldPassword = vBinding.etOldPassword.text.toString().trim()
        val newPassword = vBinding.etNewPassword.text.toString().trim()
        val confirmPassword = vBinding.etConfirmPassword.text.toString().trim()
        if (userVM.doCheckBeforeChangePwd(oldPassword, newPassword, confirmPassword)) {
            userVM.changePwd(oldPassword, newPassword)
        }
    }

    /**
     * Chooses the request from UserInfoUtil.isDefaultPassword(): true calls setPassword with the
     * new password alone, false calls resetPassword for the given account. The account is the
     * "userAccount" argument written by step 1, either "code-number" or the email.
     */
    private fun confirmForRetrievePasswordStep2(userAccount: String) {
        val newPassword = vBinding.etNewPassword.text.toString().trim()
        val confirmPassword = vBinding.etConfirmPassword.text.toString().trim()
        if (userVM.doCheckBeforeSetPassword(newPassword, confirmPassword)) {
            if (UserInfoUtil.isDefaultPassword()) {
                userVM.setPassword(newPassword)
            } else {
                userVM.resetPassword(userAccount, newPassword)
            }
        }
    }

    /**
     * Shares its check with confirmForBindReceiveMode but ends in changeReceiveMode. Success is
     * handled by the changeReceiveModeLiveData observer, which returns to the account security
     * page.
     */
    private fun confirmForChangeReceiveMode() {
        val userAccount = vBinding.etUserAccount.text.toString().trim()
        val verificationCode = vBinding.etVerificationCode.text.toString().trim()
        if (userVM.doCheckBeforeChangeReceiveMode(isPhoneWay, userAccount, verificationCode)) {
            userVM.changeReceiveMode(isPhoneWay, userAccount, countryCode, verificationCode)
        }
    }

    /**
     * The picker opens only in phone mode. Its result comes back through the launcher registered
     * in initEventAndData, which calls changeCountryCode.
     */
    private fun initChooseCountryCode() {
        vBinding.llCountryCode.setOnClickListener {
            if (isPhoneWay) {
                startActivityForResultLauncher.launch(
                    Intent(
                        requireContext(), PickCountryCodeActivity::class.java
                    )
                )
            }
        }
    }


    /**
     * The step-1 confirm for password recovery and for changing a phone or email. A good code is
     * answered in checkCaptchaLiveData, which opens the step-2 page.
     */
    private fun confirmToCheckCaptcha() {
        //找回密码1 检查 手机/邮箱的验证码 下一步
        val userAccount = vBinding.etUserAccount.text.toString().trim()
        val verificationCode = vBinding.etVerificationCode.text.toString().trim()
        // countryCode goes to the check and to the request even in email mode.
        if (userVM.doCheckBeforeCheckCaptcha(isPhoneWay, userAccount, verificationCode, countryCode)) {
            userVM.checkCaptcha(isPhoneWay,userAccount,countryCode, verificationCode)
        }
    }

    /**
     * Used only by RETRIEVE_PASSWORD_STEP1. Tab ID 0 means phone and 1 means email, in the order
     * of the two labels passed to MainTabAdapter.
     */
    private fun initTab() {
        vBinding.tabClassMode.setTabMode(0)
        vBinding.tabClassMode.setContentAdapter(
            MainTabAdapter(
                requireContext(), arrayOf(
                    getString(R.string.app_login_word57), getString(R.string.app_login_word58)
                ).toList(), vBinding.tabClassMode
            ) { tabID ->
                when (tabID) {
                    0 -> {
                        //选择了 手机
                        vBinding.tabClassMode.setCurrentItem(0)
                        isPhoneWay = true
                    }

                    1 -> {
                        //选择了 邮箱
                        vBinding.tabClassMode.setCurrentItem(1)
                        isPhoneWay = false
                    }
                }
                // Runs for every tab ID, even one that matched no branch. Switching tabs therefore
                // always clears the account field.
                switchUserAccountWay()
            }
        )
    }

    /**
     * Clears the account field first so a phone number is not kept under the email layout or the
     * other way round. The input type, hint, country-code row and email label then follow
     * isPhoneWay. The clear fires any text watchers already added to the field.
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
     * Finishing the host activity after starting MainActivity keeps this page off the back stack.
     */
    private fun toHomePage() {
        startActivity(Intent(requireContext(), MainActivity::class.java))
        activity?.finish()
    }

    /**
     * Sets up the page from the arguments. The title and the picker launcher are set only when
     * actionType is non-null. The when block then makes visible the fields for that type, sets the
     * confirm label and binds its click handler.
     */
    override fun initEventAndData() {
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // navigateUp returns false when there is nothing to pop, so the host activity is
            // closed instead.
            if (!findNavController().navigateUp()) activity?.finish()
        }

        val args = arguments
        // The safe cast turns a missing or mismatched value into null rather than throwing.
        actionType = args?.getSerializable(ACTION_TYPE) as? ActionType

        actionType?.let {
            vBinding.commonTitle.tvTitle.text = getString(it.title)
            //初始化选择国家码的启动器
            startActivityForResultLauncher =
                registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                    //从页面传来的参数之中获取国家信息
                    result.data?.let { data: Intent ->
                        if (data.hasExtra("country")) {
                            // Read as a string and parsed by Country.fromJson; a null parse result
                            // leaves the country code unchanged.
                            val serializableExtra = data.getStringExtra("country")
                            Country.fromJson(serializableExtra.toString())?.let { country ->
                                logD("User", "code:${country.code}")
                                changeCountryCode(country.code)
                            }
                        }
                    }
                }

            when (actionType) {
                // Confirm stays disabled until both password fields are non-empty. The two
                // watchers run the same test so that typing in either field re-evaluates the pair.
                ActionType.SETTING_PASSWORD -> {
                    //---------设置密码------------
                    vBinding.clNewPassword.visible()
                    vBinding.clConfirmPassword.visible()
                    vBinding.tvTip.visible()
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.unEnable()
                    vBinding.etNewPassword.doAfterTextChanged {
                        // Tests the raw text, not the trimmed text, so a field holding only spaces
                        // still enables confirm. The trimmed value is what goes to
                        // doCheckBeforeSetPassword.
                        if (!TextUtils.isEmpty(vBinding.etNewPassword.text.toString()) && !TextUtils.isEmpty(
                                vBinding.etConfirmPassword.text.toString()
                            )
                        ) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etConfirmPassword.doAfterTextChanged {
                        if (!TextUtils.isEmpty(vBinding.etNewPassword.text.toString()) && !TextUtils.isEmpty(
                                vBinding.etConfirmPassword.text.toString()
                            )
                        ) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.tvConfirm.setOnClickListener {
                        confirmForSettingPassword()
                    }
                }

                //---------找回密码 步骤1------------
                ActionType.RETRIEVE_PASSWORD_STEP1 -> {
                    //---------找回密码 步骤1------------
                    //选择手机还是邮箱
                    vBinding.tabClassMode.visible()
                    //用户账号
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    //初始化选择类型tab
                    initTab()
                    //手机号/邮箱
                    vBinding.etUserAccount.addTextChangedListener(object : TextWatcher {
                        // Both watchers call updateButtonState. They are added before
                        // switchUserAccountWay further down, so its clear of the account field
                        // already runs the check once.
                        override fun afterTextChanged(s: Editable?) {
                            updateButtonState()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int, after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int, count: Int
                        ) {

                        }
                    })

                    //国家码
                    initChooseCountryCode()

                    vBinding.etVerificationCode.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            updateButtonState()
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?, start: Int, count: Int, after: Int
                        ) {

                        }

                        override fun onTextChanged(
                            s: CharSequence?, start: Int, before: Int, count: Int
                        ) {

                        }
                    })

                    // The view model check must pass before a code is requested. The button label
                    // and enabled state afterwards follow countDownChange.
                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }
                    //给出默认账号方式
                    switchUserAccountWay()
                    // Confirm here checks the code rather than submitting, and leads to
                    // RETRIEVE_PASSWORD_STEP2.
                    vBinding.tvConfirm.text = getString(R.string.app_login_word47)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmToCheckCaptcha()
                    }
                }
                //---------重置密码 步骤2------------
                ActionType.RETRIEVE_PASSWORD_STEP2 -> {
                    //---------重置密码 步骤2------------
                    //新密码
                    vBinding.clNewPassword.visible()
                    //确认密码
                    vBinding.clConfirmPassword.visible()
                    vBinding.tvTip.visible()
                    vBinding.tvTip.text = getString(R.string.app_login_word48)
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        // The account is read from the arguments at click time. An empty or
                        // missing account shows a toast and sends nothing.
                        val userAccount: String? = arguments?.getString("userAccount")
                        if (userAccount.isNullOrEmpty()) {
                            toast(getString(R.string.app_login_word7))
                        } else {
                            confirmForRetrievePasswordStep2(userAccount)
                        }
                    }
                }

                // Confirm is disabled before the watchers exist, because they only react to later
                // edits. switchUserAccountWay runs before the watchers are added, so its clear
                // does not re-run them.
                ActionType.CHANGE_PHONE_STEP1 -> {
                    //---------换绑手机  步骤1------------
                    //手机号码
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()

                    //给出默认账号方式
                    switchUserAccountWay()
                    //国家码
                    initChooseCountryCode()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    // Requires both the account and the code, raw and untrimmed. It is re-run by
                    // either field's watcher.
                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word47)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmToCheckCaptcha()
                    }
                }

                // Same fields as step 1, but confirm submits the change itself through
                // confirmForChangeReceiveMode instead of checking a code.
                ActionType.CHANGE_PHONE_STEP2 -> {
                    //---------换绑手机  步骤2------------

                    //手机号码
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()


                    //给出默认账号方式
                    switchUserAccountWay()
                    //国家码
                    initChooseCountryCode()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmForChangeReceiveMode()
                    }
                }

                // No initChooseCountryCode call here: the country-code row is hidden in email
                // mode, and countryCode keeps its default.
                ActionType.CHANGE_EMAIL_STEP1 -> {
                    //---------换绑邮箱  步骤1------------
                    //邮箱
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()


                    // Must come before switchUserAccountWay, which reads the flag to pick the
                    // email layout.
                    isPhoneWay = false
                    //给出默认账号方式
                    switchUserAccountWay()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word47)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmToCheckCaptcha()
                    }
                }

                // Email counterpart of CHANGE_PHONE_STEP2; confirm sends changeReceiveMode with
                // isPhoneWay false.
                ActionType.CHANGE_EMAIL_STEP2 -> {
                    //---------换绑邮箱  步骤2------------

                    //邮箱
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()


                    isPhoneWay = false
                    //给出默认账号方式
                    switchUserAccountWay()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmForChangeReceiveMode()
                    }
                }

                // Both bind-phone types share this UI. They differ only in
                // bindReceiveModeLiveData, where the auth-login type goes to the home page instead
                // of navigating up.
                ActionType.BIND_PHONE, ActionType.BIND_PHONE_FOR_AUTH_LOGIN -> {
                    //---------绑定手机  初次绑定------------
                    //手机号码
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()

                    //给出默认账号方式
                    switchUserAccountWay()
                    //国家码
                    initChooseCountryCode()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        // 有临时令牌时走第三方授权注册, 否则直接绑定
                        val uid: String = arguments?.getString("uid") ?: ""
                        val provisionalToken: String = arguments?.getString("provisionalToken") ?: ""
                        if (TextUtils.isEmpty(provisionalToken)) confirmForBindReceiveMode()
                        else confirmForAuthRegister(uid, provisionalToken)
                    }
                }

                // Email version of the first-time bind. It always calls confirmForBindReceiveMode,
                // with no provisional-token branch.
                ActionType.BIND_EMAIL -> {
                    //---------绑定邮箱  初次绑定------------
                    //邮箱
                    vBinding.clUserAccount.visible()
                    //验证码
                    vBinding.clVerificationCode.visible()

                    vBinding.tvConfirm.unEnable()


                    isPhoneWay = false
                    //给出默认账号方式
                    switchUserAccountWay()

                    vBinding.tvGetVerificationCode.setOnClickListener {
                        val userAccount = vBinding.etUserAccount.text.toString().trim()
                        if (userVM.doCheckBeforeGetCaptcha(isPhoneWay, userAccount, countryCode)) {
                            userVM.getCaptcha(isPhoneWay, userAccount, countryCode)
                        }
                    }

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(vBinding.etVerificationCode.text.toString())) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etUserAccount.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etVerificationCode.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmForBindReceiveMode()
                    }
                }

                // Confirm needs all three password fields non-empty. Each of the three watchers
                // re-runs the same lambda.
                ActionType.CHANGE_PASSWORD -> {
                    //---------修改密码-----------
                    //原密码
                    vBinding.clOldPassword.visible()
                    //新密码
                    vBinding.clNewPassword.visible()
                    //确认密码
                    vBinding.clConfirmPassword.visible()

                    vBinding.tvTip.visible()

                    vBinding.tvConfirm.unEnable()

                    val updateConfirmButtonState = {
                        if (!TextUtils.isEmpty(vBinding.etOldPassword.text.toString()) && !TextUtils.isEmpty(
                                vBinding.etNewPassword.text.toString()
                            ) && !TextUtils.isEmpty(vBinding.etConfirmPassword.text.toString())
                        ) {
                            vBinding.tvConfirm.enable()
                        } else {
                            vBinding.tvConfirm.unEnable()
                        }
                    }
                    vBinding.etOldPassword.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etNewPassword.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.etConfirmPassword.doAfterTextChanged {
                        updateConfirmButtonState()
                    }
                    vBinding.tvConfirm.text = getString(R.string.app_login_word56)
                    vBinding.tvConfirm.setOnClickListener {
                        confirmForChangePassword()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Same test as the per-branch lambdas, used only by the RETRIEVE_PASSWORD_STEP1 watchers. Raw
     * text is tested, so whitespace alone enables confirm.
     */
    private fun updateButtonState() {
        if (!TextUtils.isEmpty(vBinding.etUserAccount.text.toString()) && !TextUtils.isEmpty(
                vBinding.etVerificationCode.text.toString()
            )
        ) {
            vBinding.tvConfirm.enable()
        } else {
            vBinding.tvConfirm.unEnable()
        }
    }

    /**
     * Unlike recovery step 2, it always calls setPassword and never resetPassword.
     */
    private fun confirmForSettingPassword() {
        val newPassword = vBinding.etNewPassword.text.toString().trim()
        val confirmPassword = vBinding.etConfirmPassword.text.toString().trim()
        if (userVM.doCheckBeforeSetPassword(newPassword, confirmPassword)) {
            userVM.setPassword(newPassword)
        }
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed.
     * Observers that branch on actionType read it when a reply arrives, not when they are
     * registered.
     */
    @SuppressLint("SetTextI18n")
    override fun initObserver() {
        super.initObserver()
        with(userVM) {
            showHideProgressDialog.observe(viewLifecycleOwner) { show ->
                showHideProgressDialog(show)
            }
            //验证码倒计时变化.
            countDownChange.observe(viewLifecycleOwner) {
                // 0 ends the countdown: the label is restored and the button re-enabled. Any other
                // value, e.g. 59, shows "59" followed by the word76 text and keeps the button
                // disabled.
                if (it == 0) {
                    vBinding.tvGetVerificationCode.text = getString(R.string.app_login_word41)
                    vBinding.tvGetVerificationCode.enable()
                } else {
                    vBinding.tvGetVerificationCode.text =
                        "$it" + getString(R.string.app_login_word76)
                    vBinding.tvGetVerificationCode.unEnable()
                }
            }
            //请求验证码是否加载中
            getCaptchaLoadingLiveData.observe(viewLifecycleOwner) { loading: Boolean ->
                if (loading) {
                    // Hidden while the request is loading so it cannot be tapped again until the
                    // reply arrives.
                    vBinding.tvGetVerificationCode.gone()
                } else {
                    vBinding.tvGetVerificationCode.visible()
                }
            }
            //请求验证码的结果
            getCaptchaLiveData.observe(viewLifecycleOwner) { pair ->
                val bean = pair.first
                // 200 only shows the message. 202 opens the slider dialog. Any other code is
                // ignored without a toast.
                when (bean.code) {
                    200 -> {
                        toast(bean.msg)
                    }

                    //需要验证
                    202 -> {
                        logD("User", "BlockPuzzleDialog")
                        // Each 202 reply creates a new dialog and replaces the stored reference.
                        // The callback sends the slider result with pair.second to
                        // blockPuzzleVerify.
                        blockPuzzleDialog = BlockPuzzleDialog(
                            requireContext(),
                            userVM,
                            createBlockPuzzleCallback(this@AccountInfoModifyFragment, pair)
                        )
                        blockPuzzleDialog?.show()
                    }

                    else -> {
                    }
                }
            }

            // A reply that arrives when no dialog was ever opened is dropped by the null-safe
            // call.
            blockPuzzleCaptchaLiveData.observe(viewLifecycleOwner) {
                blockPuzzleDialog?.setBlockPuzzleCaptchaResult(it!!)
            }
            blockPuzzleCheckLiveData.observe(viewLifecycleOwner) {
                blockPuzzleDialog?.setBlockPuzzleCheckResult(it!!)
            }
            // The message is always shown; the success log is written only when code is 200 and
            // status is true.
            blockPuzzleVerifyLiveData.observe(viewLifecycleOwner) { bean ->
                if (bean.code == 200 && bean.status) {
                    logD("User", "blockPuzzleVerify成功")
                }
                toast(bean.msg)
            }

            checkCaptchaLiveData.observe(viewLifecycleOwner) { bean ->
                if (bean.code == 200) {
                    // Maps each step-1 type to its step 2. For any other type, return@observe
                    // leaves the lambda with no navigation and no toast.
                    val pageType = when (actionType) {
                        ActionType.RETRIEVE_PASSWORD_STEP1 -> {
                            //跳转商重置密码的页面
                            ActionType.RETRIEVE_PASSWORD_STEP2
                        }

                        ActionType.CHANGE_PHONE_STEP1 -> {
                            //输入验证码成功后转入输入新手机号
                            ActionType.CHANGE_PHONE_STEP2
                        }

                        ActionType.CHANGE_EMAIL_STEP1 -> {
                            //输入验证码成功后转入输入新邮箱
                            ActionType.CHANGE_EMAIL_STEP2
                        }

                        else -> return@observe
                    }
                    var userAccount = vBinding.etUserAccount.text.toString().trim()
                    // A phone number gets the dial code in front. Example: countryCode 86 and
                    // input "12345" give "86-12345"; a value ToolUtil.isEmail accepts is kept as
                    // typed.
                    if (!ToolUtil.isEmail(userAccount)) userAccount = "$countryCode-$userAccount"
                    switchFragment(
                        UserViewModel.PageType.ACCOUNT_INFO_MODIFY
                    ) {
                        // These keys are the ones read back on the next page: ACTION_TYPE in
                        // initEventAndData, and "userAccount" by the RETRIEVE_PASSWORD_STEP2
                        // confirm.
                        it.putAll(bundleOf(Pair(ACTION_TYPE, pageType), Pair("userAccount", userAccount)))
                    }
                } else {
                    toast(bean.msg)
                }
            }

            // Navigates up only when bean.status is true. On failure, only the message is shown.
            setPasswordLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    //关闭页面
                    this@AccountInfoModifyFragment.findNavController().navigateUp()
                }
            }

            // The value is a string resource id, turned into text before the toast.
            toastCheckErrorLiveData.observe(viewLifecycleOwner) {
                toast(getString(it))
            }

            // On success the flow leaves this page for the login page rather than navigating up.
            resetPwdLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    switchFragment(UserViewModel.PageType.LOGIN)
                }
            }

            changePwdLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    //关闭页面
                    this@AccountInfoModifyFragment.findNavController().navigateUp()
                }
            }

            // On success, changing a phone or email goes to the account security page and not back
            // to step 1.
            changeReceiveModeLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    //跳转回账号安全
                    switchFragment(UserViewModel.PageType.ACCOUNT_SECURITY)
                }
            }

            bindReceiveModeLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    // Only the auth-login bind leaves through toHomePage, which finishes the
                    // activity. The other bind types return with navigateUp.
                    if (actionType == ActionType.BIND_PHONE_FOR_AUTH_LOGIN) {
                        //绑定后跳转到主页面
                        toHomePage()
                    } else {
                        //关闭页面
                        this@AccountInfoModifyFragment.findNavController().navigateUp()
                    }
                }
            }

            // Reached only from the BIND_PHONE_FOR_AUTH_LOGIN / BIND_PHONE confirm when a
            // provisional token was present. Success goes straight to the home page.
            oAuthRegisterLiveData.observe(viewLifecycleOwner) { bean ->
                toast(bean.msg)
                if (bean.status) {
                    toHomePage()
                }
            }
        }
    }

    /**
     * ACTION_TYPE is both read in initEventAndData and written at step-to-step navigation, so both
     * ends share this one key.
     */
    companion object {
        //动作类型Key
        const val ACTION_TYPE = "ActionType"
    }

    /**
     * Checks and sends the same account, code and countryCode as a bind, adding the uid and
     * provisionalToken from the arguments.
     */
    private fun confirmForAuthRegister(uid: String, provisionalToken: String) {
        val userAccount = vBinding.etUserAccount.text.toString().trim()
        val verificationCode = vBinding.etVerificationCode.text.toString().trim()
        if (userVM.doCheckBeforeAuthRegister(isPhoneWay, userAccount, verificationCode, countryCode)) {
            userVM.oAuthRegister(isPhoneWay, uid, userAccount, countryCode, verificationCode, provisionalToken)
        }
    }

    /**
     * title is a string resource id shown in the page title. Some types share a title: BIND_PHONE
     * with BIND_PHONE_FOR_AUTH_LOGIN, and RETRIEVE_PASSWORD_STEP2 with SETTING_PASSWORD. Their
     * behaviour still differs in initEventAndData and the observers.
     */
    enum class ActionType(val title: Int) {
        //---------找回密码 步骤1------------
        RETRIEVE_PASSWORD_STEP1(R.string.app_login_word49),

        //---------重置密码（即设置新密码）------------
        RETRIEVE_PASSWORD_STEP2(R.string.app_login_word50),

        //---------修改手机  步骤1------------
        CHANGE_PHONE_STEP1(R.string.app_login_word69),

        //---------修改手机  步骤2------------
        CHANGE_PHONE_STEP2(R.string.app_login_word65),

        //---------修改邮箱  步骤1------------
        CHANGE_EMAIL_STEP1(R.string.app_login_word71),

        //---------修改邮箱  步骤2------------
        CHANGE_EMAIL_STEP2(R.string.app_login_word66),

        //---------绑定手机------------
        BIND_PHONE(R.string.app_login_word59),

        //---------绑定手机------------
        BIND_PHONE_FOR_AUTH_LOGIN(R.string.app_login_word59),

        //---------绑定邮箱------------
        BIND_EMAIL(R.string.app_login_word60),

        //---------修改密码------------
        CHANGE_PASSWORD(R.string.app_login_word83),

        //---------设置密码------------
        SETTING_PASSWORD(R.string.app_login_word50)
    }


    /** The slider's result goes to the code request for the account the 202 reply answered (as RegisterFragment does). */
    private fun createBlockPuzzleCallback(
        fragment: AccountInfoModifyFragment,
        pair: Pair<BaseResponse<CaptchaInfo>, String>
    ): (String) -> Unit = { pointJson -> fragment.userVM.blockPuzzleVerify(pair.second, pointJson) }

}
