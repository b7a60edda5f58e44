/*
 * A RecyclerView adapter for frame thumbnails that tracks one selected frame by localId rather
 * than by position. Binding draws position 0 as a fixed empty-frame icon and every other item as
 * its frameUrl image through Glide, falling back to a bundled drawable when the URL is null. The
 * selected item gets a different icon or background, and its root view is marked selected.
 * Changing the selection rebinds only the old and new rows.
 */
package com.lorreto.instantcamera.ui.beautify.photo_frame

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemPhotoFrameBinding
import com.lorreto.modulecommon.model.core.FrameOperation

class PhotoFrameAdapter : BaseQuickAdapter<FrameOperation, PhotoFrameAdapter.VH>(emptyList()) {

    /**
     * Null means nothing is selected; matching by id keeps the selection meaningful after the list
     * is replaced.
     */
    private var selectedId: Long? = null

    override fun onBindViewHolder(holder: VH, position: Int, item: FrameOperation?) {
        item?.let { frameOperation ->
            val binding = holder.binding
            val isSelected = selectedId == frameOperation.localId

            // Position 0 is always drawn as the empty option. Its pending Glide request is cleared
            // first, so a recycled view cannot later have its icon overwritten by another item's
            // image.
            if (position == 0) {
                Glide.with(context).clear(binding.imgFrame)
                binding.imgFrame.setImageResource(
                    if (isSelected) R.drawable.empty_apply_check else R.drawable.empty_apply
                )
                // Resource 0 removes any selection background left over from a recycled row.
                binding.frameBg.setBackgroundResource(0)
            } else {
                frameOperation.frameUrl?.let {
                    Glide.with(context)
                        .load(it)
                        .into(binding.imgFrame)
                } ?: run {
                    Glide.with(context)
                        .load(R.drawable.border_crop)
                        .into(binding.imgFrame)
                }
                binding.frameBg.setBackgroundResource(
                    if (isSelected) R.drawable.layout_all_coroner_background_pri
                    else R.drawable.layout_all_coroner_background
                )
            }

            binding.root.isSelected = isSelected
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    private fun findItemById(frameOperationId: Long): FrameOperation? {
        return items.firstOrNull { it.localId == frameOperationId }
    }

    /**
     * A null id and an id that is not in items both return null, so the caller skips the notify.
     */
    private fun findItemPositionById(frameOperationId: Long?): Int? {
        if (frameOperationId == null) return null
        val index = items.indexOfFirst { it.localId == frameOperationId }
        return if (index != -1) index else null
    }

    val selectedFrameOperation: FrameOperation?
        get() = selectedId?.let { findItemById(it) }

    /**
     * Both rows are notified so the old one loses its highlight. For example, moving from id 5 at
     * index 2 to id 9 at index 4 rebinds rows 2 and 4; setting the same id again rebinds that one
     * row twice.
     */
    fun setSelectedFrameOperation(frameOperationId: Long?) {
        val previousSelectedId = selectedId
        selectedId = frameOperationId
        findItemPositionById(previousSelectedId)?.let { notifyItemChanged(it) }
        findItemPositionById(frameOperationId)?.let { notifyItemChanged(it) }
    }

    /**
     * By default the holder inflates its own item binding from the parent's context, without
     * attaching it to the parent.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemPhotoFrameBinding = ItemPhotoFrameBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)
}
