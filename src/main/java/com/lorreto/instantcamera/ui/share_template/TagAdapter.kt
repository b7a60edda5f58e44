/*
 * Adapter for a row of tag chips that appends a "+" chip when fewer than MAX_TAGS tags are given.
 * The overridden submitList adds that entry, and init submits a list holding only it, so an empty
 * adapter still offers the add action. Tapping "+" calls onAddTagClick, and tapping any other chip
 * calls onTagDelete with that tag. Both callbacks are optional and do nothing while unset.
 */
package com.lorreto.instantcamera.ui.share_template

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.databinding.ItemTemplateTagBinding
import com.lorreto.modulecommon.model.core.TemplateTag
import androidx.core.content.ContextCompat

/**
 * 标签适配器
 */
class TagAdapter : BaseQuickAdapter<TemplateTag, TagAdapter.VH>(emptyList()) {

    var onAddTagClick: (() -> Unit)? = null
    var onTagDelete: ((TemplateTag) -> Unit)? = null

    init {
        // 添加"+"按钮标签
        submitList(listOf(createAddButtonTag()))
    }

    /**
     * The binding is inflated from the parent's context in the default argument, so
     * onCreateViewHolder only has to pass the parent.
     */
    inner class VH(
        parent: ViewGroup,
        val binding: ItemTemplateTagBinding = ItemTemplateTagBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: TemplateTag?) {
        item ?: return
        with(holder.binding) {
            if (item.isAddButton) {

                root.background = ContextCompat.getDrawable(
                    root.context,
                    R.drawable.bg_tag_pri
                )

                // The text is cleared because a recycled holder may still show a tag name; the "+"
                // sign comes from ivAdd.
                tvTagName.text = ""

                ivDelete.visibility=View.GONE
                ivAdd.visibility=View.VISIBLE

                root.setOnClickListener {
                    onAddButtonClick()
                }
            } else {
                root.background = ContextCompat.getDrawable(
                    root.context,
                    R.drawable.bg_tag
                )
                tvTagName.text = item.name
                ivDelete.visibility=View.VISIBLE
                ivAdd.visibility=View.GONE
                root.setOnClickListener {
                    onTagDelete?.invoke(item)
                }
            }
        }


    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }

    private fun onAddButtonClick() {
        onAddTagClick?.invoke()
    }

    private fun createAddButtonTag(): TemplateTag {
        return TemplateTag(
            localId = "add_button",
            name = "+",
            isAddButton = true
        )
    }

    /**
     * 提交标签列表，自动添加"+"按钮
     */
    override fun submitList(list: List<TemplateTag>?) {
        // A null list counts as empty, and adding to the copy leaves the caller's list unchanged.
        val currentList = list?.toMutableList() ?: mutableListOf()

        // 检查是否已经包含"+"按钮
        val hasAddButton = currentList.any { it.isAddButton }

        // Example: 4 tags become 5 items with "+" last, while 5 tags are submitted as they are
        // with no "+". A list that already has an add entry passes through, so repeated calls
        // never add a second one.
        if (!hasAddButton) {
            // 标签数达到上限时，不添加"+"按钮
            if (currentList.size < MAX_TAGS) {
                currentList.add(createAddButtonTag())
            }
        }

        super.submitList(currentList)
    }

    companion object {
        private const val MAX_TAGS = 5
    }

}
