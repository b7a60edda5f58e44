/*
 * Shows the account-security settings as a list of rows and sends each tap to a password, phone or
 * email edit page, a WeChat or QQ bind or unbind flow, or an account log-off confirmation.
 * initEventAndData sets up the list and the tap routing, and loadData rebuilds every row from the
 * current UserInfoUtil state. initObserver reacts to results posted on the shared UserViewModel:
 * it reloads the rows after a successful bind or unbind and finishes the activity after a
 * successful log-off. adapter is lateinit and is assigned only in initEventAndData, so loadData
 * must not run before that.
 */
package com.lorreto.instantcamera.ui.mine

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.core.view.updateMargins
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragmentAccountSecurityBinding
import com.lorreto.instantcamera.ktx.logD
import com.lorreto.instantcamera.ui.login.AccountInfoModifyFragment
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.instantcamera.utils.network.NetworkUtil
import com.lorreto.modulecommon.ui.dialog.CommonOptionHintDialog

class AccountSecurityFragment : BaseAppFragment<FragmentAccountSecurityBinding>() {

    /**
     * Scoped to the activity, so every fragment of the same activity that asks for UserViewModel
     * this way gets this same instance and its LiveData results.
     */
    private val userVM: UserViewModel by activityViewModels()
    private lateinit var adapter: UserCommonSettingAdapter

    /**
     * The first lambda is a pre-check: it shows a toast and returns false when no network is
     * available, and returns true otherwise. The second lambda turns a string resource id into a
     * toast.
     */
    private fun bind(authPlatform: UserViewModel.AuthPlatform) {
        userVM.auth(authPlatform, UserViewModel.AuthType.BindUser,
            { if (!NetworkUtil.isNetworkAvailable(requireContext())) {
                toast(getString(R.string.app_login_word20))
                false
            } else true }, { toast(getString(it)) })
    }

