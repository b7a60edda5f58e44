/*
 * Provides an adapter with a single view type whose rows inflate item_video_backup_tip; binding
 * does nothing, so every row shows the layout's fixed content whatever the item is.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorreto.instantcamera.R

class VideoTipFooterAdapter : BaseQuickAdapter<Any, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_video_backup_tip, parent, false)
        return QuickViewHolder(view)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Any?) {}
}
