/*
 * Shows the user's collected templates as a paged list, driven by TemplateViewModel: its templates
 * LiveData fills the adapter and switches between the list and the empty layout. The first page
 * loads in initEventAndData, later pages load when scrolling down near the end, and
 * pull-to-refresh resets paging. The flags isLoadingMore and isAllLoaded are shared by these
 * paths, so a scroll does not start a request while one is pending or after the last page. Tapping
 * an item opens the detail screen or, for some statuses, a removal prompt, and the status button
 * starts a flow that depends on device type and connection. Results from the detail screen either
 * reload the list or drop one item locally.
 */
package com.lorreto.instantcamera.ui.collection

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.BaseAppActivity
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ActivityMyCollectionBinding
import com.lorreto.instantcamera.ui.beautify.template.TemplateViewModel
import com.lorreto.instantcamera.ui.template_detail.TemplateDetailActivity
import com.lorreto.instantcamera.ui.template_replace.CameraReplaceActivity
import com.lorreto.instantcamera.utils.UserInfoUtil
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.utils.DeviceType
import com.lorreto.modulecommon.utils.DxDialogUtils
import com.scwang.smart.refresh.header.ClassicsHeader

class MyCollectionActivity : BaseAppActivity<ActivityMyCollectionBinding>() {
    private val collectionVM by viewModels<CollectionViewModel>()
    /**
     * Source of everything the list shows: its templates LiveData and its paging calls drive the
     * screen.
     */
    private val templateVM by viewModels<TemplateViewModel>()
    /**
     * Assigned in initListAdapter; the observer and onActivityResult read it, so it must be set
     * before they run.
     */
    private lateinit var collectionListAdapter: CollectionListAdapter
    override val TAG = "MyCollection"

    // 分页状态
    private var isAllLoaded = false
    /**
     * Set while a first or next page request is pending and cleared in that request's callback;
     * together with isAllLoaded it gates both loaders and the scroll listener.
     */
    private var isLoadingMore = false

    companion object {
        /**
         * Matched in onActivityResult to recognise returns from TemplateDetailActivity.
         */
        private const val REQUEST_CODE_DETAIL = 2001
    }


    override fun getViewBinding(inflater: LayoutInflater) =
        ActivityMyCollectionBinding.inflate(inflater)


    override fun initView() {
        vBinding.commonTitle.stateTitleTextView.text =
            getString(R.string.app_login_word161)

        vBinding.commonTitle.closeImg.setOnClickListener {
            finish()
        }

        initRefreshLayout()
        initListAdapter()
    }

    override fun initObserver() {
        templateVM.templates.observe(this) {
            collectionListAdapter.submitList(it)
            // A null list and an empty list both count as empty, which hides the list and shows
            // the empty layout.
            val showEmpty = it.isNullOrEmpty()
            vBinding.myCollectionRecyclerView.visibility = if (showEmpty) View.GONE else View.VISIBLE
            vBinding.emptyDataLayout.emptyRoot.visibility = if (showEmpty) View.VISIBLE else View.GONE
        }
    }

    override fun initEventAndData() {
        loadTemplates()
    }

    // --- 布局与列表 ---
    private fun initRefreshLayout() {
        vBinding.refreshLayout.setRefreshHeader(ClassicsHeader(this))
        vBinding.refreshLayout.setOnRefreshListener { refreshData() }
    }

    private fun initListAdapter() {
        collectionListAdapter = CollectionListAdapter()
        vBinding.myCollectionRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = collectionListAdapter
            // Removes listeners attached earlier, so only the paging listener added below stays on
            // the list.
            clearOnScrollListeners()
        }

        collectionListAdapter.run {
            setOnItemClickListener { adapter, _, position ->
                val item = adapter.items[position]
                goTempDetail(item)
            }
            addOnItemChildClickListener(R.id.tv_status) { adapter, _, pos ->
                val temp = adapter.items[pos]
                // Only status 1 starts the sync flow; a null or any other status does nothing on
                // this button.
                if (temp.status != null && temp.status!! == 1L) {
                    goSync(temp)
                }
            }
        }

