/*
 * Binds BeautifyTemplate items into a two-column grid where each cell shows a name, a formatted
 * favourite count, a collected or not-saved icon, and an image loaded by Glide. The image height
 * follows the template's width-to-height ratio. DiffUtil matches items by a positive server id,
 * then a positive local id, then a non-empty image URL. A tap on the collect area reports the
 * current item and its position through onCollectClick, and updateCollectState writes a new
 * favourite state into the list and into the visible cell. reloadVisibleImages reruns image
 * binding for the cells currently attached.
 */
package com.lorreto.instantcamera.ui.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter4.BaseDifferAdapter
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.utils.NumberFormatUtils

class HomeTemplateAdapter : BaseDifferAdapter<BeautifyTemplate, HomeTemplateAdapter.VH>(
    DIFF_CALLBACK
) {
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val templateImage: ImageView = itemView.findViewById(R.id.templateImage)
        val templateName: TextView = itemView.findViewById(R.id.templateName)
        val llCollectContainer: LinearLayout =
            itemView.findViewById(R.id.llCollectContainer)
        val tvNumberOfCollect: TextView = itemView.findViewById(R.id.tvNumberOfCollect)
        val imgCollect: ImageView = itemView.findViewById(R.id.imgCollect)
    }

    /**
     * Receives the tapped item and its adapter position; while it is null, taps on the collect
     * area do nothing.
     */
    var onCollectClick: ((BeautifyTemplate, Int) -> Unit)? = null

    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: BeautifyTemplate?
    ) {
        item?.let {
            holder.templateName.text = it.templateName
            holder.tvNumberOfCollect.text = NumberFormatUtils.formatCount(it.favoriteCount)
            holder.imgCollect.setImageResource(
                if (it.isFavorite) {
                    R.drawable.ic_collect
                } else {
                    R.drawable.ic_not_saved
                }
            )

            // The position is read when the tap happens rather than captured at bind time, so
            // items inserted or moved since binding do not produce a stale report.
            holder.llCollectContainer.setOnClickListener {
                val clickedItemPosition = holder.bindingAdapterPosition
                // Taps on a holder that no longer maps to an adapter position are dropped.
                if (clickedItemPosition != RecyclerView.NO_POSITION) {
                    val clickedTemplate = getItem(clickedItemPosition)
                    clickedTemplate?.let {
                        onCollectClick?.invoke(clickedTemplate, clickedItemPosition)
                    }
                }
            }

            bindTemplateImage(holder, it)
        }
    }

    // viewType is the layout resource returned by getItemViewType
    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        // attachToRoot is false because RecyclerView attaches the view itself, while parent still
        // supplies the layout params.
        val itemView =
            LayoutInflater.from(context).inflate(viewType, parent, false)
        return VH(itemView)
    }

    private fun bindTemplateImage(
        holder: VH,
        template: BeautifyTemplate
    ) {
        val context = holder.itemView.context
        val targetWidth = calculateItemWidth(holder)
        // Keeps the template's aspect ratio: a 540-pixel column with a 1080x1440 template gives
        // 540 * (1440/1080) = 720, and a missing or non-positive size gives a square cell.
        val targetHeight = if (template.itemWidth > 0 && template.itemHeight > 0) {
            (targetWidth * (template.itemHeight.toDouble() / template.itemWidth)).toInt()
        } else {
            targetWidth
        }
        val layoutParams = holder.templateImage.layoutParams
        // Layout params are reassigned only when the size differs, so a rebind at the same size
        // does not request a new layout.
        if (layoutParams.width != targetWidth || layoutParams.height != targetHeight) {
            layoutParams.width = targetWidth
            layoutParams.height = targetHeight
            holder.templateImage.layoutParams = layoutParams
        }

        // override asks Glide to load the image at the cell's pixel size, and the skeleton
        // drawable shows until loading finishes.
        Glide.with(context)
            .load(template.templateDisplayImgUrl)
            .override(targetWidth, targetHeight)
            .centerCrop()
            .dontAnimate()
            .dontTransform()
            .placeholder(R.drawable.skeleton_background)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(holder.templateImage)
    }

    // Width of one column in a two-column grid, never less than 1
    private fun calculateItemWidth(holder: VH): Int {
        // Falls back to the screen width while the list is unmeasured (width 0). For example,
        // width 1080 with padding 16+16 and margins 8+8 gives 1048/2 - 16 = 508.
        val recyclerWidth = recyclerView.width.takeIf { it > 0 }
            ?: holder.itemView.resources.displayMetrics.widthPixels
        val contentWidth = recyclerWidth - recyclerView.paddingLeft - recyclerView.paddingRight
        val layoutParams = holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams
        val horizontalMargins =
            if (layoutParams != null) layoutParams.marginStart + layoutParams.marginEnd else 0
        return ((contentWidth / 2) - horizontalMargins).coerceAtLeast(1)
    }

    override fun getItemViewType(
        position: Int,
        list: List<BeautifyTemplate>
    ): Int {
        return R.layout.item_home_template
    }

    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BeautifyTemplate>() {
            override fun areItemsTheSame(
                oldItem: BeautifyTemplate,
                newItem: BeautifyTemplate
            ): Boolean {
                // Prefer the server id, then the local id; fall back to the image URL
                val oldId = oldItem.id?.takeIf { id -> id > 0 } ?: oldItem.localId?.takeIf { they ->
                    they > 0
                }
                val newId = newItem.id?.takeIf { id -> id > 0 } ?: newItem.localId?.takeIf { they ->
                    they > 0
                }
                // If either item has an id, ids alone decide identity, so an item with an id never
                // matches one without.
                if (oldId != null || newId != null) {
                    return oldId == newId
                }
                val oldUrl = oldItem.templateDisplayImgUrl.orEmpty()
                val newUrl = newItem.templateDisplayImgUrl.orEmpty()
                // Two items that have neither an id nor a URL are never treated as the same item.
                return oldUrl.isNotEmpty() && oldUrl == newUrl
            }

            override fun areContentsTheSame(
                oldItem: BeautifyTemplate,
                newItem: BeautifyTemplate
            ): Boolean {
                // Uses BeautifyTemplate's equals, so a change to any compared field causes a
                // rebind.
                return oldItem == newItem
            }
        }
    }

    /**
     * Only attached cells are rebound, using the current items and grid width; other cells pick up
     * these values on their next bind.
     */
    fun reloadVisibleImages() {
        for (index in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(index)
            // Children whose holder is not a VH are skipped.
            val holder = recyclerView.getChildViewHolder(childView) as? VH ?: continue
            val adapterPosition = holder.bindingAdapterPosition
            if (adapterPosition == RecyclerView.NO_POSITION) {
                continue
            }
            val template = getItem(adapterPosition) ?: continue
            bindTemplateImage(holder, template)
        }
    }

    fun updateCollectState(
        position: Int,
        isFavorite: Boolean,
        favoriteCount: Int
    ) {
        // Positions outside the list leave the stored items unchanged.
        if (position in items.indices) {
            val updatedTemplate = items[position].copy(
                favoriteCount = favoriteCount,
                isFavorite = isFavorite
            )
            // A changed copy replaces the whole list rather than editing it in place.
            items = items.toMutableList().also { mutableList ->
                mutableList[position] = updatedTemplate
            }
        }

        // Update the visible holder directly as well
        for (index in 0 until recyclerView.childCount) {
            val childView = recyclerView.getChildAt(index)
            val holder = recyclerView.getChildViewHolder(childView) as? VH ?: continue
            if (holder.bindingAdapterPosition != position) {
                continue
            }
            // Sets the icon and count directly so the visible cell shows the new state without a
            // rebind, then stops at the first matching cell.
            holder.imgCollect.setImageResource(
                if (isFavorite) {
                    R.drawable.ic_collect
                } else {
                    R.drawable.ic_not_saved
                }
            )
            holder.tvNumberOfCollect.text = NumberFormatUtils.formatCount(favoriteCount)
            return
        }
    }
}
