/*
 * Renders album names as tags with a single selection tracked by index. Each bind styles a row by
 * comparing its position with selectedPosition. A tap first moves the selection through
 * updateSelectedPosition and then calls the listener, so the listener already sees the new state.
 */
package com.lorreto.instantcamera.ui.phone_pic_check.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.utils.ColorUtils

class AlbumTabAdapter : BaseQuickAdapter<String, AlbumTabAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first album is highlighted before any tap.
     */
    private var selectedPosition = 0
    private var onItemClickListener: ((AlbumTabAdapter, ViewHolder, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (AlbumTabAdapter, ViewHolder, Int) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * Both the old and the new row are notified so that both rebind and swap their highlight. An
     * unchanged position returns early, with no refresh.
     */
    fun updateSelectedPosition(position: Int) {
        if (position == selectedPosition) return
        val oldPosition = selectedPosition
        selectedPosition = position
        notifyItemChanged(oldPosition)
        notifyItemChanged(position)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, item: String?) {

        val tvAlbumName = holder.tvAlbumName
        tvAlbumName.text = item
        // Setting isSelected also lets any state-aware drawables or colors in the item layout
        // follow the highlight.
        tvAlbumName.isSelected = position == selectedPosition
        val colorId = if (position == selectedPosition) {
            ColorUtils.getDynamicColor(
                tvAlbumName.context, R.attr.dynamicColorPrimary
            )
        } else {
            tvAlbumName.context.resources.getColor(R.color.colorFont3)
        }
        tvAlbumName.setTextColor(colorId)
        val bg = if (position == selectedPosition) R.drawable.bg_tag_pri
        else R.drawable.bg_tag
        holder.rootLayout.setBackgroundResource(bg)

        // The position is captured when the row is bound. The selection changes before the
        // listener runs.
        holder.itemView.setOnClickListener {
            updateSelectedPosition(position)
            onItemClickListener?.invoke(this, holder, position)
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_album_tab, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvAlbumName: TextView = itemView.findViewById(R.id.tvAlbumName)
        val rootLayout = itemView
    }
}
