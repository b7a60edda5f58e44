/*
 * Shows a grid of photo thumbnails from a ListAdapter list and overlays each photo's selection
 * order number. The photo list and the selection map are updated separately. Submitted lists are
 * diffed by id and content, while updateSelections compares old and new orders per photo and sends
 * a payload-only change for rows whose order differs. A payload bind redraws just the overlay,
 * border and number without reloading the image through Glide. A full bind loads the thumbnail,
 * squares the cell and then draws the selection. Taps are resolved to the current item at click
 * time and handed to onPhotoClick.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lorreto.instantcamera.databinding.ItemCollagePhotoPickerBinding
import com.lorreto.instantcamera.ui.collage.CollagePhotoPickerViewModel

/**
 * 照片选择网格适配器
 *
 * 支持全量绑定与选择状态局部刷新（Payload），使用 DiffUtil 高效更新列表。
 *
 * @param showSelectionUi 是否显示选中状态 UI（true=显示，false=隐藏）
 * @param onPhotoClick 照片点击的回调，参数为被点击的 PhotoItem
 */
class PhotoPickerAdapter(
    private val showSelectionUi: Boolean = true,
    private val onPhotoClick: (CollagePhotoPickerViewModel.PhotoItem) -> Unit
) : ListAdapter<CollagePhotoPickerViewModel.PhotoItem, PhotoPickerAdapter.PhotoViewHolder>(DIFF_CALLBACK) {

    /**
     * Maps photo id to its selection order. A missing id or 0 means not selected, and any positive
     * value is shown as the order number.
     */
    private var selectionOrders: Map<Long, Int> = emptyMap()

    companion object {
        private val DIFF_CALLBACK =
            object : DiffUtil.ItemCallback<CollagePhotoPickerViewModel.PhotoItem>() {
                override fun areItemsTheSame(
                    oldItem: CollagePhotoPickerViewModel.PhotoItem,
                    newItem: CollagePhotoPickerViewModel.PhotoItem
                ): Boolean = oldItem.id == newItem.id

                // Compares items with PhotoItem's equals; selectionOrders is not part of this
                // diff, so selection changes reach the rows through updateSelections instead.
                override fun areContentsTheSame(
                    oldItem: CollagePhotoPickerViewModel.PhotoItem,
                    newItem: CollagePhotoPickerViewModel.PhotoItem
                ): Boolean =
                    oldItem == newItem
            }

        private const val PAYLOAD_SELECTION = "payload_selection"
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payload, super forwards to the two-argument onBindViewHolder, which does the
        // full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Payloads from several notifications can arrive merged; if any of them is the selection
        // payload, only the selection is redrawn, and any other payload falls back to a full bind.
        if (payloads.contains(PAYLOAD_SELECTION)) {
            holder.bindSelection(getItem(position))
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        holder.bindFull(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        val binding = ItemCollagePhotoPickerBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PhotoViewHolder(binding)
    }

    /**
     * 获取列表项的唯一标识：使用照片 ID。
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).id
    }

    fun updateSelections(orders: Map<Long, Int>) {
        val old = selectionOrders
        selectionOrders = orders
        val list = currentList
        for (i in list.indices) {
            val photoId = list[i].id
            // Absent and 0 count as the same value. For example, old {7:1, 9:2} and new {9:1}
            // refresh the rows of photo 7 and photo 9.
            val oldV = old[photoId] ?: 0
            val newV = orders[photoId] ?: 0
            // Only positions in currentList at call time are checked, so ids in orders that are
            // not in the list cause no refresh.
            if (oldV != newV) notifyItemChanged(i, PAYLOAD_SELECTION)
        }
    }

    /**
     * 照片 ViewHolder：根据选择状态显示浮层和序号
     */
    inner class PhotoViewHolder(private val binding: ItemCollagePhotoPickerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder; the item is looked up on click because the holder is reused for
            // other positions.
            itemView.setOnClickListener { handleItemClick() }
        }

        private fun handleItemClick() {
            val pos = bindingAdapterPosition
            // NO_POSITION occurs, for example, while the item is being removed or before layout,
            // and such clicks are dropped.
            if (pos != RecyclerView.NO_POSITION) {
                onPhotoClick(getItem(pos))
            }
        }

        fun bindFull(item: CollagePhotoPickerViewModel.PhotoItem) {
            // Posted so it runs after layout; before the first layout pass the width is 0 and
            // applySquareHeight would do nothing.
            itemView.post { applySquareHeight() }
            Glide.with(binding.ivPhoto)
                // 将图片降采样到 200x200 并居中裁剪
                .load(item.uri).override(200, 200).centerCrop()
                .into(binding.ivPhoto)
            // A full bind always ends with the selection draw, so a recycled holder does not keep
            // the previous photo's overlay or number.
            bindSelection(item)
        }

        /**
         * bindSelection() 方法根据选择状态显示蒙层和序号。
         *
         * - null 或 0 → 隐藏蒙层和序号，显示圆形边框
         * - >0 → 显示蒙层和序号，隐藏圆形边框
         */
        fun bindSelection(item: CollagePhotoPickerViewModel.PhotoItem) {
            // With selection UI turned off, all three views stay hidden whatever selectionOrders
            // holds.
            if (!showSelectionUi) {
                // 隐藏所有选中状态 UI
                binding.viewOverlay.visibility = View.GONE
                binding.viewCircleBorder.visibility = View.GONE
                binding.tvOrder.visibility = View.GONE
                return
            }

            val order = selectionOrders[item.id] ?: 0
            val isSelected = order > 0

            binding.viewOverlay.visibility = if (isSelected) View.VISIBLE else View.GONE
            binding.viewCircleBorder.visibility = if (isSelected) View.GONE else View.VISIBLE
            binding.tvOrder.visibility = if (isSelected) View.VISIBLE else View.GONE

            // The number text is only written while it is visible; a hidden tvOrder keeps whatever
            // text it had.
            if (isSelected) {
                binding.tvOrder.text = order.toString()
            }
        }

        private fun applySquareHeight() {
            val w = itemView.width
            if (w > 0) {
                val lp = itemView.layoutParams
                // Writes layoutParams only when the height differs, since assigning them requests
                // a new layout; for example, width 360 with height 0 sets the height to 360.
                if (lp.height != w) {
                    lp.height = w
                    itemView.layoutParams = lp
                }
            }
        }
    }
}
