/*
 * Shows media thumbnails in a list and frames one of them, chosen by media ID. The selection is
 * kept as an ID, not a row position, so each refresh or lookup finds the item's current position
 * in `items` at the time of the call. `setSelectedFilter` tells the adapter to rebind the old row
 * and the new row, and binding shows the frame only on the row whose ID matches.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.databinding.ItemPreviewBinding
import com.lorreto.modulecommon.model.MediaRawData

class ContentEditPicAdapter : BaseQuickAdapter<MediaRawData, ContentEditPicAdapter.VH>() {
    class VH(
        parent: ViewGroup,
        val binding: ItemPreviewBinding = ItemPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    /** 当前选中条目的媒体 ID */
    private var selectedId: Long? = null

    /** 根据媒体 ID 查找对应的位置 */
    private fun findItemPositionById(id: Long?): Int? {
        // A null ID means nothing is selected, so there is no row to refresh.
        if (id == null) return null
        // Linear scan: if two items share an ID, only the first one is found.
        val index = items.indexOfFirst { it.id == id }
        return if (index == -1) null else index
    }

    /**
     * 获取当前选中的 MediaRawData（从 selectedId 匹配）。
     */
    fun getSelectedItem(): MediaRawData? {
        // Returns null when nothing is selected or when the selected ID is no longer in the list.
        val id = selectedId ?: return null
        return items.firstOrNull { it.id == id }
    }

    /**
     * 按媒体 ID 设置选中（高亮框）。
     * id 为 null 表示不选中任何条目，全部隐藏边框。
     */
    fun setSelectedFilter(id: Long?) {
        // The old ID is read before it is overwritten, so that both rows can be rebound. Selecting
        // the same ID again notifies that row twice.
        val oldId = selectedId
        selectedId = id
        // 刷新旧选中项（隐藏边框）
        findItemPositionById(oldId)?.let { notifyItemChanged(it) }
        // 刷新新选中项（显示边框）
        findItemPositionById(id)?.let { notifyItemChanged(it) }
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: MediaRawData?) {
        item ?: return
        val binding = holder.binding
        Glide.with(context).load(item.originalPicPath)
            .centerCrop()
            .into(binding.imgPic)
        binding.selectBg.visibility = if (selectedId != null && item.id == selectedId) View.VISIBLE else View.GONE
        // 选中态
        binding.root.isSelected = selectedId == item.id
    }
}
