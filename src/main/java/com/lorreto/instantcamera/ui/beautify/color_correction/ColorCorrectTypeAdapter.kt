/*
 * Binds a RecyclerView list of color-correction types, each with a name and optional icon, and
 * tracks one selected type by its typeId. Binding compares each item's typeId with selectedId to
 * tint the icon and text with the dynamic primary color or colorFont3, and to set the row's
 * selected state. setSelectedFilter refreshes only the old and new rows instead of the whole list.
 */
package com.lorreto.instantcamera.ui.beautify.color_correction

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.ui_bean.ColorCorrectType
import com.lorreto.instantcamera.databinding.ItemColorCorrectTypeBinding
import com.lorreto.modulecommon.utils.ColorUtils
import androidx.core.content.ContextCompat

class ColorCorrectTypeAdapter() :
    BaseQuickAdapter<ColorCorrectType, ColorCorrectTypeAdapter.VH>() {

    class VH(
            parent: ViewGroup,
            val binding: ItemColorCorrectTypeBinding = ItemColorCorrectTypeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        ) : RecyclerView.ViewHolder(binding.root)

    /**
     * Null means nothing is selected; storing an id rather than a position means the row is looked
     * up again at refresh time.
     */
    private var selectedId: Long? = null

    override fun onBindViewHolder(holder: VH, position: Int, item: ColorCorrectType?) {
        item?.let {
            val binding = holder.binding
            binding.tvType.text = item.typeName
            item.typeImg?.let {
                binding.imgType.setImageResource(it)
            }
            val colorFont: Int
            val colorFont1: Int
            if (item.typeId == selectedId) {
                colorFont =
                    ColorUtils.getDynamicColor(
                        context,
                        R.attr.dynamicColorPrimary
                    )
                colorFont1 =
                    ColorUtils.getDynamicColor(
                        context,
                        R.attr.dynamicColorPrimary
                    )
            } else {
                colorFont = context.getColor(R.color.colorFont3)
                colorFont1 = ContextCompat.getColor(context, R.color.colorFont3)
            }
            binding.imgType.setColorFilter(colorFont1, PorterDuff.Mode.SRC_IN)
            binding.tvType.setTextColor(colorFont)
            // Marks the row selected only when a selection exists and matches this item, so
            // state-dependent backgrounds in the item layout can react.
            holder.binding.root.isSelected = selectedId != null && item.typeId == selectedId
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }

    private fun findItemById(id: Long): ColorCorrectType? {
        return items.find { it.typeId == id }
    }

// 根据ID找位置（允许null）
    private fun findItemPositionById(id: Long?): Int? {
        if (id == null) return null
        // indexOfFirst returns -1 when no item has the id; takeIf turns that into null so callers
        // skip the refresh.
        return items.indexOfFirst { it.typeId == id }.takeIf { it != -1 }
    }

    fun getSelectedFilters(): ColorCorrectType? {
        // Returns null when nothing is selected or when the selected id is not in items.
        return selectedId?.let { findItemById(it) }
    }

    fun setSelectedFilter(id: Long?) {
        // The old id is captured before overwriting, otherwise its row could not be found to clear
        // the highlight; null or unknown ids are skipped.
        val previousId = selectedId
        selectedId = id

        // 刷新前一个选中项
        findItemPositionById(previousId)?.let { oldPosition ->
            notifyItemChanged(oldPosition)
        }

        // 刷新新选中项
        findItemPositionById(id)?.let { newPosition ->
            notifyItemChanged(newPosition)
        }
    }

}
