/*
 * Binds crop ratio choices into rows showing a name and a tinted icon, and colours the row whose
 * id matches selectedId with the dynamic primary colour and every other row with colorFont3.
 * Selection is tracked by id, not by position, so it carries over to a new list only if that list
 * holds the same id. Clicking a row selects it, rebinds every row and then reports the item
 * through onItemClick; setSelectedPosition changes the selection from code without calling
 * onItemClick.
 */
package com.lorreto.instantcamera.ui.crop

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemRatioBinding
import com.lorreto.modulecommon.utils.ColorUtils

class RatioAdapter : BaseQuickAdapter<CropViewModel.CropRatioItem, RatioAdapter.VH>() {

    private var selectedId: Long? = null
    private var selectedPosition: Int = 0
    var onItemClick: ((CropViewModel.CropRatioItem) -> Unit)? = null

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    /**
     * While selectedId is null, which it is at first, no row is highlighted. The SRC_IN filter
     * replaces the icon's colours with the chosen colour and keeps the icon's transparency.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: CropViewModel.CropRatioItem?) {
        item?.let {
            holder.binding.run {
                tvName.text = item.name
                imgRatio.setImageResource(item.icon)
                val color = if (item.id == selectedId) {
                    tvName.setTextColor(
                        ColorUtils.getDynamicColor(
                            context, R.attr.dynamicColorPrimary
                        )
                    )
                    ColorUtils.getDynamicColor(
                        context, R.attr.dynamicColorPrimary
                    )
                } else {
                    tvName.setTextColor(context.getColor(R.color.colorFont3))
                    context.getColor(R.color.colorFont3)
                }
                imgRatio.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                root.isSelected = (item.id == selectedId)
                root.setOnClickListener {
                    selectedId = item.id
                    // A full refresh is used because the previously selected row's position is not
                    // looked up here; the callback runs after selectedId is updated, so a listener
                    // that reads selectedCropRatioItem gets the new item.
                    notifyDataSetChanged()
                    onItemClick?.invoke(item)
                }
            }
        }
    }

    private fun findItemById(id: Long): CropViewModel.CropRatioItem? {
        return items.find { it.id == id }
    }

    val selectedCropRatioItem: CropViewModel.CropRatioItem?
        get() {
            // This is null when nothing is selected or when the selected id is not in the current
            // items.
            return selectedId?.let { findItemById(it) }
        }

    fun setSelectedPosition(id: Long?) {
        val previousSelectedId = selectedId
        selectedId = id

        // Only the rows for the old and new ids are redrawn; an id that is null or not in items
        // triggers no notify.
        findItemPositionById(previousSelectedId)?.let { notifyItemChanged(it) }
        findItemPositionById(selectedId)?.let { notifyItemChanged(it) }
    }

    private fun findItemPositionById(id: Long?): Int? {
        if (id == null) return null
        return items.indexOfFirst { it.id == id }.takeIf { it != -1 }
    }

    /**
     * The row is inflated with attachToRoot set to false because the RecyclerView attaches the
     * item view itself.
     */
    class VH(
        parent: ViewGroup, val binding: ItemRatioBinding = ItemRatioBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
