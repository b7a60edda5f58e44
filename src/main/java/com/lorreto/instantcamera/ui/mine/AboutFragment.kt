/*
 * Builds an about screen with a back button, a two-row list (user agreement, then privacy policy)
 * and a text link to a filing-record website. A tap on a list row is dispatched on the row's data
 * type to open the matching web page or the share dialog.
 */
package com.lorreto.instantcamera.ui.mine

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import cn.sharesdk.framework.ShareSDK
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragmentAboutBinding
import com.lorreto.instantcamera.dialog.ShareAppDialog
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.FuncUtil
import com.lorreto.modulecommon.ui.extension.visible
import androidx.navigation.fragment.findNavController

/**
 * 关于界面
 *
 */
class AboutFragment : BaseAppFragment<FragmentAboutBinding>() {
    /**
     * Scoped to the host activity, so every fragment of that activity gets the same view model
     * instance.
     */
    private val userVM: UserViewModel by activityViewModels()

    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(R.string.app_login_word87)
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // Close the activity when there is no previous destination to go back to
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }

        val mAdapter = UserCommonSettingAdapter()
        vBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        vBinding.rv.adapter = mAdapter
        val dataList = ArrayList<UserCommonSettingItemBean>()
        vBinding.tvIcp.visible()
        // The first row gets the HEAD position value and the second gets the TAIL value; Unit
        // fills the extra-data slot, since these rows carry none.
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserAgreement,
                Unit,
                UserCommonSettingItemBean.ItemPosition.HEAD.value
            )
        )
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserPrivacy,
                Unit,
                UserCommonSettingItemBean.ItemPosition.TAIL.value
            )
        )
        mAdapter.submitList(dataList)

        mAdapter.setOnItemClickListener { adapter1, view, position ->
            val dataItem = adapter1.items[position] as UserCommonSettingItemBean
            val dataType = dataItem.dataType
            // Data types not named below fall to the empty else branch, so a tap on them does
            // nothing.
            when (dataType) {

                UserCommonSettingItemBean.DataType.UserAgreement -> {
                    FuncUtil.startUserAgreementWeb(requireContext())
                }

                UserCommonSettingItemBean.DataType.UserPrivacy -> {
                    FuncUtil.startUserPrivacyWeb(requireContext())
                }

                UserCommonSettingItemBean.DataType.ShareApp -> {
                    shareApp()
                }

                else -> {}
            }
        }
        vBinding.tvIcp.setOnClickListener {
            gotoICPWeb()
        }
    }

    private fun gotoICPWeb() {
        // An implicit ACTION_VIEW intent lets the system choose which installed app shows the
        // page.
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            setData(Uri.parse("https://beian.miit.gov.cn/"))
        })
    }

    private fun shareApp() {
        // The dialog calls back with the chosen platform's name. The matching ShareSDK platform
        // and two app strings are then handed to the view model, which does the sharing.
        ShareAppDialog(requireContext()) { platformName: String ->
            userVM.shareApp(
                ShareSDK.getPlatform(platformName),
                getString(R.string.app_login_word140),
                getString(R.string.app_login_word141)
            )
        }.show()
    }
}
