/*
 * Shows the preview pictures in a list and tracks at most one selected picture by its id. Binding
 * loads each picture's original path with Glide and highlights only the row whose id equals the
 * stored id. Changing the selection redraws just the old and new rows, which are found by scanning
 * the items.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.databinding.ItemPreviewBinding
import com.lorreto.modulecommon.model.MediaRawData

/**
 * 打印预览图片适配器
 */
class PrintPreviewAdapter : BaseQuickAdapter<MediaRawData,
        PrintPreviewAdapter.VH>() {

    // 记录当前选中的图片 ID（null 表示未选中任何项）
    private var selectedId: Long? = null

    /**
     * The binding is inflated without being attached, so the RecyclerView adds the root view
     * itself.
     */
    class VH(parent: ViewGroup, val binding: ItemPreviewBinding = ItemPreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root) {
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: MediaRawData?) {
        // A null item returns early, so the row keeps whatever it showed from its previous
        // binding.
        item?:return
        holder.binding?.apply {
            Glide.with(context)
                .load(item.originalPicPath)
                .centerCrop()
                .into(imgPic)
            val id = item.id
            selectBg.visibility =
                if (selectedId != null && id == selectedId) View.VISIBLE else View.GONE
            root.isSelected = selectedId != null && item.id == selectedId

        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH =
        VH(parent)
    /**
     * 根据ID查找对应的对象
     * @param id 要查找的对象ID
     * @return 找到的对象（如果存在），否则null
     */
    private fun findItemById(id: Long): MediaRawData? {
        // 直接遍历底层数据列表
        for (item in items) {
            if (item.id == id) {
                return item
            }
        }
        return null
    }

    /**
     * 根据ID查找对象在列表中的位置
     * @param id 要查找的对象ID
     * @return 对象位置索引（如果存在），否则null
     */
    private fun findItemPositionById(id: Long?): Int? {
        // A null id never matches, because item ids are non-null Longs. Clearing the selection or
        // passing an unknown id therefore gives null, and no row is redrawn.
        return items.withIndex()
            .find { (_, filter) -> filter.id == id }
            ?.index
    }

    // ========== 提供的API ==========

    /**
     * 获取当前选中的图片
     */
    fun getSelectedFilters(): MediaRawData? {
        return selectedId?.let { findItemById(it) }
    }

    /**
     * 设置选中状态
     * @param id 要选中的图片ID，null表示清除选择
     */
    fun setSelectedFilter(id: Long?) {
        // The old id is read before it is overwritten so its row can be redrawn without the
        // highlight. For example, moving from id 5 to id 8 refreshes both rows.
        val previousId = selectedId
        selectedId = id
        // 更新UI
        findItemPositionById(previousId)?.let { position ->
            notifyItemChanged(position)
        }
        findItemPositionById(selectedId)?.let { position ->
            notifyItemChanged(position)
        }
    }
}
