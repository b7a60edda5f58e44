/*
 * Grid adapter for SharePic items that loads each image with Glide and marks at most one row as
 * selected by matching orgImgId against selectedId. setSelectedId redraws only the old and new
 * positions, and getSelectedTemplate looks the stored id up in the current items.
 */
package com.lorreto.instantcamera.ui.share_template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.data.ui_bean.SharePic
import com.lorreto.instantcamera.databinding.ItemSharePicBinding

/**
 * 功能模板选择适配器
 */
class PicSelectAdapter : BaseQuickAdapter<SharePic, PicSelectAdapter.VH>() {

    /**
     * Null means nothing is selected. The id may also match no current item, in which case no row
     * is highlighted.
     */
    private var selectedId: Long? = null

    override fun onBindViewHolder(holder: VH, position: Int, item: SharePic?) {
        item ?: return
        with(holder.binding) {
            Glide.with(context)
                .load(item.orgImgUrl)
                .centerCrop()
                .into(imgTemplate)

            val isSelected = selectedId != null && item.orgImgId == selectedId
            // Both branches set visibility and isSelected because a recycled holder keeps the
            // state of the item it showed before.
            selectBg.visibility= if (isSelected) View.VISIBLE else View.GONE
            root.isSelected = isSelected
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        val binding = ItemSharePicBinding.inflate(LayoutInflater.from(context), parent, false)
        return VH(binding)
    }

    class VH(val binding: ItemSharePicBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * 根据ID查找位置
     */
    private fun findItemPositionById(id: Long?): Int? {
        if (id == null) return null

        return items.indexOfFirst { it.orgImgId == id }.takeIf { it != -1 }
    }

    /**
     * 根据ID查找项
     */
    private fun findItemById(id: Long): SharePic? {
        return items.find { it.orgImgId == id }
    }

    /**
     * 获取当前选中的功能模板
     */
    fun getSelectedTemplate(): SharePic? {
        return selectedId?.let { findItemById(it) }
    }

    /**
     * 设置选中ID
     */
    fun setSelectedId(id: Long?) {
        // The old id is kept so its row can be cleared. Ids not found in items, including null,
        // notify nothing, and setting the same id again notifies its row twice.
        val previousId= selectedId
        selectedId = id

        // 只更新改变的项
        findItemPositionById(previousId)?.let { previousIndex ->
            notifyItemChanged(previousIndex)
        }

        findItemPositionById(id)?.let { newIndex ->
            notifyItemChanged(newIndex)
        }
    }
}
