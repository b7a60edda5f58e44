/*
 * Builds the settings screen as a list of grouped rows and sends each row tap either to a page
 * switch in the activity-scoped UserViewModel or to an app-update prompt. initEventAndData builds
 * the rows and wires the back and logout buttons. Unless the variant skips update checks, it also
 * asks the view model for the latest app version. initObserver receives that version, keeps
 * whether it is newer and its web URL in two fields, and updates the AppUpdate row in place. The
 * logout button's visibility follows the login state on creation, on resume and on each
 * login-state change.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.appVM
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.base.viewmodel.UserViewModel.PageType
import com.lorreto.instantcamera.data.bean.user.AppUpdateData
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragSettingBinding
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.instantcamera.utils.ToolUtil
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.instantcamera.utils.system.AppVariantUtil
import com.lorreto.modulecommon.ui.dialog.CommonOptionHintDialog
import com.lorreto.modulecommon.ui.extension.gone
import com.lorreto.modulecommon.ui.extension.visible
import androidx.navigation.fragment.findNavController

class SettingFragment : BaseAppFragment<FragSettingBinding>() {

    /**
     * activityViewModels gives the same UserViewModel instance as the host activity, so
     * switchFragment and logout act on the container's shared state.
     */
    private val userVM: UserViewModel by activityViewModels()
    private lateinit var adapter: UserCommonSettingAdapter

    /**
     * Both fields keep their defaults until the version result arrives, so an earlier tap on the
     * update row shows the no-new-version toast.
     */
    private var hasNewAppVersion = false
    private var newVersionH5AppUrl: String? = null

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(R.string.app_login_word90)
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // Finish the activity when there is nothing left to navigate back to
            if (!findNavController().navigateUp()) activity?.finish()
        }

        adapter = UserCommonSettingAdapter()
        vBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        vBinding.rv.adapter = adapter
        // With no item animator, notifyItemChanged on the update row redraws it without the
        // default change animation.
        vBinding.rv.itemAnimator = null

        val isInHideVersionMode = AppVariantUtil.shouldSkipAppUpdateCheck()

        // itemPosition is a bit mask of HEAD and TAIL marking where a visual group starts and
        // ends, and marginTop spaces the groups apart. Language gets HEAD only when the update row
        // follows it to close the group, and HEAD or TAIL when that row is left out.
        val modeList = mutableListOf(
            UserCommonSettingItemBean(
                dataType = UserCommonSettingItemBean.DataType.AccountSecurity,
                data = Unit,
                itemPosition = UserCommonSettingItemBean.ItemPosition.HEAD.value
            ),
            UserCommonSettingItemBean(
                dataType = UserCommonSettingItemBean.DataType.AuthSetting,
                data = Unit,
                itemPosition = UserCommonSettingItemBean.ItemPosition.TAIL.value
            ),
            UserCommonSettingItemBean(
                dataType = UserCommonSettingItemBean.DataType.Language,
                data = Unit,
                itemPosition = UserCommonSettingItemBean.ItemPosition.HEAD.value or if (isInHideVersionMode)
                    UserCommonSettingItemBean.ItemPosition.TAIL.value else 0,
                marginTop = requireContext().resources.getDimension(R.dimen.size12).toInt()
            )
        )
        val curVerName = ToolUtil.getVerName(requireContext())
        val versionText = "v$curVerName"
        // This condition must match the one that sets Language's TAIL bit above, or the group
        // would be left open or closed twice.
        if (!isInHideVersionMode) {
            modeList.add(
                UserCommonSettingItemBean(
                    dataType = UserCommonSettingItemBean.DataType.AppUpdate,
                    data = AppUpdateData(versionText, false),
                    itemPosition = UserCommonSettingItemBean.ItemPosition.TAIL.value
                )
            )
        }
        modeList.add(
            UserCommonSettingItemBean(
                dataType = UserCommonSettingItemBean.DataType.About,
                data = Unit,
                itemPosition = UserCommonSettingItemBean.ItemPosition.HEAD.value or UserCommonSettingItemBean.ItemPosition.TAIL.value,
                marginTop = requireContext().resources.getDimension(R.dimen.size12).toInt()
            )
        )
        adapter.submitList(modeList)
        // Dispatches on the tapped row's dataType, and any type without a branch is ignored.
        adapter.setOnItemClickListener { adapter, _, position ->
            when (adapter.items[position].dataType) {
                UserCommonSettingItemBean.DataType.AccountSecurity -> {
                    // When not logged in, the tap goes to FuncUtil.onExitLoginAccount instead of
                    // opening the account security page.
                    if (UserInfoUtil.getIsLogin()) {
                        userVM.switchFragment(PageType.ACCOUNT_SECURITY)
                    } else FuncUtil.onExitLoginAccount(requireContext(), childFragmentManager)
                }

                UserCommonSettingItemBean.DataType.AuthSetting -> userVM.switchFragment(PageType.AUTH_SETTING)

                UserCommonSettingItemBean.DataType.Language -> userVM.switchFragment(PageType.LANGUAGE)

                UserCommonSettingItemBean.DataType.AppUpdate -> gotoAppUpdate()

                UserCommonSettingItemBean.DataType.About -> userVM.switchFragment(PageType.ABOUT)

                else -> {}
            }
        }
        vBinding.tvExitLogin.setOnClickListener {
            userVM.logout()
        }
        showHideExitLoginBtn()

        // The version is requested only when the update row exists, which the observer's row
        // search depends on.
        if (!isInHideVersionMode) {
            userVM.getAppVersion()
        }
    }

    private fun gotoAppUpdate() {
        // The variant check is repeated here, so this method does nothing in that mode whoever
        // calls it.
        if (AppVariantUtil.shouldSkipAppUpdateCheck()) return
        if (hasNewAppVersion) {
            CommonOptionHintDialog(childFragmentManager)
                .setTitle(getString(R.string.app_login_word155))
                .setActionListener(object : CommonOptionHintDialog.OnActionListener {
                    override fun onRightIcon() {
                        val url = newVersionH5AppUrl
                        // A null or blank URL makes the dialog action do nothing. runCatching
                        // keeps a failed startActivity, such as no app able to open the URL, from
                        // throwing.
                        if (null == url || url.isBlank()) return
                        runCatching {
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        }
                    }
                })
                .show()
        } else {
            toast(getString(R.string.app_login_word120))
        }
    }

    override fun initObserver() {
        super.initObserver()
        appVM.loginStateChangeLiveData.observe(viewLifecycleOwner) { showHideExitLoginBtn() }
        userVM.getAppVersionLiveData.observe(viewLifecycleOwner) {
            // A version counts as new only when it is strictly greater: a server code of 12
            // against an installed 12 gives false.
            hasNewAppVersion = it.data.versionCode!! > ToolUtil.getVersionCode()
            newVersionH5AppUrl = it.data.h5AppUrl
            // The flag is written into the row's existing AppUpdateData and only that index is
            // redrawn. return@observe stops at the first match.
            adapter.items.forEachIndexed { index, sub ->
                if (sub.dataType == UserCommonSettingItemBean.DataType.AppUpdate) {
                    val data = sub.data as AppUpdateData
                    data.hasNewAppVersion = hasNewAppVersion
                    adapter.notifyItemChanged(index)
                    return@observe
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checking again here makes the button match a login state that changed while this screen
        // was not in front.
        showHideExitLoginBtn()
    }

    private fun showHideExitLoginBtn() {
        if (UserInfoUtil.getIsLogin()) vBinding.tvExitLogin.visible() else vBinding.tvExitLogin.gone()
    }

    /**
     * The host must be a UserContainerActivity, or the cast throws.
     */
    fun goConnectShow() = (requireActivity() as UserContainerActivity).goPreConnectShow()
}
