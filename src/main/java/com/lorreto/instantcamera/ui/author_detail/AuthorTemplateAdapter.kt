/*
 * Shows templates as a two-column grid of cards, each with a skeleton placeholder, name, favorite
 * count and optional status tag. On its first bind, each item gets a width derived from the screen
 * width and a height from a randomly picked aspect ratio. The size is written back onto the item,
 * so later binds reuse it. Glide loads both the skeleton and the display image at that size, and a
 * listener swaps the skeleton for the image once it arrives. Favorite taps go out through
 * onCollectClick, and the caller reports the new state back through updateCollectState.
 */
package com.lorreto.instantcamera.ui.author_detail

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.utils.NumberFormatUtils
import com.lorreto.modulecommon.utils.dpToPx

class AuthorTemplateAdapter : BaseQuickAdapter<BeautifyTemplate, AuthorTemplateAdapter.VH>() {
    var isLoadingMore = false
    var isAllLoaded = false
    var onCollectClick: ((BeautifyTemplate, Int) -> Unit)? = null

    /**
     * calculateItemSize picks one of these at random; each string must match a branch of its when,
     * or the height falls back to square.
     */
    private val aspectRatios = mutableListOf("5:8", "1:1", "3:4")
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val skeletonImageLayout : ConstraintLayout = view.findViewById(R.id.skeletonImageLayout)
        val skeletonImage : ImageView = view.findViewById(R.id.skeletonImage)
        val templateImage: ImageView = view.findViewById(R.id.templateImage)
        val templateName: TextView = view.findViewById(R.id.templateName)
        val llCollectContainer: LinearLayout = view.findViewById(R.id.llCollectContainer)
        val collectCount: TextView = view.findViewById(R.id.tvNumberOfCollect)
        val collectIcon: ImageView = view.findViewById(R.id.imgCollect)
        val tvTagTemplateState : TextView = view.findViewById(R.id.tvTagTemplateState)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.item_author_template, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: BeautifyTemplate?) {
        if (item == null) return
        // Holders are recycled, so every bind resets to the skeleton; INVISIBLE rather than GONE
        // keeps the image's space in the layout while it loads.
        holder.skeletonImageLayout.visibility = View.VISIBLE
        holder.templateImage.visibility = View.INVISIBLE
        holder.templateName.text = item.templateName

        // ✅ 设置初始收藏状态
        holder.collectCount.text = NumberFormatUtils.formatCount(item.favoriteCount)
        holder.collectIcon.setImageResource(
            if (item.isFavorite) R.drawable.ic_collect
            else R.drawable.ic_not_saved
        )
        holder.llCollectContainer.setOnClickListener {
            onCollectClick?.invoke(item, position)
        }

        // A zero width marks an unmeasured item. Sizing once and storing it on the item keeps a
        // row's random height stable when it scrolls away and is rebound.
        if (item.itemWidth == 0) {
            calculateItemSize(item)
        }

        // 设置图片大小，加载骨架图
        holder.templateImage.layoutParams = holder.templateImage.layoutParams.apply {
            width = item.itemWidth
            height = item.itemHeight
        }
        Glide.with(holder.itemView.context)
            .load(R.drawable.skeleton_background)
            .override(item.itemWidth, item.itemHeight)
            .centerCrop()
            .into(holder.skeletonImage)

        // The same width and height go to both the layout params and override, so the decoded
        // bitmap matches the cell exactly.
        Glide.with(holder.itemView.context)
            .load(item.templateDisplayImgUrl)
            .override(item.itemWidth, item.itemHeight)
            .centerCrop()
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still place the drawable into templateImage; this
                    // listener only toggles which view is visible.
                    holder.skeletonImageLayout.visibility = View.INVISIBLE
                    holder.templateImage.visibility = View.VISIBLE
                    return false
                }

                // On failure nothing is toggled, so the skeleton stays shown and the image stays
                // invisible.
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    return false
                }
            })
            .into(holder.templateImage)

        // 添加状态标签
        val state = item.status
        // Status 2 shows a red under-review tag and 3 a gray removed tag; null or any other value
        // hides it, which also clears a tag left on a recycled row.
        if (state != null && state == 2L) {
            holder.tvTagTemplateState.visibility = View.VISIBLE
            holder.tvTagTemplateState.text = context.getString(R.string.under_review)
            holder.tvTagTemplateState.background = context.resources.getDrawable(R.drawable.template_state_tag_red)
        }else if (state != null && state == 3L) {
            holder.tvTagTemplateState.visibility = View.VISIBLE
            holder.tvTagTemplateState.text = context.getString(R.string.removed_from_shelves)
            holder.tvTagTemplateState.background = context.resources.getDrawable(R.drawable.template_state_tag_gray)
        }else{
            holder.tvTagTemplateState.visibility = View.GONE
        }
    }

    fun addAll(newItems: List<BeautifyTemplate>) {
        if (newItems.isEmpty()) return
        // The start index is read before appending; with 10 items and 5 new ones, positions 10 to
        // 14 are notified. The list is copied and reassigned rather than mutated in place.
        val startPosition = items.size
        val newList = ArrayList(items)
        newList.addAll(newItems)
        items = newList
        notifyItemRangeInserted(startPosition, newItems.size)
    }

    /**
     * Stores a copied item with the new state only when the position is in range, so later rebinds
     * show the new values.
     */
    fun updateCollectState(position: Int, isFavorite: Boolean, favoriteCount: Int) {
        if (position in items.indices) {
            val item = items[position]
            set(position, item.copy(isFavorite = isFavorite, favoriteCount = favoriteCount))
        }

        // Updates the visible row directly, without a full rebind. If no holder is attached at
        // that position, the method returns and the stored copy is used on the next bind.
        val vh = recyclerView.findViewHolderForAdapterPosition(position) as? VH ?: return
        vh.collectIcon.setImageResource(
            if (isFavorite) R.drawable.ic_collect else R.drawable.ic_not_saved
        )
        vh.collectCount.text = NumberFormatUtils.formatCount(favoriteCount)
    }

    private fun calculateItemSize(template: BeautifyTemplate) {
        val spanCount = 2 // 设置网格的列数
        val totalSpacing = 8.dpToPx() // 列间距总和
        // 计算占满一行需要的宽度
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        // For example, on a 1080 px screen where 8.dpToPx() gives 22, (1080 - 22) / 2 = 529. With
        // integer division, that makes 3:4 give 705, 5:8 give 846, and 1:1 give 529.
        val width = (screenWidth - totalSpacing) / spanCount
        val r = aspectRatios.random()
        template.aspectRatio = r
        template.itemWidth = width
        template.itemHeight = when (template.aspectRatio) {
            "1:1" -> width
            "3:4" -> width * 4 / 3
            "5:8" -> width * 8 / 5
            else -> width
        }
        // 打印模板高度
        LogUtils.d("重测模板ID--${template.id}--------模板高度--height=${template.itemHeight}")
    }

}
