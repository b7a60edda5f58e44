/*
 * Shows a list of strings as text tags in a RecyclerView, inflating one tag layout per row and
 * writing each string into that row's label.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R

/**
 * 标签组适配器:
 * 简单的文字标签展示。
 */
class TagAdapter : BaseQuickAdapter<String, TagAdapter.VH>(emptyList()) {

    class VH(parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_template_tag_detail, parent, false)
    )

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
        /**
         * The label is looked up again on every bind because VH keeps no view reference; a null
         * item leaves the label empty.
         */
        holder.itemView.findViewById<TextView>(R.id.tvTagName).text = item
    }
}
