/*
 * Adapter for filter rows that tracks one selected filter by localId rather than by position, so
 * the highlight survives a list replacement as long as the ids match. setSelectedFilter rebinds
 * only the rows of the previous and new ids, and onBindViewHolder derives each row's look from
 * selectedId.
 */
package com.lorreto.instantcamera.ui.beautify.filter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemFilterBinding
import com.lorreto.modulecommon.model.core.FilterOperation

class FilterAdapter : BaseQuickAdapter<FilterOperation, FilterAdapter.VH>(emptyList()) {
    /**
     * Null means no row is selected; an id that is not in the list highlights nothing.
     */
    private var selectedId: Long? = null
    class VH(parent: ViewGroup, val binding: ItemFilterBinding = ItemFilterBinding.inflate(
        LayoutInflater.from(parent.context), parent, false)) :
        RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: FilterOperation?
    ) {
        item?.let {
            val data = item
            val binding = holder.binding
            binding.tvName.text = item.lutName
            // A row counts as selected only when selectedId is non-null and equals its localId.
            val selected = data.localId ==selectedId && selectedId!=null
            binding.root.isSelected = selected
            binding.tvName.setTextColor(context.getColor(if (selected) R.color.colorFont1 else R.color.colorFont3))
            binding.tvName.isSelected = selected
            binding.tvName.isFocusable = selected
            // The first row is drawn from local drawables. Glide's clear cancels any image load
            // left on a recycled view, so that load cannot overwrite this icon.
            if (position == 0) {
                Glide.with(context).clear(binding.imgFilter)
                binding.imgFilter.scaleType = ImageView.ScaleType.CENTER_INSIDE
                binding.imgFilter.setImageResource( if (selected)
                    R.drawable.empty_apply_check else R.drawable.empty_apply)
                binding.selectBg.visibility = View.GONE
            } else {
                binding.imgFilter.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context).load(data.lutImgUrl).placeholder(R.drawable.border_crop)
                    .into(binding.imgFilter)
                // Only rows after the first show the selection background.
                binding.selectBg.visibility = if (selected) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        return VH(parent)
    }
    private fun findItemById(id: Long): FilterOperation? = items.find { it.localId == id }
    /**
     * Returns null for a null id or an id not in items, so callers skip the notify.
     */
    private fun findItemPositionById(id: Long?): Int? = id?.let { targetId ->
        items.indexOfFirst { it.localId == targetId }.takeIf { it != -1 }
    }

    fun getSelectedFilters(): FilterOperation? {
        return selectedId?.let { id ->
        findItemById(id)
    }


    }

    /**
     * Example: moving from id 3 to id 5 rebinds the rows holding 3 and 5. Setting the same id
     * again notifies its row twice, and ids not in the list are skipped.
     */
    fun setSelectedFilter(filterId: Long?) {
        val oldId = selectedId
        selectedId = filterId

        findItemPositionById(oldId)?.let { notifyItemChanged(it) }
        findItemPositionById(filterId)?.let { notifyItemChanged(it) }


    }


}
