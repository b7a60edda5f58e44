/*
 * Shows one image per row from a list of path or URI strings. Glide loads each image with
 * fitCenter, so the whole image stays visible and is not cropped.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.databinding.ItemContentEditSplitPreviewBinding

/**
 * Split preview adapter for content edit page.
 */
class ContentEditSplitPreviewAdapter : BaseQuickAdapter<String, ContentEditSplitPreviewAdapter.VH>() {

    class VH(
        parent: ViewGroup,
        val binding: ItemContentEditSplitPreviewBinding = ItemContentEditSplitPreviewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ),
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)

    override fun onBindViewHolder(holder: VH, position: Int, item: String?) {
        /**
         * A null item returns before any load starts, so a recycled row keeps the image it last
         * showed.
         */
        item ?: return
        Glide.with(context)
            .load(item)
            .fitCenter()
            .into(holder.binding.imgSplitPreview)
    }
}
