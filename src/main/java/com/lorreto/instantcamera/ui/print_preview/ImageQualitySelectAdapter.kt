/*
 * Binds ImageQuality items into grid tiles that show a rounded preview image and a name. The
 * preview path is looked up by the item's id in previewPathMap. One tile at a time is highlighted
 * according to selectedId, which is matched by id rather than by position. setSelectedId stores
 * the new id and redraws only the previously selected tile and the newly selected one.
 * onBindViewHolder reads selectedId to colour the name and set the selected state.
 */
package com.lorreto.instantcamera.ui.print_preview

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.ui_bean.ImageQuality
import com.lorreto.instantcamera.databinding.ItemIamgeQualityBinding
import com.lorreto.modulecommon.utils.ColorUtils

class ImageQualitySelectAdapter(
    private val previewPathMap: Map<String, String>
) : BaseQuickAdapter<ImageQuality, ImageQualitySelectAdapter.VH>() {

    /**
     * A null value means no tile is highlighted.
     */
    private var selectedId: String? = null

    class VH(val binding: ItemIamgeQualityBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        val binding = ItemIamgeQualityBinding.inflate(LayoutInflater.from(context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: ImageQuality?
    ) {
        item?.let {
            val binding = holder.binding
            val radius = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.size8)

            // If an id has no preview path, an empty string is loaded instead. CenterCrop runs
            // before RoundedCorners, so the corners are rounded on the cropped image.
            Glide.with(holder.itemView.context)
                .load(previewPathMap[it.id] ?: "")
                .apply(
                    RequestOptions()
                        .transform(
                            CenterCrop(),
                            RoundedCorners(radius)
                        )
                )
                .into(binding.imgPic)

            binding.tvName.text = it.name
            // The selected tile's name uses the theme's dynamic primary colour, and every other
            // tile uses colorFont3.
            if (it.id == selectedId) {
                binding.tvName.setTextColor(ColorUtils.getDynamicColor(context, R.attr.dynamicColorPrimary))
            } else {
                binding.tvName.setTextColor(context.getColor(R.color.colorFont3))
            }
            // Setting isSelected on the root lets any state-based background on it reflect the
            // highlight.
            binding.root.isSelected = it.id == selectedId
        }
    }

    private fun findItemById(id: String?): ImageQuality? {
        return items.find { it.id == id }
    }

    /**
     * Returns null when the id is null or matches no item, and in that case the caller sends no
     * redraw.
     */
    private fun findItemPositionById(id: String?): Int? {
        if (id == null) return null
        val index = items.indexOfFirst { it.id == id }
        return if (index == -1) null else index
    }

    /**
     * Returns null when nothing is selected or when the selected id is no longer among the items.
     */
    fun getSelectedTemplate(): ImageQuality? {
        return selectedId?.let { findItemById(it) }
    }

    fun setSelectedId(id: String?) {
        // The old id is kept before it is overwritten so both tiles can be rebound. For example,
        // if "a" is at position 0 and "b" at position 1, switching from "a" to "b" calls
        // notifyItemChanged(0) and then notifyItemChanged(1). Selecting the same id again redraws
        // that tile twice.
        val previousId = selectedId
        selectedId = id
        findItemPositionById(previousId)?.let { notifyItemChanged(it) }
        findItemPositionById(id)?.let { notifyItemChanged(it) }
    }
}
