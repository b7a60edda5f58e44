/*
 * Builds a static service and contact page: a title with a back button, the app name with its
 * version, and a fixed list of label and value rows shown through UserCommonSettingAdapter. Every
 * row uses the UserServerOption data type, and its item position value marks it as the first, an
 * inner or the last row. The list is built in full and submitted once, so nothing on this page
 * changes after setup.
 */
package com.lorreto.instantcamera.ui.mine

import android.annotation.SuppressLint
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.lorreto.instantcamera.R.string
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragmentUserServerBinding
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.ToolUtil

class UserServerFragment : BaseAppFragment<FragmentUserServerBinding>() {
    private lateinit var adapter: UserCommonSettingAdapter

    @SuppressLint("SetTextI18n")
    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(string.app_login_word124)
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // Close the host activity once there is nothing left to go back to
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }
        // For a version name of 1.2.0 the label reads as the app name followed by v1.2.0.
        val version = "v${ToolUtil.getVerName(requireContext())}"
        vBinding.tvAppName.text = "${resources.getString(string.app_name)} $version"

        adapter = UserCommonSettingAdapter()
        vBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        vBinding.rv.adapter = adapter
        // Rows are shown in the order they are added here. The HEAD row must stay first and the
        // TAIL row last, so a new row belongs in the MIDDLE range.
        val list = mutableListOf<UserCommonSettingItemBean>()
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserServerOption,
                Pair(getString(string.app_login_word125), "www.vendor.example"),
                UserCommonSettingItemBean.ItemPosition.HEAD.value
            )
        )
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserServerOption,
                Pair(getString(string.app_login_word126), "support@vendor.example"),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        // This row and the next one use the same string resource for their value and differ only
        // in their labels.
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserServerOption,
                Pair(
                    getString(string.app_login_word127),
                    getString(string.app_login_word131)
                ),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserServerOption,
                Pair(
                    getString(string.app_login_word128),
                    getString(string.app_login_word131)
                ),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        list.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.UserServerOption,
                Pair(
                    getString(string.app_login_word129),
                    "+00-0000-00000000"
                ),
                UserCommonSettingItemBean.ItemPosition.TAIL.value
            )
        )
        // The adapter gets the list only after all five rows are in it.
        adapter.submitList(list)
    }
}
