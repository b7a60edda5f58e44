/*
 * Shows filter choices in a RecyclerView and tracks the selected filter by its localId rather than
 * by its position. submitList replaces the whole list and redraws every row, while setSelected
 * moves the selection by index and redraws only the old and new rows. Each bind styles its row by
 * comparing the row's id with selectedId. localId -1 is drawn as a white "no filter" tile; every
 * other filter loads its LUT image through Glide. Clicks are only reported through onItemSelected;
 * the adapter does not change the selection on a click.
 */
package com.lorreto.instantcamera.ui.sublimation_camera.adapter


import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemFilterBinding
import com.lorreto.modulecommon.model.core.FilterOperation


import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView



class SublimationFilterAdapter(
    private val onItemSelected: (Int, FilterOperation) -> Unit
) : RecyclerView.Adapter<SublimationFilterAdapter.ViewHolder>() {

    private var filters: List<FilterOperation> = emptyList()
    /**
     * Null means nothing is selected. It stays null until setSelected is called, because
     * submitList never sets it when it is already null.
     */
    private var selectedId: Long? = null

    fun submitList(items: List<FilterOperation>) {
        filters = items
        // A null selection stays null; a selected id missing from the new list is replaced by
        // the first filter's id on that list, or null when it is empty.
        if (selectedId != null) {
            if (items.none { it.localId == selectedId }) {
                selectedId = filters.firstOrNull()?.localId
            }
        }
        notifyDataSetChanged()
    }

    fun setSelected(index: Int) {
        if (filters.isEmpty()) return
        // Out-of-range indexes are clamped: with 5 filters, index 9 selects position 4 and index
        // -2 selects position 0.
        val safeIndex = index.coerceIn(0, filters.lastIndex)
        val localId = filters[safeIndex].localId
        // Choosing the filter that is already selected does nothing, so no row is redrawn.
        if (selectedId != null && localId == selectedId) return

        val oldId = selectedId
        selectedId = localId
        // Positions are looked up against the current list. If the old id is no longer on the
        // list, the lookup returns null and that redraw is skipped.
        findItemPositionById(oldId)?.let { notifyItemChanged(it) }
        findItemPositionById(localId)?.let { notifyItemChanged(it) }
    }

    fun currentItems(): List<FilterOperation> = filters

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFilterBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = filters[position]
        val context = holder.binding.root.context
        val isSelected = item.localId == selectedId

        holder.binding.apply {
            tvName.text = if (item.localId == -1L) {
                context.getString(R.string.collage_no_filter)
            } else {
                // A blank lutName falls back to the generic filter label.
                item.lutName.takeUnless { it.isBlank() }
                    ?: context.getString(R.string.filter)
            }

            root.isSelected = isSelected
            tvName.setTextColor(
                if (isSelected) {
                    ContextCompat.getColor(context, R.color.color_white)
                } else {
                    ContextCompat.getColor(context, R.color.color_999999)
                }
            )
            tvName.isSelected = isSelected
            tvName.isFocusable = isSelected

            if (item.localId == -1L) {
                // Clearing the view in Glide cancels any image load still pending from an earlier
                // binding of this recycled view, so it cannot overwrite the icon.
                Glide.with(context).clear(imgFilter)
                imgParent.setCardBackgroundColor(
                    ContextCompat.getColor(context, R.color.color_white)
                )
                imgFilter.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imgFilter.setImageResource(
                    if (isSelected) R.drawable.empty_apply_check
                    else R.drawable.empty_apply
                )
                selectBg.visibility = View.GONE
            } else {
                imgParent.setCardBackgroundColor(Color.TRANSPARENT)
                imgFilter.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context)
                    .load(item.lutImgUrl)
                    .placeholder(R.drawable.border_crop)
                    .into(imgFilter)
                selectBg.visibility = if (isSelected) View.VISIBLE else View.GONE
            }

            // The listener is set again on every bind. It reads the holder's position when the
            // click happens, so it stays correct after rows move.
            root.setOnClickListener { view ->
                handleItemClick(holder, this@SublimationFilterAdapter, view)
            }
        }
    }

    override fun getItemCount(): Int = filters.size

    /**
     * indexOfFirst returns -1 when no filter has this id, which also covers a null id. That -1
     * becomes null.
     */
    private fun findItemPositionById(id: Long?): Int? =
        filters.indexOfFirst { it.localId == id }.takeIf { it >= 0 }

    private companion object {
        fun handleItemClick(holder: ViewHolder, adapter: SublimationFilterAdapter, view: View) {
            val position = holder.bindingAdapterPosition
            // No position, for example while the item is being removed: such clicks are dropped.
            if (position == RecyclerView.NO_POSITION) return
            adapter.onItemSelected(position, adapter.filters[position])
        }
    }

    class ViewHolder(val binding: ItemFilterBinding) : RecyclerView.ViewHolder(binding.root)
}
