/*
 * Shows BeautifyTemplate items in a RecyclerView, where position 0 always gets a local "empty"
 * icon and every other position loads its display image with Glide. Selection is held as a localId
 * and drawn as a frame, text colour and selected state; setSelectedId redraws only the old and new
 * rows. Binding the last row starts a load-more callback once. The caller must then call
 * setLoadingComplete so that the next last row can trigger again.
 */
package com.lorreto.instantcamera.ui.beautify.template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemTemplateBinding
import com.lorreto.modulecommon.model.core.BeautifyTemplate

class TemplateAdapter : BaseQuickAdapter<BeautifyTemplate, TemplateAdapter.VH>() {
    /**
     * Keyed by localId rather than position, so the selection still finds its row after items are
     * appended.
     */
    private var selectedId: Long? = null
    private var loadMoreListener: (() -> Unit)? = null
    var isLoadingMore = false
    /**
     * Last position that fired load-more; binding the same last row again cannot fire twice.
     */
    private var lastLoadPosition = -1

    fun setLoadMoreListener(listener: () -> Unit) {
        loadMoreListener = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: BeautifyTemplate?) {
        item ?: return
        
        with(holder.binding) {
            tvName.text = item.templateName
            val isSelected = item.localId == selectedId
            // 位置 0 的选中态不画边框
            selectBg.visibility = if (isSelected && position != 0) View.VISIBLE else View.GONE
            tvName.setTextColor(context.getColor(if (isSelected) R.color.colorFont1 else R.color.colorFont3))
            root.setSelected(isSelected)
            
            if (position == 0) {
                // 清除 Glide 之前可能加载的图片
                Glide.with(context).clear(imgTemplate)
                imgTemplate.scaleType = ImageView.ScaleType.CENTER_INSIDE
                // 空效果应用图标
                val emptyResId = if (isSelected) R.drawable.empty_apply_check else R.drawable.empty_apply
                imgTemplate.setImageResource(emptyResId)
                // 空白项不套格子边框
                selectBg.visibility = View.GONE
            } else {
                imgTemplate.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context)
                    .load(item.templateDisplayImgUrl)
                    .placeholder(R.drawable.border_crop)
                    .into(imgTemplate)
                // 选中时显示格子边框以突出当前模板
                selectBg.visibility = if (isSelected) View.VISIBLE else View.GONE
            }

            tvName.isSelected = isSelected
            tvName.isFocusable = isSelected
            
            // 检测滚动到底部，触发加载更多
            LogUtils.d("加载更多测试-position---"+position)
            LogUtils.d("加载更多测试-isLoadingMore---"+isLoadingMore)
            LogUtils.d("加载更多测试-itemCount---"+itemCount)
            LogUtils.d("加载更多测试-lastLoadPosition---"+lastLoadPosition)
            // Example with 20 items: binding 19 fires and sets lastLoadPosition to 19. Rebinding
            // 19 does nothing. After a successful load to 40 items, binding 39 fires.
            if (position == itemCount - 1 && !isLoadingMore && position != lastLoadPosition) {
                lastLoadPosition = position
                isLoadingMore = true
                // Deferred so a listener that adds items does not change the adapter while
                // RecyclerView is still binding.
                holder.itemView.post({ triggerLoadMore(position) })
            }
        }
    }

    /**
     * 触发加载更多
     */
    private fun triggerLoadMore(position: Int) {
        loadMoreListener?.invoke()
        LogUtils.d("触发加载更多，position=$position")
    }

    /**
     * 设置加载完成状态
     */
    fun setLoadingComplete(success: Boolean) {
        // After success lastLoadPosition is kept, so the old last row cannot fire again. After
        // failure it is reset so the same row can retry.
        isLoadingMore = false
        if (!success) {
            lastLoadPosition = -1
        }
    }

    /**
     * 按 localId 查找模板
     */
    private fun findItemById(id: Long): BeautifyTemplate? {
        return items.find { it.localId == id }
    }

    /**
     * localId 转列表位置，用于定向刷新
     */
    private fun findItemPositionById(id: Long?): Int? {
        // Returns null for a null id or an id not in the list.
        return id?.let { localId ->
            items.indexOfFirst { it.localId == localId }.takeIf { it != -1 }
        }
    }

    fun getSelectedTemplate(): BeautifyTemplate? {
        return selectedId?.let { findItemById(it) }
    }

    /**
     * 更新选中项，只刷新变化的两项
     */
    fun setSelectedId(id: Long?) {
        val oldId = selectedId
        selectedId = id

        // If the old item was removed, no refresh is made for it. If both ids are the same, that
        // row is notified twice.
        findItemPositionById(oldId)?.let { notifyItemChanged(it) }
        findItemPositionById(id)?.let { notifyItemChanged(it) }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        // attachToRoot is false because RecyclerView attaches the view itself.
        val binding = ItemTemplateBinding.inflate(LayoutInflater.from(context), parent, false)

        return VH(binding)
    }

    class VH(val binding: ItemTemplateBinding) : RecyclerView.ViewHolder(binding.root)
}
