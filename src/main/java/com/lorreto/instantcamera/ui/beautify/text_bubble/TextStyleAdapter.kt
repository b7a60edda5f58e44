/*
 * Renders TextStyleItem rows, each showing either an icon background or the label1 text, with
 * label2 below and a selected highlight. A click changes the item's isSelected in place: ids 100,
 * 101 and 102 form a single-choice group, and every other item toggles on its own. After each
 * click the whole list is redrawn and the callback receives the clicked item.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter4.BaseQuickAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemTextStyleBinding
import com.lorreto.modulecommon.utils.ColorUtils

class TextStyleAdapter(
    private val onStyleClick: (item: TextStyleItem) -> Unit
) : BaseQuickAdapter<TextStyleItem, TextStyleAdapter.VH>(emptyList()) {

    private fun TextStyleItem.onStyleItemClick(adapter: TextStyleAdapter, view: View) {
        // Example: with 101 selected, tapping 102 clears 101 and selects 102. Tapping 102 again
        // keeps it selected, so this group cannot end up with nothing selected by tapping.
        if (id in listOf(100, 101, 102)) { //特殊处理，id 为 100、101、102 的项属于单选
            adapter.items.forEach {
                if (it.id in listOf(100, 101, 102)) {
                    it.isSelected = false
                }
            }
            isSelected = true
        } else {
            isSelected = !isSelected
        }

        // A full refresh is used because resetting the group can change rows other than the one
        // clicked.
        adapter.notifyDataSetChanged()
        onStyleClick(this)
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: TextStyleItem?) {
        item?.run {
            // Without an icon, label1 is shown as text. With an icon the text is cleared, so a
            // recycled holder does not keep the previous row's text.
            if (iconRes == null) {
                holder.binding.ivIcon.text = label1
                holder.binding.ivIcon.background = null
            } else {
                holder.binding.ivIcon.text = ""
                holder.binding.ivIcon.background =
                    iconRes?.let { androidx.core.content.ContextCompat.getDrawable(context, it) }
            }

            holder.binding.tvLabel.text = label2

            holder.binding.root.background =
                androidx.core.content.ContextCompat.getDrawable(
                    context,
                    if (isSelected) R.drawable.layout_all_coroner_background_pri else R.drawable.layout_all_coroner_background
                )

            // Selected labels take the theme's dynamicColorPrimary attribute; all others use
            // colorFont3.
            holder.binding.tvLabel.setTextColor(
                if (isSelected) ColorUtils.getDynamicColor(
                    context,
                    R.attr.dynamicColorPrimary
                ) else androidx.core.content.ContextCompat.getColor(context, R.color.colorFont3)
            )
            holder.binding.root.setOnClickListener {
                onStyleItemClick(this@TextStyleAdapter, it)
            }
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int) =
        VH(parent)

    /**
     * The binding is inflated from the parent's context without being attached to the parent.
     */
    class VH(
        parent: ViewGroup,
        val binding: ItemTextStyleBinding = ItemTextStyleBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
    ) : QuickViewHolder(binding.root)
}
