/*
 * Shows CollageLayout thumbnails and marks one selected row through both the thumbnail and the
 * item background. submitList replaces the items and resets the selection to the first row.
 * setSelected finds a layout by equality. A tap refreshes the old and new rows and always reports
 * the tapped layout.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.CollageLayout
import com.lorreto.instantcamera.databinding.ItemCollageLayoutBinding

class CollageLayoutAdapter(
    private val onLayoutSelected: (CollageLayout) -> Unit
) : RecyclerView.Adapter<CollageLayoutAdapter.VH>() {

    private var items: List<CollageLayout> = emptyList()
    private var selectedIndex = 0

    inner class VH(val binding: ItemCollageLayoutBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemCollageLayoutBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val layout = items[position]
        val isSelected = position == selectedIndex
        // The thumbnail receives the selected flag so it can draw its own selected state.
        holder.binding.thumbnailView.setLayout(layout, isSelected)
        holder.itemView.setBackgroundResource(
            if (isSelected) R.drawable.bg_collage_layout_item_selected
            else R.drawable.bg_collage_layout_item_normal
        )
        holder.itemView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val prev = selectedIndex
            // Tapping the already-selected row still refreshes it and reports the layout again.
            selectedIndex = pos
            if (prev >= 0 && prev < items.size) notifyItemChanged(prev)
            notifyItemChanged(selectedIndex)
            // Passes the layout at the current position.
            onLayoutSelected(items[pos])
        }
    }

    override fun getItemCount(): Int = items.size

    fun setSelected(layout: CollageLayout) {
        // indexOf compares with equals and takes the first match. A layout not in the list gives
        // -1 and is ignored. No callback is made.
        val newIndex = items.indexOf(layout)
        if (newIndex >= 0 && newIndex != selectedIndex) {
            val prev = selectedIndex
            selectedIndex = newIndex
            notifyItemChanged(prev)
            notifyItemChanged(newIndex)
        }
    }

    fun submitList(layouts: List<CollageLayout>) {
        items = layouts
        // Every new list starts with row 0 selected, whatever was chosen before. Call setSelected
        // after this to restore a choice.
        selectedIndex = 0
        notifyDataSetChanged()
    }
}
