/*
 * Puts one pre-built header view at the top of a staggered grid as a single row. The item count
 * stays 1 whatever the item list holds, and both creating and binding the row make it span all
 * columns.
 */
package com.lorreto.instantcamera.ui.main.home

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder

internal class HomeTemplateHeaderAdapter(private val headerView: View) : BaseQuickAdapter<Any, QuickViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // -1 and -2 are match_parent width and wrap_content height.
        val layoutParams = StaggeredGridLayoutManager.LayoutParams(-1, -2).apply {
            isFullSpan = true
        }
        headerView.layoutParams = layoutParams
        return QuickViewHolder(headerView)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Any?) {
        holder.itemView.layoutParams?.let {
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                it.isFullSpan = true
                // A header that still has zero height gets a minimum height of 1 pixel.
                if (holder.itemView.height == 0) {
                    holder.itemView.minimumHeight = 1
                }
            }
        }
    }

    override fun getItemCount(items: List<Any>) = 1
}
