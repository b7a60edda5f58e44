/*
 * Shows a profile screen with the user's identity, favorite, post and like counts and a short list
 * of setting rows, and routes taps to the login, profile editing, collection, author detail, web
 * feedback and settings screens. init must run first because it creates the adapter and wires
 * every click handler. onVisibleToUser sets the ID line, resets the counters when there is no user
 * ID and refills the setting rows. onResume reads the login flag from UserInfoUtil and, when
 * logged in, has UserViewModel reload user data before the counters are filled in. Every header
 * and counter tap handler sends a logged-out user to the login screen.
 */
package com.lorreto.instantcamera.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppFragment
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.viewmodel.UserViewModel
import com.lorreto.instantcamera.data.bean.user.DrawerOptionData
import com.lorreto.instantcamera.data.bean.user.UserCommonSettingItemBean
import com.lorreto.instantcamera.data.constant.Key
import com.lorreto.instantcamera.databinding.FragmentMyBinding
import com.lorreto.instantcamera.ktx.onGlideWithIconRes
import com.lorreto.instantcamera.ktx.onGlideWithImageUrl
import com.lorreto.instantcamera.skin.SkinBaseActivity
import com.lorreto.instantcamera.ui.author_detail.AuthorDetailActivity
import com.lorreto.instantcamera.ui.collection.MyCollectionActivity
import com.lorreto.instantcamera.ui.login.LoginContainerActivity
import com.lorreto.instantcamera.ui.mine.UserContainerActivity
import com.lorreto.instantcamera.ui.mine.WebManagerActivity
import com.lorreto.instantcamera.ui.mine.adapter.UserCommonSettingAdapter
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.modulecommon.utils.NumberFormatUtils

class MyFragment : BaseAppFragment<FragmentMyBinding>() {

    /**
     * Assigned in init; loadData and the item click handler both use it, so init has to run before
     * either, or access fails with UninitializedPropertyAccessException.
     */
    private lateinit var adapter: UserCommonSettingAdapter

    /**
     * Scoped to this fragment, so the same UserViewModel instance survives configuration changes
     * for as long as the fragment does.
     */
    private val userViewModel by viewModels<UserViewModel>()

    companion object {
        @JvmStatic
        fun newInstance(): MyFragment {
            return MyFragment()
        }
    }

    override fun onVisibleToUser(first: Boolean) {
        super.onVisibleToUser(first)
        LogUtils.d("MyFragment", "onVisibleToUser called, first=${first}")

        // An ID of -1L counts as logged out here, while updateUIByLoginState checks getIsLogin()
        // instead. The counters are reset to "0" only on this branch, and loadData still runs
        // after both branches.
        if (UserInfoUtil.getUserId() == -1L) {
            vBinding.tvUserId.visibility = View.GONE // 未登录时隐藏 ID
            vBinding.tvLikeNum.text = "0"
            vBinding.tvPostNum.text = "0"
            vBinding.tvCollectNum.text = "0"
            LogUtils.d("MyFragment", "User not logged in, skipping data load.")
        } else {
            vBinding.tvUserId.visibility = View.VISIBLE // 已登录时显示 ID
            vBinding.tvUserId.text = "ID: ${UserInfoUtil.getUserId()}"
        }
        // Rebuilds the setting rows each time the fragment becomes visible, so the adapter always
        // shows exactly the three rows built below.
        loadData()
    }

