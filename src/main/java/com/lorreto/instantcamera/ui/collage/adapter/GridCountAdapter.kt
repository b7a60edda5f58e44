/*
 * Lists the grid-count choices 2 to 9 and tracks one selected count. Each bind styles its row from
 * selectedCount. A tap or setSelected changes selectedCount and then redraws only the previous and
 * the new rows with notifyItemChanged, so those rows read the updated value when they are rebound.
 * Only a tap reports the choice to onGridCountSelected, while setSelected updates the display
 * without calling it.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemCollageGridCountBinding

/**
 * 网格数量选择适配器
 *
 * 显示 2-9 的数字选项，支持选中态：高亮选中文字 + 指示器。
 *
 * @param onGridCountSelected 用户选中网格数量时的回调，参数为选中的数量（2-9）
 */
class GridCountAdapter(
    private val onGridCountSelected: (Int) -> Unit
) : RecyclerView.Adapter<GridCountAdapter.VH>() {

    // 网格数量选项（2-9）
    private val items = listOf(2, 3, 4, 5, 6, 7, 8, 9)

    // 多语言标签资源 ID，与 items 一一对应
    private val nameResIds = listOf(
        R.string.collage_grid_2,
        R.string.collage_grid_3,
        R.string.collage_grid_4,
        R.string.collage_grid_5,
        R.string.collage_grid_6,
        R.string.collage_grid_7,
        R.string.collage_grid_8,
        R.string.collage_grid_9
    )

    // 当前选中的网格数量，默认为2
    var selectedCount = 2
        /**
         * Readable from outside but written only here, so every change goes through a tap or
         * setSelected and the affected rows get refreshed.
         */
        private set

    override fun onBindViewHolder(holder: VH, position: Int) {
        val count = items[position]
        val isSelected = count == selectedCount
        val context = holder.itemView.context
        holder.binding.apply {
            // The label is looked up by position, so nameResIds must keep the same length and
            // order as items.
            tvGridName.setText(nameResIds[position])

            // 文字颜色
            tvGridName.setTextColor(
                if (isSelected) ContextCompat.getColor(context, R.color.colorPrimaryPink)
                else ContextCompat.getColor(context, R.color.color_999999)
            )

            // 粗体表示选中
            tvGridName.typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

            // 选中指示器
            indicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
        }

        // 点击整个ViewHolder，而不是特定视图
        holder.itemView.setOnClickListener {
            // count is captured at bind time, while the position to refresh is read from the
            // holder only when the click happens.
            onGridCountClick(count, holder, it)
        }
    }

    private fun onGridCountClick(count: Int, holder: VH, view: View) {
        // Must be read before selectedCount is overwritten; for example, moving from 2 to 5
        // refreshes index 0 and then index 3.
        val previousPosition = items.indexOf(selectedCount)
        selectedCount = count

        // 通知适配器更新特定位置，而不是刷新整个列表
        if (previousPosition >= 0) {
            notifyItemChanged(previousPosition)
        }
        notifyItemChanged(holder.bindingAdapterPosition)

        // Runs even when the tapped count was already selected, after both row refreshes have been
        // queued.
        onGridCountSelected(count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCollageGridCountBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun getItemCount(): Int = items.size

    /** 外部设置选中数量 */
    fun setSelected(count: Int) {
        // A count outside 2 to 9 is stored, but indexOf returns -1 for it, so that refresh is
        // skipped and every row draws unselected until a listed count is set.
        if (count != selectedCount) {
            val prev = items.indexOf(selectedCount)
            selectedCount = count
            val curr = items.indexOf(selectedCount)
            if (prev >= 0) notifyItemChanged(prev)
            if (curr >= 0) notifyItemChanged(curr)
        }
    }

    inner class VH(val binding: ItemCollageGridCountBinding) : RecyclerView.ViewHolder(binding.root)
}
