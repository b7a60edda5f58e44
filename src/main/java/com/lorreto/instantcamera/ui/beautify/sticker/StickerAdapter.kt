/*
 * Binds Sticker items into a quick-adapter list. Each row loads its image with Glide, using the
 * sticker URL or, when that is null, a bundled drawable. Each view holder inflates its own item
 * binding from the parent view.
 */
package com.lorreto.instantcamera.ui.beautify.sticker

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemStickerBinding
import com.lorreto.modulecommon.model.core.Sticker

class StickerAdapter : BaseQuickAdapter<Sticker, StickerAdapter.VH>(emptyList()) {

    /**
     * The default argument inflates the row with attachToRoot false, because RecyclerView attaches
     * the holder's root view itself.
     */
    class VH(parent: ViewGroup, val binding: ItemStickerBinding
    = ItemStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: Sticker?) {
        /**
         * For a null item nothing is loaded, so the row's image view is left unchanged.
         */
        item?.let {
            val binding = holder.binding
            if (it.stickerUrl != null) {
                Glide.with(context).load(it.stickerUrl).into(binding.imgSticker)
            } else {
                // A sticker without a URL shows R.drawable.border_crop instead of a remote image.
                Glide.with(context).load(R.drawable.border_crop).into(binding.imgSticker)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH = VH(parent)
}
