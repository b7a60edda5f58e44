/*
 * Shows one author's profile and that author's templates in a two-column staggered grid, loading
 * more pages as the user scrolls. onCreate reads the Owner extra and passes it to AuthorViewModel,
 * then registers LiveData observers, starts the first page load and builds the RecyclerView. The
 * observers draw the profile fields, fill or extend the adapter and show errors. The scroll
 * listener asks for the next page, gated by the view model's isLoading and isAllLoaded flags.
 * Results from the detail screen and bus events with code 15667 patch single items in place.
 */
package com.lorreto.instantcamera.ui.author_detail

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.databinding.ActivityAuthorDetailBinding
import com.lorreto.instantcamera.ui.template_detail.TemplateDetailActivity
import com.lorreto.modulecommon.model.Event
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.Owner
import com.lorreto.modulecommon.ui.toast.DxUIToast

/**
 * 作者详情页
 * 包含作者信息展示与作者已发布模板列表展示
 */
class AuthorDetailActivity : BaseAppActivity<ActivityAuthorDetailBinding>() {

    override val TAG = "AuthorDetail"

    private val viewModel: AuthorViewModel by viewModels()

    override fun isRegisterEventBus() = true


    override fun getViewBinding(inflater: LayoutInflater): ActivityAuthorDetailBinding {
        return ActivityAuthorDetailBinding.inflate(layoutInflater)
    }

    override fun initView() {
        vBinding.topBar.stateTitleTextView.visibility = View.GONE

        vBinding.topBar.closeImg.setOnClickListener {
            finish()
        }
    }

    override fun initEventAndData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 获取作者信息
        (intent.getSerializableExtra("authorInfo") as? Owner)?.let {
            viewModel.initAuthorInfo(it)
        } ?: run {
            // A missing extra, or one that is not an Owner, closes the screen; the return skips
            // observer setup and loading.
            finish()
            return
        }

        // Observers are registered before the adapter exists. LiveData delivers values only once
        // the activity is at least STARTED, which is after onCreate returns, so the adapter casts
        // in the callbacks find the adapter.
        setupObservers()

        // 加载作者模板列表
        viewModel.loadAuthorTemplates()

