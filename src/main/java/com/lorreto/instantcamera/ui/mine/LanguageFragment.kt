/*
 * Shows a two-row language picker for Chinese and English and switches the app language when a row
 * is tapped. initEventAndData sets the title and back button, adds margins to the list, and builds
 * the rows with the current language marked as checked. A tap passes a language code to
 * onChangeAppLanguage, which hands it to DxLanguageUtils and, after a short delay, recreates every
 * listed activity.
 */
package com.lorreto.instantcamera.ui.mine

import androidx.navigation.fragment.findNavController

import android.app.Activity
import android.os.Handler

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.databinding.FragmentLanguageBinding
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.modulecommon.utils.DxLanguageUtils

class LanguageFragment : BaseAppFragment<FragmentLanguageBinding>() {

    private val userVM by activityViewModels<UserViewModel>()
    /**
     * Index of the checked row: 0 is Chinese and 1 is English, set from the current language type
     * in initEventAndData.
     */
    private var currentPos: Int = 1
    private lateinit var adapter: UserCommonSettingAdapter


    override fun initEventAndData() {
        vBinding.commonTitle.tvTitle.text = getString(R.string.app_login_word92)
        vBinding.commonTitle.tvPressBack.setOnClickListener {
            // navigateUp returns false when there is nothing left to go back to in the nav graph,
            // so the host activity is finished instead.
            if (!findNavController().navigateUp()) {
                activity?.finish()
            }
        }

        // The cast requires rv's parent to be a ConstraintLayout, and the margins only take effect
        // when the params are assigned back to the view.
        val layoutParams = vBinding.rv.layoutParams as ConstraintLayout.LayoutParams
        val margin = resources.getDimension(R.dimen.size16).toInt()
        layoutParams.topMargin = margin
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        vBinding.rv.layoutParams = layoutParams


        adapter = UserCommonSettingAdapter()
        vBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        vBinding.rv.adapter = adapter

        // 语言类型 1 为中文
        currentPos = if (DxLanguageUtils.getLanguageType(requireContext()) == 1) 0 else 1

        val dataList = ArrayList<UserCommonSettingItemBean>()
        // Row order must match currentPos, with Chinese at index 0 and English at index 1.
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.ChineseLanguage,
                (currentPos == 0),
                UserCommonSettingItemBean.ItemPosition.HEAD.value
            )
        )
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.EnglishLanguage,
                (currentPos == 1),
                UserCommonSettingItemBean.ItemPosition.TAIL.value
            )
        )
        adapter.submitList(dataList)
        // A Chinese tap passes 1, the code that is read as Chinese above, and an English tap
        // passes 4.
        adapter.setOnItemClickListener { adapter, _, position ->
            when (adapter.items[position].dataType) {
                UserCommonSettingItemBean.DataType.ChineseLanguage -> {
                    onChangeAppLanguage(1)
                }
                UserCommonSettingItemBean.DataType.EnglishLanguage -> {
                    onChangeAppLanguage(4)
                }
                else -> {}
            }

        }
    }

    /**
     * Tapping the row that is already checked still runs this method and rebuilds every activity.
     */
    private fun onChangeAppLanguage(languageType: Int) {
        DxLanguageUtils.updateLanguage(languageType, requireContext())
        DxLanguageUtils.updateRefreshHeaderStrings(requireContext())

        // 重建所有 Activity 以应用新语言
        Handler().postDelayed({
            val activityStack: List<Activity> = ActivityUtils.getActivityList()
            for (activity in activityStack) {
                activity.recreate()
            }
        }, 100)

    }

}