    /**
     * Builds a new list on each call, so calling it again after a bind or unbind shows the new
     * state. Rows come in this order: password, phone and email as one HEAD, MIDDLE, TAIL group; a
     * section header; WeChat and QQ as a HEAD, TAIL group; then log-off on its own.
     */
    private fun loadData() {
        arrayListOf<UserCommonSettingItemBean>().apply {
            add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.SetPassword,
                    "",
                    UserCommonSettingItemBean.ItemPosition.HEAD.value
                )
            )
            // Either branch keeps the MIDDLE position, so the group's shape does not change. Only
            // the row type changes, ChangePhone with the number or BindPhone with empty text.
            if (UserInfoUtil.isBindPhone()) {
                val phoneInfo = UserInfoUtil.getPhone()
                logD("User", "phone: $phoneInfo")
                add(
                    UserCommonSettingItemBean(
                        UserCommonSettingItemBean.DataType.ChangePhone,
                        phoneInfo,
                        UserCommonSettingItemBean.ItemPosition.MIDDLE.value
                    )
                )
            } else {
                add(
                    UserCommonSettingItemBean(
                        UserCommonSettingItemBean.DataType.BindPhone,
                        "",
                        UserCommonSettingItemBean.ItemPosition.MIDDLE.value
                    )
                )
            }
            if (UserInfoUtil.isBindEmail()) add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.ChangeEmail,
                    UserInfoUtil.getEmail(),
                    UserCommonSettingItemBean.ItemPosition.TAIL.value
                )
            ) else add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.BindEmail, "",
                    UserCommonSettingItemBean.ItemPosition.TAIL.value
                )
            )
            // No itemPosition is passed, so the header uses the bean's default. getDimension
            // returns pixels as a float, and toInt drops the fraction.
            add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.Section,
                    getString(R.string.app_login_word117),
                    marginTop = requireContext().resources.getDimension(R.dimen.size32)
                        .toInt()
                )
            )
            // Passes the bound flag itself where the rows above pass display text.
            add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.BindWechat,
                    UserInfoUtil.isBindWechat(),
                    UserCommonSettingItemBean.ItemPosition.HEAD.value,
                    marginTop = requireContext().resources.getDimension(R.dimen.size16)
                        .toInt()
                )
            )
            add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.BindQQ,
                    UserInfoUtil.isBindQQ(),
                    UserCommonSettingItemBean.ItemPosition.TAIL.value
                )
            )
            // OR-ing HEAD and TAIL marks this single row as both the first and the last of its
            // group.
            add(
                UserCommonSettingItemBean(
                    UserCommonSettingItemBean.DataType.AccountLogOff,
                    "",
                    itemPosition = UserCommonSettingItemBean.ItemPosition.HEAD.value or UserCommonSettingItemBean.ItemPosition.TAIL.value,
                    marginTop = requireContext().resources.getDimension(R.dimen.size32)
                        .toInt()
                )
            )
            adapter.submitList(this)
        }

    }

    /**
     * Only the dialog's right icon starts userVM.logOff(). The result comes back through
     * logOffLiveData in initObserver.
     */
    private fun logOff() {
        CommonOptionHintDialog(childFragmentManager)
            .setTitle(getString(R.string.app_login_word151))
            .setActionListener(object : CommonOptionHintDialog.OnActionListener {
                override fun onRightIcon() {
                    userVM.logOff()
                }
            }).show()
    }

    /**
     * The lambda puts actionType under the key "ActionType" into the argument object used for the
     * ACCOUNT_INFO_MODIFY page switch.
     */
    private fun showAccountInfoModifyFragment(actionType: AccountInfoModifyFragment.ActionType) {
        userVM.switchFragment(
            UserViewModel.PageType.ACCOUNT_INFO_MODIFY,
            { it.putSerializable("ActionType", actionType) })
    }

    private fun unBind(authPlatform: UserViewModel.AuthPlatform) {
        // While the password is still the default, unbinding is not offered. The dialog's right
        // icon instead opens the set-password page.
        if (UserInfoUtil.isDefaultPassword()) {
            CommonOptionHintDialog(childFragmentManager)
                .setTitle(getString(R.string.app_login_word152))
                .setActionListener(object : CommonOptionHintDialog.OnActionListener {
                    override fun onRightIcon() {
                        userVM.switchFragment(
                            UserViewModel.PageType.ACCOUNT_INFO_MODIFY,
                            {
                                it.putSerializable(
                                    "ActionType",
                                    AccountInfoModifyFragment.ActionType.SETTING_PASSWORD
                                )
                            })
                    }
                })
                .show()
        } else {
            CommonOptionHintDialog(childFragmentManager)
                .setTitle(
                    when (authPlatform) {
                        UserViewModel.AuthPlatform.QQ -> getString(R.string.app_login_word154)
                        UserViewModel.AuthPlatform.WeChat -> getString(R.string.app_login_word153)
                    }
                )
                .setActionListener(object : CommonOptionHintDialog.OnActionListener {
                    override fun onRightIcon() {
                        userVM.unbindOAuthUser(authPlatform)
                    }
                })
                .show()
        }

    }

    override fun initEventAndData() {
        with(vBinding) {
            commonTitle.tvTitle.text = getString(R.string.app_login_word109)
            commonTitle.tvPressBack.setOnClickListener { findNavController().navigateUp() }
            // Sets 16-size margins on top, left and right. The bottom margin is left as it is.
            rv.updateLayoutParams<ConstraintLayout.LayoutParams> {
                updateMargins(
                    top = this@AccountSecurityFragment.resources.getDimension(R.dimen.size16)
                        .toInt(),
                    left = this@AccountSecurityFragment.resources.getDimension(R.dimen.size16)
                        .toInt(),
                    right = this@AccountSecurityFragment.resources.getDimension(R.dimen.size16)
                        .toInt(),
                )
            }
            adapter = UserCommonSettingAdapter()
            rv.layoutManager = LinearLayoutManager(requireContext())
            rv.adapter = adapter
            // Runs after adapter is assigned, because loadData calls adapter.submitList.
            loadData()
            // The lambda's adapter parameter shadows the field. The row at position is cast to
            // UserCommonSettingItemBean and routed by its dataType.
            adapter.setOnItemClickListener { adapter, _, position ->
                when ((adapter.items[position] as UserCommonSettingItemBean).dataType) {
                    UserCommonSettingItemBean.DataType.SetPassword -> {
                        // A default password leads to the set-password page, and any other
                        // password leads to the change-password page.
                        if (UserInfoUtil.isDefaultPassword()) showAccountInfoModifyFragment(
                            AccountInfoModifyFragment.ActionType.SETTING_PASSWORD
                        ) else
                            showAccountInfoModifyFragment(AccountInfoModifyFragment.ActionType.CHANGE_PASSWORD)
                    }

                    UserCommonSettingItemBean.DataType.BindPhone -> showAccountInfoModifyFragment(
                        AccountInfoModifyFragment.ActionType.BIND_PHONE
                    )

                    UserCommonSettingItemBean.DataType.ChangePhone -> showAccountInfoModifyFragment(
                        AccountInfoModifyFragment.ActionType.CHANGE_PHONE_STEP1
                    )

                    UserCommonSettingItemBean.DataType.BindEmail -> showAccountInfoModifyFragment(
                        AccountInfoModifyFragment.ActionType.BIND_EMAIL
                    )

                    UserCommonSettingItemBean.DataType.ChangeEmail -> showAccountInfoModifyFragment(
                        AccountInfoModifyFragment.ActionType.CHANGE_EMAIL_STEP1
                    )

                    UserCommonSettingItemBean.DataType.BindWechat -> {
                        // Reads UserInfoUtil at tap time instead of the flag stored in the row. So
                        // a stale list still picks bind or unbind from the current state.
                        if (!UserInfoUtil.isBindWechat()) bind(UserViewModel.AuthPlatform.WeChat)
                        else unBind(UserViewModel.AuthPlatform.WeChat)
                    }

                    UserCommonSettingItemBean.DataType.BindQQ -> {
                        if (!UserInfoUtil.isBindQQ()) bind(UserViewModel.AuthPlatform.QQ)
                        else unBind(UserViewModel.AuthPlatform.QQ)
                    }

                    // Section rows, and any other type, fall into the empty else branch and ignore
                    // taps.
                    UserCommonSettingItemBean.DataType.AccountLogOff -> logOff()

                    else -> {}
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Shows or hides the progress dialog whenever the shared view model posts a visibility
        // value.
        userVM.showHideProgressDialog.observe(viewLifecycleOwner) { showHideProgressDialog(it) }
        with(userVM) {
            logOffLiveData.observe(viewLifecycleOwner) {
                // The activity finishes only when the log-off result reports success. On failure
                // the screen stays as it is.
                if (it.status) activity?.finish()
            }
            // The toast shows the result message whether or not the bind succeeded. The list is
            // rebuilt only on success, so the WeChat and QQ rows then show the new state.
            bindOAuthUserLiveData.observe(viewLifecycleOwner) {
                toast(it.second.msg)
                if (it.second.status) loadData()
            }
            // Mirrors the bind observer: it toasts the message from the second element of the pair
            // and reloads the rows on success.
            unbindOAuthUserLiveData.observe(viewLifecycleOwner) {
                toast(it.second.msg)
                if (it.second.status) loadData()
            }
        }
    }

}
