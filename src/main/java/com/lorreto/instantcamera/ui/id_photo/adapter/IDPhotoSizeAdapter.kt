/*
 * Lists ID photo sizes and highlights one selected row in pink, with the other rows in gray tones.
 * selectedIndex is the only selection state. submitList resets it to the first row. A row tap
 * moves it, rebinds the old and new rows, and then calls onSizeClick with the tapped size.
 */
package com.lorreto.instantcamera.ui.id_photo.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.IDPhotoSize
import com.lorreto.instantcamera.databinding.ItemIdPhotoSizeBinding

class IDPhotoSizeAdapter(
    private val onSizeClick: (IDPhotoSize) -> Unit
) : RecyclerView.Adapter<IDPhotoSizeAdapter.VH>() {

    private var items = listOf<IDPhotoSize>()
    /**
     * Index into items of the highlighted row. It stays 0 even when items is empty.
     */
    private var selectedIndex: Int = 0

    inner class VH(val binding: ItemIdPhotoSizeBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemIdPhotoSizeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    fun submitList(newItems: List<IDPhotoSize>) {
        items = newItems
        // Every new list starts with its first entry selected.
        selectedIndex = 0
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        val isSelected = position == selectedIndex
        val context = holder.itemView.context

        holder.binding.tvName.setText(context.getString(item.nameRes))
        holder.binding.tvDimensions.text = item.sizeDescription

        // The selected row uses colorPrimaryPink for the icon, name and dimensions. Unselected
        // rows use colorFont2, color_333333 and color_999999 for those three.
        val tintColor = if (isSelected) {
            context.getColor(R.color.colorPrimaryPink)
        } else {
            context.getColor(R.color.colorFont2)
        }
        holder.binding.ivIcon.imageTintList = ColorStateList.valueOf(tintColor)

        holder.binding.tvName.setTextColor(
            if (isSelected) context.getColor(R.color.colorPrimaryPink)
            else context.getColor(R.color.color_333333)
        )
        holder.binding.tvDimensions.setTextColor(
            if (isSelected) context.getColor(R.color.colorPrimaryPink)
            else context.getColor(R.color.color_999999)
        )

        // 处理尺寸项点击事件
        holder.itemView.setOnClickListener {
            // NO_POSITION means the holder has no current place in the data, for example during
            // removal or right after a data change, so the tap is ignored.
            if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            val oldIndex = selectedIndex
            selectedIndex = holder.bindingAdapterPosition
            // Both rows are rebound so the old row loses its highlight and the new row gains it.
            // Tapping the already selected row simply rebinds that row.
            notifyItemChanged(oldIndex)
            notifyItemChanged(selectedIndex)
            onSizeClick(item)
        }
    }

    override fun getItemCount(): Int = items.size
}
