/*
 * Shows crop-ratio choices in a RecyclerView list, each row with its name and a tinted icon, and
 * keeps at most one row highlighted, tracked by item id rather than position. A tap stores that
 * row's id, rebinds all rows so the old highlight clears, then reports the item through
 * onItemClick. setSelectedPosition changes the highlight from outside without firing onItemClick
 * and refreshes only the old and new rows.
 */
package com.lorreto.instantcamera.ui.content_edit.crop

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemContentCropRatioBinding
import com.lorreto.instantcamera.ui.crop.CropViewModel
import com.lorreto.modulecommon.utils.ColorUtils

class ContentCropRatioAdapter : BaseQuickAdapter<CropViewModel.CropRatioItem, ContentCropRatioAdapter.VH>(emptyList()) {

    private var selectedId: Long? = null

    var onItemClick: ((CropViewModel.CropRatioItem) -> Unit)? = null

    class VH(
        parent: ViewGroup,
        val binding: ItemContentCropRatioBinding = ItemContentCropRatioBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    public override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    public override fun onBindViewHolder(holder: VH, position: Int, item: CropViewModel.CropRatioItem?) {
        item ?: return
        val b = holder.binding
        b.tvName.text = item.name
        b.imgRatio.setImageResource(item.icon)

        /**
         * A null selectedId highlights nothing; the `== true` turns the nullable comparison into a
         * plain false.
         */
        val isSelected = selectedId?.let { it == item.id } == true
        val color: Int
        if (isSelected) {
            b.tvName.setTextColor(ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary))
            color = ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary)
        } else {
            b.tvName.setTextColor(context.getColor(R.color.colorFont3))
            color = ContextCompat.getColor(context, R.color.colorFont3)
        }
        b.imgRatio.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        b.root.isSelected = isSelected
        /**
         * The listener is set again on every bind, so it always holds this row's current item; the
         * id is stored before notifyDataSetChanged so the rebind already sees the new selection,
         * and the callback runs last.
         */
        b.root.setOnClickListener {
            selectedId = item.id
            notifyDataSetChanged()
            onItemClick?.invoke(item)
        }
    }

    /**
     * Gives null both for a null id and for an id not found in items, so callers skip the refresh
     * instead of notifying position -1.
     */
    private fun findItemPositionById(id: Long?): Int? = if (id != null) items.indexOfFirst { it.id == id }
        .takeIf { it != -1 } else null

    /**
     * If the old id is null or no longer in the list, only the new row is refreshed, and vice
     * versa.
     */
    fun setSelectedPosition(id: Long?) {
        val old = selectedId
        selectedId = id
        findItemPositionById(old)?.let { notifyItemChanged(it) }
        findItemPositionById(id)?.let { notifyItemChanged(it) }
    }
}
