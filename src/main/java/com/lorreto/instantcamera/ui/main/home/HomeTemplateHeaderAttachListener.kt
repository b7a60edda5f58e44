/*
 * Makes any holder whose layout params are staggered-grid params span all columns each time it
 * attaches to the window. Holders with other params are left as they are, and detaching does
 * nothing.
 */
package com.lorreto.instantcamera.ui.main.home

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter

internal class HomeTemplateHeaderAttachListener : BaseQuickAdapter.OnViewAttachStateChangeListener {
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder.itemView.layoutParams?.let {
            if (it is StaggeredGridLayoutManager.LayoutParams) {
                it.isFullSpan = true
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
    }
}
