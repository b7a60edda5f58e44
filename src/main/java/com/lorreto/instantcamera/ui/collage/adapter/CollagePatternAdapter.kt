/*
 * Lists an off button followed by one rounded preview per PatternEntry. Adapter position 0 is the
 * off item, and position n shows entries[n-1]. A tap refreshes the old and new rows and calls
 * onPatternSelected with (0, null) for the off item or (position, entry) otherwise. Reported
 * indexes are therefore adapter positions, one above the entry index. setSelected also takes
 * adapter positions, stores them unchecked and makes no callback.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.ui.collage.view.PatternEntry

/**
 * 底纹图案列表：第一个为关闭按钮，后续为底纹预览。
 * Item 为圆角小矩形预览（有背景色 + 图案）。
 */
class CollagePatternAdapter(
    private val entries: List<PatternEntry>,
    private val onPatternSelected: (index: Int?, entry: PatternEntry?) -> Unit
) : RecyclerView.Adapter<CollagePatternAdapter.ViewHolder>() {

    /**
     * 0 selects the off item at first.
     */
    private var selectedIndex = 0

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivPattern: ImageView = itemView.findViewById(com.lorreto.instantcamera.R.id.ivPattern)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.lorreto.instantcamera.R.layout.item_collage_pattern, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val isSelected = position == selectedIndex
        // The size4 dimension in pixels rounds both kinds of background.
        val cornerRadiusPx = context.resources.getDimensionPixelSize(com.lorreto.instantcamera.R.dimen.size4).toFloat()
        if (position == 0) {
            // 第一项：关闭按钮
            holder.ivPattern.scaleType = ImageView.ScaleType.CENTER_INSIDE
            holder.ivPattern.setImageResource(
                if (isSelected) com.lorreto.instantcamera.R.drawable.empty_apply_check
                else com.lorreto.instantcamera.R.drawable.empty_apply
            )
            // 关闭按钮保持无背景
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerRadiusPx
                setColor(Color.TRANSPARENT)
                setStroke(0, Color.TRANSPARENT)
            }
            holder.ivPattern.background = bg
            // Passing 0 removes the item background, so the unselected off item has no frame.
            holder.itemView.setBackgroundResource(
                if (isSelected) com.lorreto.instantcamera.R.drawable.bg_collage_layout_item_selected else 0
            )
        } else {
            // Shifted by one because position 0 is the off item.
            val entry = entries[position - 1]
            holder.ivPattern.scaleType = ImageView.ScaleType.CENTER_CROP
            holder.ivPattern.setImageResource(entry.resId)
            // 底纹预览使用底纹默认背景色 + 圆角
            val bg = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = cornerRadiusPx
                setColor(entry.defaultBgColor)
            }
            holder.ivPattern.background = bg
            // Clips the image to the rounded background's outline so the pattern follows the
            // corners.
            holder.ivPattern.setClipToOutline(true)
            holder.itemView.setBackgroundResource(
                if (isSelected) com.lorreto.instantcamera.R.drawable.bg_collage_layout_item_selected
                else com.lorreto.instantcamera.R.drawable.bg_collage_layout_item_normal
            )
        }
        holder.itemView.setOnClickListener {
            val pos = holder.adapterPosition
            // The position is read at click time because rows can move after binding.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val prev = selectedIndex
            selectedIndex = pos
            if (prev >= 0 && prev < itemCount) notifyItemChanged(prev)
            notifyItemChanged(pos)
            if (pos == 0) {
                // The off item reports index 0 rather than null, with a null entry.
                onPatternSelected(0, null)
            } else {
                onPatternSelected(pos, entries[pos - 1])
            }
        }
    }

    /**
     * One extra row for the off item, so an empty entries list still shows a single row.
     */
    override fun getItemCount(): Int = entries.size + 1

    fun setSelected(index: Int) {
        val prev = selectedIndex
        selectedIndex = index
        if (prev >= 0 && prev < itemCount) notifyItemChanged(prev)
        // Only an index inside 0..entries.size is refreshed. For example, with 4 entries,
        // setSelected(2) highlights the preview of entries[1].
        if (index in 0 until itemCount) notifyItemChanged(index)
    }
}
