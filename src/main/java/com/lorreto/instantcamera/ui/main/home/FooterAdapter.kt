/*
 * Renders a list footer that reflects a FooterState: a spinning indicator while loading, divider
 * lines with an end message when nothing more is left, and a tappable retry message after a
 * network error. BaseQuickAdapter supplies the bound item, which may be null, and the context used
 * to read the strings. In a staggered grid the row is made to span every column. A tap in the
 * error state is passed on to onRetryClick.
 */
package com.lorreto.instantcamera.ui.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.wang.avi.AVLoadingIndicatorView

class FooterAdapter : BaseQuickAdapter<FooterState, FooterAdapter.VH>() {
    /**
     * Invoked only when the footer is tapped in the NetworkError state; while null, that tap does
     * nothing.
     */
    var onRetryClick: (() -> Unit)? = null

    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val footerText: TextView = itemView.findViewById(R.id.footerText)
        val loadingView: AVLoadingIndicatorView = itemView.findViewById(R.id.loadingView)
        val lineLeft: View = itemView.findViewById(R.id.lineLeft)
        val lineRight: View = itemView.findViewById(R.id.lineRight)

    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.view_footer_end, parent, false)
        (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: FooterState?) {
        (holder.itemView.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true
        // Clears a retry listener left from an earlier bind, so that only the NetworkError branch
        // makes the row clickable.
        holder.itemView.setOnClickListener(null)
        when (item) {
            is FooterState.Loading -> {
                holder.loadingView.visibility = View.VISIBLE
                holder.loadingView.show()
                holder.lineLeft.visibility = View.GONE
                holder.lineRight.visibility = View.GONE
                holder.footerText.text = context.getString(R.string.loading_tag)
            }

            is FooterState.NoMore -> {
                // hide() goes with GONE in both non-loading states, matching show() in the Loading
                // branch.
                holder.loadingView.hide()
                holder.loadingView.visibility = View.GONE
                holder.lineLeft.visibility = View.VISIBLE
                holder.lineRight.visibility = View.VISIBLE
                holder.footerText.text = context.getString(R.string.no_more_load)
            }

            is FooterState.NetworkError -> {
                holder.loadingView.hide()
                holder.loadingView.visibility = View.GONE
                holder.lineLeft.visibility = View.GONE
                holder.lineRight.visibility = View.GONE
                holder.footerText.text = context.getString(R.string.network_error_retry)
                holder.itemView.setOnClickListener {
                    onRetryClick?.invoke()
                }
            }

            else -> {}
        }


    }

}
