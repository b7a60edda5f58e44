/*
 * Shows each BeautyType as a row with its name and, when one is set, its icon. The adapter starts
 * with an empty list, so rows appear only after items are supplied.
 */
package com.lorreto.instantcamera.ui.beautify

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.data.ui_bean.BeautyType
import com.lorreto.instantcamera.databinding.ItemBeautyTypeBinding

/**
 * 美化大类型Adapter
 */
class BeautyTypeAdapter : BaseQuickAdapter<BeautyType, BeautyTypeAdapter.VH>(emptyList<BeautyType>()) {

    /**
     * The binding is inflated from the parent's context but not attached to it; the RecyclerView
     * attaches the row itself.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemBeautyTypeBinding =
            ItemBeautyTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    /**
     * A null item leaves the row as it was, and a null typeImg keeps whatever icon the recycled
     * row last showed.
     */
    override fun onBindViewHolder(holder: VH, position: Int, item: BeautyType?) {
        item?.let {
            holder.binding.apply {
                tvType.text = it.typeName
                it.typeImg?.let { imgRes ->
                    imgType.setImageResource(imgRes)
                }
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }
}