    /**
     * 加载 RecyclerView 数据
     */
    private fun loadData() {
        // Rows are feedback, user service and system settings, in that order. The first two use
        // MIDDLE position and the last uses TAIL. The titles also serve as the match keys in
        // onItemClick, so a changed title string must be changed there too.
        val dataList = ArrayList<UserCommonSettingItemBean>()

        // 设置默认大小为 16dp
        val defaultSize16 = requireContext().resources.getDimension(R.dimen.size16).toInt()
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.DrawerOption,
                DrawerOptionData(
                    getString(R.string.app_word1001),
                    defaultSize16,
                    leftIconRes = R.drawable.ic_feedback
                ),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.DrawerOption,
                DrawerOptionData(
                    getString(R.string.app_word1002),
                    defaultSize16,
                    leftIconRes = R.drawable.ic_user_server
                ),
                UserCommonSettingItemBean.ItemPosition.MIDDLE.value
            )
        )
        dataList.add(
            UserCommonSettingItemBean(
                UserCommonSettingItemBean.DataType.DrawerOption,
                DrawerOptionData(
                    getString(R.string.app_word1004),
                    defaultSize16,
                    leftIconRes = R.drawable.ic_system_setting
                ),
                UserCommonSettingItemBean.ItemPosition.TAIL.value
            )
        )
        // Replaces the adapter's item list with this new list instead of appending to it.
        adapter.submitList(dataList)
    }


    /**
     * 根据登录状态更新UI
     */
    private fun updateUIByLoginState() {
        // The edit icon and the login arrow are always set to opposite visibilities, so exactly
        // one of them shows.
        val isLoggedIn = UserInfoUtil.getIsLogin()
        // 控制编辑按钮可见性
        vBinding.ivEditInfo.visibility = if (isLoggedIn) View.VISIBLE else View.GONE
        // 控制登录箭头可见性 (通常登录后隐藏)
        vBinding.ivLoginArrow.visibility = if (isLoggedIn) View.GONE else View.VISIBLE

        if (isLoggedIn) {
            // Nickname and avatar below are set at once from stored values. The counters are set
            // only inside this callback, which reads them back from UserInfoUtil rather than from
            // any argument.
            userViewModel.loadUserAndTempInfo {
                vBinding.tvCollectNum.text = NumberFormatUtils.formatCount(UserInfoUtil.getFavoriteCount())
                vBinding.tvPostNum.text = NumberFormatUtils.formatCount(UserInfoUtil.getPublishCount())
                vBinding.tvLikeNum.text = NumberFormatUtils.formatCount(UserInfoUtil.getUpvoteCount())
            }
            // 已登录状态
            vBinding.tvNickname.text = UserInfoUtil.getNickName()
            vBinding.ivAvatar.onGlideWithImageUrl(UserInfoUtil.getUserAvatarUrl(), true)
        } else {
            // 未登录状态
            vBinding.ivAvatar.onGlideWithIconRes(R.drawable.ic_default_user_icon)
            vBinding.tvNickname.text = getString(R.string.app_login_word156)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun init(savedInstanceState: Bundle?) {
        // Inside apply the receiver is the binding, but adapter still refers to the fragment's
        // field, so the later loadData call sees this instance.
        vBinding.apply {
            // 初始化 RecyclerView
            adapter = UserCommonSettingAdapter()
            rv.layoutManager =
                LinearLayoutManager(requireContext())
            rv.adapter = adapter

            // 设置点击监听器
            clUserInfo.setOnClickListener(::onUserInfoClick)
            ivEditInfo.setOnClickListener(::onEditInfoClick)
            llCollection.setOnClickListener(::onCollectionClick)
            llPost.setOnClickListener(::onPostClick)
            llLike.setOnClickListener(::onLikeClick)
            // Each handler is passed as a function reference, so its parameters must keep matching
            // the listener's signature.
            adapter.setOnItemClickListener(::onItemClick)
        }
    }

    /**
     * A logged-in user tapping the header gets no action; only logged-out users are sent to login.
     */
    private fun onUserInfoClick(v: View) {
        if (!UserInfoUtil.getIsLogin()) {
            startActivity(
                LoginContainerActivity.getStartIntent(requireContext())
            )
        }
    }

    /**
     * Unlike the header, this icon opens profile editing in UserContainerActivity at the
     * EditProfileFragment destination when logged in.
     */
    private fun onEditInfoClick(v: View) {
        if (UserInfoUtil.getIsLogin()) {
            startActivity(
                UserContainerActivity.getStartIntent(
                    requireContext(), R.id.EditProfileFragment
                )
            )
        } else {
            startActivity(
                LoginContainerActivity.getStartIntent(requireContext())
            )
        }
    }

    /**
     * The early return keeps a logged-out user from reaching MyCollectionActivity.
     */
    private fun onCollectionClick(v: View) {
        if (!UserInfoUtil.getIsLogin()) {
            startActivity(
                LoginContainerActivity.getStartIntent(requireContext())
            )
            return
        }

        // 我的收藏
        val intent = Intent(requireContext(), MyCollectionActivity::class.java)
        startActivity(intent)
    }

    private fun onPostClick(v: View) {
        if (!UserInfoUtil.getIsLogin()) {
            startActivity(
                LoginContainerActivity.getStartIntent(requireContext())
            )
            return
        }

        // "我的发帖"
        val owner = Owner(
            UserInfoUtil.getUserId(),
            UserInfoUtil.getNickName(),
            true,
            UserInfoUtil.getUserAvatarUrl()
        )

        // 跳转到 AuthorDetailActivity
        val intent = Intent(requireActivity(), AuthorDetailActivity::class.java)
        // The Owner is carried under the "authorInfo" key; putExtra only accepts it because Owner
        // is Parcelable or Serializable.
        intent.putExtra("authorInfo", owner)
        startActivity(intent)
    }

    /**
     * Builds the same Owner and opens the same AuthorDetailActivity as onPostClick, so the post
     * and like counters lead to an identical screen with identical extras.
     */
    private fun onLikeClick(v: View) {
        if (!UserInfoUtil.getIsLogin()) {
            startActivity(
                LoginContainerActivity.getStartIntent(requireContext())
            )
            return
        }

        // 我的点赞
        val owner = Owner(
            UserInfoUtil.getUserId(),
            UserInfoUtil.getNickName(),
            true,
            UserInfoUtil.getUserAvatarUrl()
        )

        // 跳转到 AuthorDetailActivity
        val intent = Intent(requireActivity(), AuthorDetailActivity::class.java)
        intent.putExtra("authorInfo", owner)
        startActivity(intent)
    }

    /**
     * The unchecked cast holds because loadData only ever submits UserCommonSettingItemBean lists
     * to this adapter.
     */
    private fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        @Suppress("UNCHECKED_CAST")
        val dataList = adapter.items as List<UserCommonSettingItemBean>
        val dataBean = dataList.get(position)
        // Rows of any other data type fall to the empty else branch and do nothing.
        when (dataBean.dataType) {
            UserCommonSettingItemBean.DataType.DrawerOption -> {
                val drawerOptionData = dataBean.data as DrawerOptionData
                val title = drawerOptionData.title
                // Rows are told apart by their localized title text, which is compared against
                // getString at tap time. A row whose title matches no branch does nothing.
                when (title) {
                    getString(R.string.app_word1000) -> {
                        if (!UserInfoUtil.getIsLogin()) {
                            startActivity(
                                LoginContainerActivity.getStartIntent(requireContext())
                            )
                        }
                    }

                    getString(R.string.app_word1001) -> {
                        // 反馈
                        val lang = if (MineApp.instance().isChineseLanguage()) {
                            "zh"
                        } else {
                            "en"
                        }
                        val intent = Intent(requireContext(), WebManagerActivity::class.java)

                        // The feedback URL combines the language code with the device ID that
                        // UserInfoUtil returns.
                        val url = Key.getFeedbackUrl(
                            lang,
                            UserInfoUtil.getMineDeviceId(true)
                        )
                        LogUtils.d(
                            "MyFragment",
                            "Feedback URL: $url"
                        )

                        // WebManagerActivity receives the page through the "url" extra and its
                        // header text through "title_name".
                        intent.putExtra("url", url)
                        intent.putExtra("title_name", getString(R.string.my_feedback))
                        startActivity(intent)
                    }

                    getString(R.string.app_word1002) -> {
                        // 用户服务
                        startActivity(
                            UserContainerActivity.getStartIntent(
                                requireContext(),
                                R.id.UserServiceFragment
                            )
                        )
                    }

                    // The as? cast gives null when the host activity isn't a SkinBaseActivity, so
                    // the tap then does nothing.
                    getString(R.string.app_word1003) + "（测试:点击切换主题颜色）" -> {
                        // 切换主题
                        (activity as? SkinBaseActivity)?.toggleTheme()
                    }

                    getString(R.string.app_word1004) -> {
                        // 系统设置
                        startActivity(
                            UserContainerActivity.getStartIntent(
                                requireContext(),
                                R.id.SettingFragment
                            )
                        )
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun lazyInit() {
        super.lazyInit()
    }

    override fun initObserver() {
        super.initObserver()
    }


    /**
     * onResume also runs when the user returns from the login or edit screens, so the header and
     * counters reflect any login state or profile changes made there.
     */
    override fun onResume() {
        super.onResume()
        // 更新UI
        updateUIByLoginState()
    }

}
