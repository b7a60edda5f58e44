/*
 * Hosts two pages in a ViewPager2 that is driven only by a custom bottom tab bar. init sets up the
 * pager first, turning swiping off and attaching the adapter, and then initBottomMenu builds the
 * two tabs. A tab's selection listener moves the pager without animation. Clicks on a tab item go
 * through onBottomMenuItemClick, which selects the tab by the clicked view's position. An optional
 * "tabIndex" argument chooses the starting tab and is then cleared.
 */
package com.lorreto.instantcamera.ui.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.databinding.FragmentMainBinding
import com.lorreto.instantcamera.ktx.findThemeDynamicColor
import com.lorreto.instantcamera.ui.main.home.HomeFragment
import com.lorreto.instantcamera.view.MainBottomTabItem

import me.majiajie.pagerbottomtabstrip.NavigationController
import me.majiajie.pagerbottomtabstrip.PageNavigationView
import me.majiajie.pagerbottomtabstrip.item.BaseTabItem

class MainFragment : BaseAppFragment<FragmentMainBinding>() {
    /**
     * Assigned in initBottomMenu; it is lateinit, so reading it before init has run throws.
     */
    private lateinit var navigationController: NavigationController

    // 点击底部菜单项时，按其在父布局中的位置切换选中标签
    private fun onBottomMenuItemClick(v: View) {
        // The tab index is the view's position among its parent's children, so the second tab
        // added gives index 1.
        val index = (v.parent as ViewGroup).indexOfChild(v)
        // indexOfChild returns -1 when the view is not a child, and nothing is selected then.
        if (index != -1) {
            navigationController.setSelect(index)
        }
    }

    private fun initBottomMenu() {
        navigationController =
            vBinding.pageNavigationView.custom()
                .addItem(
                    newBottomMenuItem(
                        R.drawable.ic_main_bottom_bar_tab_home,
                        getString(R.string.app_word1)
                    )
                )
                .addItem(
                    newBottomMenuItem(
                        R.drawable.ic_main_bottom_bar_tab_my,
                        getString(R.string.app_word3)
                    )
                )
                .build()

        // Selecting a tab changes the page only through this listener; false makes the pager jump
        // instead of scrolling.
        navigationController.addSimpleTabItemSelectedListener { index, _ ->
            vBinding.viewPager.setCurrentItem(index, false)
        }

        // 处理Bundle中的tabIndex参数
        arguments?.let { bundle ->
            val tabIndex = bundle.getInt("tabIndex", 2)
            // Runs only when arguments exist, with a default of 2 if the key is missing. The
            // arguments are then set to null, so a later init on this instance does not apply the
            // index again.
            navigationController.setSelect(tabIndex)
            // 通过ViewPager2直接设置当前页面
            vBinding.viewPager.setCurrentItem(tabIndex, false)
            // 清除参数
            arguments = null
        }
    }

    private fun newBottomMenuItem(
        @DrawableRes data: Int,
        descriptionStr: String
    ): BaseTabItem {
        // Each tab resolves its default text color and its checked text color from theme
        // attributes on the current context.
        return MainBottomTabItem(requireContext()).apply {
            this.initialize(data, descriptionStr)
            this.setTextDefaultColor(
                requireContext().findThemeDynamicColor(R.attr.dynamicFontColor4)
            )
            // The click handler reads navigationController, which is assigned only after build()
            // returns, so clicks work once initBottomMenu has finished.
            this.setItemClickListener { view -> onBottomMenuItemClick(view) }
            this.setTextCheckedColor(
                requireContext().findThemeDynamicColor(R.attr.dynamicColorPrimary)
            )
        }
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // The adapter uses the child fragment manager and the view's lifecycle, so the page
        // fragments follow this fragment's view.
        val pageAdapter =
            MainFragmentPageAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        //禁用ViewPager2的滑动切换功能
        vBinding.viewPager.isUserInputEnabled = false
        // The adapter is attached before initBottomMenu so that the setCurrentItem calls there
        // have pages to move to.
        vBinding.viewPager.adapter = pageAdapter
        // With only two pages, a limit of 2 keeps both page fragments alive once they have been
        // created.
        vBinding.viewPager.offscreenPageLimit = 2
        initBottomMenu()
    }

    class MainFragmentPageAdapter(fm: FragmentManager, lifecycle: Lifecycle) :
        FragmentStateAdapter(fm, lifecycle) {
        /**
         * This count has to match the two tabs added in initBottomMenu, or tab indices and pages
         * fall out of step.
         */
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> {
                    HomeFragment.newInstance()
                }

                1 -> {
                    MyFragment.newInstance()
                }

                else -> {
                    // Because the count is 2, only positions 0 and 1 are requested; any other
                    // position would also yield MyFragment.
                    MyFragment.newInstance()
                }
            }
        }

    }
}
