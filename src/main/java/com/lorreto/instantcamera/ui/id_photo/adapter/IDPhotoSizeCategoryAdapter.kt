/*
 * Shows every IDPhotoCategory entry as a tab, in enum declaration order, with a pink label and a
 * visible indicator on the selected tab. Selection is a single index that a tap or setSelected
 * moves, and each move rebinds only the previous and new tabs. Only a tap calls onCategoryClick,
 * so setSelected can sync the tabs from elsewhere without firing the callback.
 */
package com.lorreto.instantcamera.ui.id_photo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.IDPhotoCategory
import com.lorreto.instantcamera.databinding.ItemIdPhotoSizeCategoryBinding

class IDPhotoSizeCategoryAdapter(
    private val onCategoryClick: (IDPhotoCategory) -> Unit
) : RecyclerView.Adapter<IDPhotoSizeCategoryAdapter.VH>() {

    /**
     * The list is fixed at construction and there is no submitList, so the set of tabs never
     * changes.
     */
    private val items = IDPhotoCategory.entries.toList()
    /**
     * The first enum entry is selected initially.
     */
    private var selectedIndex: Int = 0

    inner class VH(val binding: ItemIdPhotoSizeCategoryBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemIdPhotoSizeCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val isSelected = position == selectedIndex
        val context = holder.itemView.context

        holder.binding.tvCategory.setText(context.getString(item.titleRes))
        holder.binding.tvCategory.setTextColor(
            if (isSelected) ContextCompat.getColor(context, R.color.colorPrimaryPink)
            else ContextCompat.getColor(context, R.color.color_999999)
        )
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so tabs keep their
        // size when the selection moves.
        holder.binding.indicator.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE

        val indicatorColor = ContextCompat.getColor(context, R.color.colorPrimaryPink)
        holder.binding.indicator.setBackgroundColor(indicatorColor)

        // 处理分类项点击事件
        holder.itemView.setOnClickListener {
            // A holder with no current adapter position ignores the tap instead of moving the
            // selection to an invalid index.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val oldIndex = selectedIndex
            selectedIndex = holder.bindingAdapterPosition
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
            // The callback gets the category captured at bind time, after the highlight has
            // already moved.
            onCategoryClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * 设置选中的分类
     * @param category 要选中的分类枚举
     */
    fun setSelected(category: IDPhotoCategory) {
        val newIndex = items.indexOf(category)
        // A category not in items gives index -1, and the already selected category gives its
        // current index. In both cases nothing is rebound.
        if (newIndex >= 0 && newIndex != selectedIndex) {
            val oldIndex = selectedIndex
            selectedIndex = newIndex
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
        }
    }
}