        setupRecyclerView()
    }

    private fun setupObservers() {
        // 观察作者信息
        viewModel.authorInfo.observe(this) { info ->

            info?.let {
                // 头像
                Glide.with(this)
                    .load(it.avatar)
                    .circleCrop()
                    .placeholder(R.drawable.ic_default_user_icon)
                    .into(vBinding.imgUserIcon)

                // 昵称
                vBinding.userInfoLayout.findViewById<TextView>(R.id.userNameTv).text = it.nickName

                // 用户ID
                vBinding.userInfoLayout.findViewById<TextView>(R.id.userIdTv).text = "ID: ${it.userId}"

                // 已发布
                vBinding.publishCountTv.text = it.publishCount.toString()

                // 点赞数
                vBinding.likeCountTv.text = it.upvoteCount.toString()
            }
        }

        // 观察作者模板列表
        viewModel.authorTemplates.observe(this) { templates ->
            val adapter = vBinding.templateRecyclerView.adapter as? AuthorTemplateAdapter

            // A null or empty list hides the grid and shows the empty layout.
            if (templates.isNullOrEmpty()) {
                // 显示空布局
                vBinding.templateRecyclerView.visibility = View.GONE
                vBinding.emptyLayout.visibility = View.VISIBLE
            } else {
                // 显示列表
                vBinding.templateRecyclerView.visibility = View.VISIBLE
                vBinding.emptyLayout.visibility = View.GONE

                // 只有在列表为空时才提交数据
                if (adapter?.items.isNullOrEmpty()) {
                    // The full list is submitted only into an empty adapter, so a later emission
                    // of the list does not replace pages already appended.
                    adapter?.submitList(templates)
                }
            }
        }

        // 观察追加的更多模板
        viewModel.authorTemplatesAppend.observe(this) { templates ->
            templates?.takeIf { it.isNotEmpty() }?.let {
                (vBinding.templateRecyclerView.adapter as? AuthorTemplateAdapter)?.addAll(it)
            }
        }

        // 只绑定错误
        viewModel.errorLiveData.observe(this) { throwable ->
            DxUIToast.showLong(throwable.message ?: getString(R.string.load_fail))
        }
        // 绑定退出登录
        viewModel.onLoginOutLiveData.observe(this) {
            exitLogin(this, it)
        }
    }

    private fun setupRecyclerView() {
        vBinding.templateRecyclerView.apply {
            // Two columns, scrolling vertically.
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

            val templateAdapter = AuthorTemplateAdapter()
            // A position with no item yields null and the click is ignored.
            templateAdapter.setOnItemClickListener { _, _, position ->
                templateAdapter.getItem(position)
                    ?.let { openTemplateDetail(it) }
            }

            // 设置收藏点击监听
            templateAdapter.onCollectClick = { item, position ->
                viewModel.toggleCollect(item, position, templateAdapter)
            }

            // Set after the listeners are attached, so the first bound items already have click
            // handling.
            adapter = templateAdapter

            // 添加滚动监听，实现上拉加载更多
            addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                    // Returns one last-visible position per column; the maximum is the furthest
                    // item shown, and an empty array falls back to 0.
                    val lastVisibleItemPositions = layoutManager.findLastVisibleItemPositions(null)
                    val lastVisibleItem = lastVisibleItemPositions.maxOrNull() ?: 0
                    val totalItemCount = layoutManager.itemCount
                    val visibleThreshold = 5 // 距离底部还有5个item时就加载

                    // onScrolled fires on every scroll step, so the flags stop duplicate requests.
                    // With 40 items and threshold 5, reaching position 35 meets 35 >= 35 and loads
                    // the next page.
                    if (!viewModel.isLoading && !viewModel.isAllLoaded && lastVisibleItem >= totalItemCount - visibleThreshold) {
                        viewModel.loadAuthorTemplates()
                    }
                }
            })
        }
    }

    /**
     * 打开模板详情
     */
    private fun openTemplateDetail(template: BeautifyTemplate) {
        val intent = Intent(this, TemplateDetailActivity::class.java).apply {
            putExtra("template", template)
        }
        // The request code lets onActivityResult tell this screen's result apart from others.
        startActivityForResult(intent, REQUEST_CODE_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            // -1 stands for "nothing deleted", both when the extra is absent and when data is
            // null.
            val deletedId = data?.getLongExtra("deleted_template_id", -1L) ?: -1L
            if (deletedId != -1L) {
                (vBinding.templateRecyclerView.adapter as? AuthorTemplateAdapter)?.let { adapter ->
                    adapter.items.find { it.id == deletedId }?.let {
                        // Only the first item whose id matches is removed from the grid.
                        adapter.remove(it)
                    }
                }
            }
        }
    }

    override fun receiveEvent(event: Event<*>?) {
        super.receiveEvent(event)
        when (event?.code) {
            15667 -> {
                // A payload that is not a BeautifyTemplate, or a missing adapter, ends handling
                // silently.
                val updatedTemplate = event.data as? BeautifyTemplate ?: return
                val adapter = vBinding.templateRecyclerView.adapter as? AuthorTemplateAdapter ?: return

                val position = adapter.items.indexOfFirst { it.id == updatedTemplate.id }
                // Templates not in this author's list are ignored.
                if (position == -1) return

                val oldItem = adapter.items[position]

                // 只有收藏状态或收藏数改变时才更新
                if (oldItem.isFavorite == updatedTemplate.isFavorite &&
                    oldItem.favoriteCount == updatedTemplate.favoriteCount
                ) {
                    // Nothing is rebound when neither the favorite flag nor the favorite count
                    // changed.
                    return
                }

                // 使用 copy 创建更新后的新实例
                // 保留原有的尺寸信息
                val updatedItem = updatedTemplate.copy(
                    itemWidth = oldItem.itemWidth,
                    itemHeight = oldItem.itemHeight,
                    aspectRatio = oldItem.aspectRatio
                )
                // The copy keeps the old item's width, height and aspect ratio, so the staggered
                // cell does not change size after a favorite toggle.
                LogUtils.d("更新模板ID--${updatedItem.id}--------模板高度--height=${updatedItem.itemHeight}")
                // 更新列表
                adapter.set(position, updatedItem)

                // 同时更新 ViewModel 中的缓存，确保数据一致性
                viewModel.updateSingleTemplateInCache(position, updatedItem)
            }
        }
    }

    companion object {
        /**
         * Used only to match the detail screen's result in onActivityResult.
         */
        private const val REQUEST_CODE_DETAIL = 3002
    }
}
