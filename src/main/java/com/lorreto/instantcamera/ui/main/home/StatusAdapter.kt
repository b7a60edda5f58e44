/*
 * Shows one placeholder row in a list, chosen by a ListStatus: a network-error layout with a
 * reload button, or an empty-data layout. getItemViewType maps the status to a view type,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder wires the reload
 * button to onRetryClick. Rows span every column when the list uses a staggered grid.
 */
package com.lorreto.instantcamera.ui.main.home

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.databinding.EmptyNetBinding

class StatusAdapter :
    BaseQuickAdapter<ListStatus, QuickViewHolder>() {

    companion object {
        const val TYPE_EMPTY = 1
        const val TYPE_ERROR = 2
    }

    // 重试点击事件
    var onRetryClick: (() -> Unit)? = null

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: ListStatus?) {
        // Makes the row fill the whole width in a staggered grid; layout params of other layout
        // managers are left unchanged.
        val params = holder.itemView.layoutParams
        if (params is StaggeredGridLayoutManager.LayoutParams) {
            //占满全行
            params.isFullSpan = true
        }
        when (item) {
            is ListStatus.Error -> {
                //空网络布局
                EmptyNetBinding.bind(holder.itemView).run {
                    //重试点击
                    btnReloading.setOnClickListener {
                        // The callback is read at click time, so one assigned after binding is
                        // still used, and a null one does nothing.
                        onRetryClick?.invoke()
                    }
                }
            }

            is ListStatus.Empty -> {
                //空数据布局
            }

            else -> {

            }
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): QuickViewHolder {
        val inflater = LayoutInflater.from(context)
        // Any type other than TYPE_ERROR, including the one used for None, gets the empty-data
        // layout.
        val view = if (viewType == TYPE_ERROR) {
            inflater.inflate(R.layout.empty_net, parent, false)
        } else {
            inflater.inflate(R.layout.empty_data_layout, parent, false)
        }

        (view.layoutParams as? StaggeredGridLayoutManager.LayoutParams)?.isFullSpan = true

        return QuickViewHolder(view)
    }

    override fun getItemViewType(position: Int, list: List<ListStatus>): Int {
        val state = list[position]
        // Only Error gives TYPE_ERROR; both Empty and None give TYPE_EMPTY, so None also shows the
        // empty-data layout.
        return if (state is ListStatus.Error) TYPE_ERROR else TYPE_EMPTY
    }
}
