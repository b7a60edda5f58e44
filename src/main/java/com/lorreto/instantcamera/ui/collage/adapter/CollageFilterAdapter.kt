/*
 * Binds a list of FilterOperation items into thumbnail rows and keeps one selected row. The entry
 * whose localId is -1 is the "none" choice: it is drawn with an icon instead of a loaded image and
 * is reported as null. submitList and setSelected clamp selectedIndex into the list and never call
 * onFilterSelected. Only a tap on a different row changes the selection and calls the callback.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemFilterBinding
import com.lorreto.modulecommon.model.core.FilterOperation

class CollageFilterAdapter(
    private val onFilterSelected: (FilterOperation?) -> Unit
) : RecyclerView.Adapter<CollageFilterAdapter.ViewHolder>() {

    private var filters: List<FilterOperation> = emptyList()
    /**
     * Starts at 0 so the first row is selected. It stays 0 while the list is empty.
     */
    private var selectedIndex = 0

    class ViewHolder(val binding: ItemFilterBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filter = filters[position]
        val isSelected = position == selectedIndex
        val context = holder.binding.root.context

        with(holder.binding) {
            tvName.text = filter.lutName
            tvName.setTextColor(if (isSelected) ContextCompat.getColor(context, R.color.colorFont1) else ContextCompat.getColor(context, R.color.colorFont3))
            tvName.isSelected = isSelected
            tvName.isFocusable = isSelected
            holder.binding.root.isSelected = isSelected

            if (filter.localId == -1L) {
                // "无"选项：清除图片，用图标区分选中/未选中
                Glide.with(context).clear(imgFilter)
                imgFilter.scaleType = ImageView.ScaleType.CENTER_INSIDE
                imgFilter.setImageResource(
                    if (isSelected) R.drawable.empty_apply_check
                    else R.drawable.empty_apply
                )
                selectBg.visibility = View.GONE
            } else {
                imgFilter.scaleType = ImageView.ScaleType.CENTER_CROP
                Glide.with(context)
                    .load(filter.lutImgUrl)
                    .placeholder(R.drawable.border_crop)
                    .into(imgFilter)
                // The selection overlay is used only by image rows. The "none" row shows its
                // selected state through its icon instead.
                selectBg.visibility = if (isSelected) View.VISIBLE else View.GONE
            }
        }

        holder.binding.root.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            // A repeated tap on the selected row does nothing: no refresh and no callback.
            if (pos != RecyclerView.NO_POSITION && selectedIndex != pos) {
                val oldIndex = selectedIndex
                selectedIndex = pos
                notifyItemChanged(oldIndex)
                notifyItemChanged(pos)
                // The "none" entry is passed on as null, and every other filter is passed as is.
                onFilterSelected(filters[pos].takeIf { it.localId != -1L })
            }
        }
    }

    override fun getItemCount(): Int = filters.size

    fun setSelected(index: Int) {
        if (filters.isNotEmpty()) {
            // With 5 filters, setSelected(9) selects 4 and setSelected(-2) selects 0. The call is
            // ignored while the list is empty.
            val clampedIndex = index.coerceIn(0, filters.lastIndex)
            if (selectedIndex != clampedIndex) {
                val oldIdx = selectedIndex
                selectedIndex = clampedIndex
                notifyItemChanged(oldIdx)
                notifyItemChanged(clampedIndex)
            }
        }
    }

    fun submitList(list: List<FilterOperation>) {
        filters = list
        // The previous selection is kept but clamped to the new list: an old index of 7 with a new
        // list of 3 becomes 2. The whole list is rebound because it was replaced.
        selectedIndex = if (filters.isNotEmpty()) selectedIndex.coerceIn(0, filters.lastIndex) else 0
        notifyDataSetChanged()
    }
}
