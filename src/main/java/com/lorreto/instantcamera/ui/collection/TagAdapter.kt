/*
 * Binds a list of tag strings to rows inflated from item_template_tag_collection, putting each
 * string into the row's tvTagName label.
 */
package com.lorreto.instantcamera.ui.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R

class TagAdapter : BaseQuickAdapter<String, TagAdapter.VH>() {
    override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
        // A null item leaves the label with empty text.
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text = item
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        // viewType is ignored, so every row uses the same layout, inflated without attaching it to
        // the parent.
        return VH(parent)
    }

    class VH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(R.layout.item_template_tag_collection, parent, false)
    )
}