        vBinding.myCollectionRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls count, and only while no load is pending and more pages
                // remain.
                if (dy > 0 && !isLoadingMore && !isAllLoaded) {
                    val lm = rv.layoutManager as LinearLayoutManager
                    val last = lm.findLastVisibleItemPosition()
                    val total = (rv.layoutManager as LinearLayoutManager).itemCount
                    // Triggers within the last four rows: with 20 items, a last visible position
                    // of 16 to 19 starts a load.
                    if (last >= total - 4) {
                        loadMoreTemplates()
                    }
                }
            }
        })
    }


    // --- 数据加载 ---
    private fun loadTemplates() {
        if (isLoadingMore) return
        isLoadingMore = true
        // The callback clears the pending flag, and hasMore false marks the end, so the scroll
        // listener stops asking for pages.
        templateVM.loadTemplatesFromMy { hasMore ->
            isLoadingMore = false
            if (!hasMore) isAllLoaded = true
        }
    }

    private fun loadMoreTemplates() {
        if (isLoadingMore || isAllLoaded) return
        isLoadingMore = true
        templateVM.loadMoreTemplates { hasMore ->
            isLoadingMore = false
            if (!hasMore) isAllLoaded = true
        }
    }

    private fun refreshData() {
        // Flags are cleared after the view model's reset and before loadTemplates; otherwise its
        // guard would skip the reload while an earlier request is still pending.
        templateVM.resetPagingState()
        isAllLoaded = false
        isLoadingMore = false
        loadTemplates()
        // Closes the refresh header after 1000 ms, whether or not the load callback has fired yet.
        vBinding.refreshLayout.finishRefresh(1000)
    }

    private fun goSync(temp: BeautifyTemplate) {
        val type = deviceVM.currentDeviceType.value!!
        // Both printer types skip the sync flow and go through goTempDetail, which can still show
        // the removal prompt.
        if (type.modelName == DeviceType.DYE_SUBLIMATION_PRINTER.modelName
            || type.modelName == DeviceType.DYE_THERMAL_PRINTER.modelName
        ) {
            goTempDetail(temp)
            return
        }
        // Opens the replace screen only when deviceVM.isConnected.value is true; otherwise goPreConnectShow runs.
        val isConnect = deviceVM.isConnected.value == true
        if (isConnect) {
            val intent = Intent(this, CameraReplaceActivity::class.java)
            intent.putExtra("template", temp)
            startActivity(intent)
        } else {
            goPreConnectShow()
        }
    }

    // --- 跳转详情 ---
    private fun goTempDetail(temp: BeautifyTemplate) {
        // Status 3 or 4 never opens the detail screen; the user only gets a confirm dialog.
        if (temp.status == 4L || temp.status == 3L) {
            val tip = getString(R.string.delete_temp)
            DxDialogUtils.showConfirmDialog(
                this,
                tip, getString(R.string.sure),
                getString(R.string.cancel),
                {
                    // 状态为 3 或 4 的模板，确认后从收藏中移除
                    templateVM.removeFromCollection(temp)
                }
            )
            return
        }
        val intent = Intent(this, TemplateDetailActivity::class.java)
        intent.putExtra("template", temp)
        // Started for a result, so onActivityResult can react to an unfavourite or delete done on
        // the detail screen.
        startActivityForResult(intent, REQUEST_CODE_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.d("onActivityResult: requestCode=$requestCode, resultCode=$resultCode")
        LogUtils.d("onActivityResult: REQUEST_CODE_DETAIL=$REQUEST_CODE_DETAIL, RESULT_OK=${android.app.Activity.RESULT_OK}")

        if (requestCode == REQUEST_CODE_DETAIL && resultCode == RESULT_OK) {
            LogUtils.d("onActivityResult---OK")
            // -1L means the id was not sent: a missing extra and a null data intent both give -1L.
            // When both ids are present, the unfavourite branch wins.
            val unfavoritedId = data?.getLongExtra("unfavorited_template_id", -1L) ?: -1L
            val deletedId = data?.getLongExtra("deleted_template_id", -1L) ?: -1L

            if (unfavoritedId != -1L) {
                // 收藏状态变化，重新请求列表数据
                refreshData()
            } else if (deletedId != -1L) {
                // 删除模板处理
                // 判断列表中是否存在该模板且 ownerid 为当前用户
                val currentUserId = UserInfoUtil.getUserId()

                // 查找列表中的模板
                val templateToDelete = collectionListAdapter.items.find { template ->
                    (template.id == deletedId || template.localId == deletedId)
                }

                // 判断条件：列表中存在 && ownerid == 当前用户ID && 当前用户ID != -1L
                val shouldDeleteFromList = templateToDelete?.ownerId?.let { ownerId ->
                    ownerId == currentUserId && currentUserId != -1L
                } ?: false

                if (shouldDeleteFromList) {
                    // 满足条件，从列表中删除该模板
                    templateVM.removeTemplateFromList(deletedId)
                } else {
                    // 不满足条件，重新请求列表数据
                    refreshData()
                }
            }
        }
    }

}
