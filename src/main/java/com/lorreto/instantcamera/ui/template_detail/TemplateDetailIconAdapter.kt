/*
 * Shows a row of template icons followed by one extra "add" cell, and tracks a single selected
 * icon by id. The position equal to the list size is marked as the add cell, which is drawn with a
 * fixed drawable and no selection background. Clicks on that cell go to onAddItemClick and clicks
 * on any other cell go to onItemClick. setSelectedFilter swaps the selected id and refreshes only
 * the old and new rows.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.ui_bean.TemplateDetailIcon
import com.lorreto.instantcamera.databinding.ItemTemplateDetailIconBinding

class TemplateDetailIconAdapter : BaseQuickAdapter<TemplateDetailIcon, TemplateDetailIconAdapter.VH>() {

    companion object {
        private const val VIEW_TYPE_NORMAL = 0
        private const val VIEW_TYPE_ADD = 1
        private const val ADD_ITEM_ID = -1L
    }

    var onItemClick: ((TemplateDetailIcon) -> Unit)? = null
    var onAddItemClick: (() -> Unit)? = null
    /**
     * Kept as an id, not a position; null means nothing is selected.
     */
    private var selectedId: Long? = null

    // One extra slot for the trailing "add" item
    override fun getItemCount(items: List<TemplateDetailIcon>): Int {
        return items.size + 1
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        val vh = VH(parent)
        vh.itemView.setOnClickListener {
            // Read at click time, so it reflects the holder's current place in the list.
            val position = vh.bindingAdapterPosition

            // viewType is the type this holder was created for; RecyclerView reuses a holder only
            // for the same type, so the captured value stays valid.
            if (viewType == VIEW_TYPE_ADD) {
                onAddItemClick?.invoke()
                return@setOnClickListener
            }

            // A null item leaves the click unhandled.
            getItem(position)?.let { item ->
                onItemClick?.invoke(item)
            }
        }

        return vh
    }

    override fun getItemViewType(position: Int, list: List<TemplateDetailIcon>): Int {
        // With three icons, positions 0 to 2 are normal and position 3 is the add cell.
        return if (position == list.size) VIEW_TYPE_ADD else VIEW_TYPE_NORMAL
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: TemplateDetailIcon?) {

        val viewType = getItemViewType(position,items)
            val binding = holder.binding
        if(viewType == VIEW_TYPE_ADD){
                    binding.selectBg.visibility = View.GONE
                    Glide.with(context)
                        .load(R.drawable.ic_add_item)
                        .into(binding.imgFilter)
        }else{
            item?.let {
                        val isSelected = it.id == selectedId
                        binding.selectBg.visibility = if (isSelected) View.VISIBLE else View.GONE
                        binding.root.isSelected = isSelected

                        Glide.with(context)
                            .load(it.path)
                            .centerCrop()
                            .into(binding.imgFilter)
            }
        }
    }



    private fun findItemById(id: Long): TemplateDetailIcon? {
        return items.find { it.id == id }
    }

    private fun findItemPositionById(id: Long?): Int? {
        if (id == null) return null
        val index = items.indexOfFirst { it.id == id }
        return if (index != -1) index else null
    }

    /**
     * Returns null when nothing is selected or the selected id is no longer in the list.
     */
    fun getSelectedFilters(): TemplateDetailIcon? =
        selectedId?.let { findItemById(it) }

    fun setSelectedFilter(id: Long?) {
        val oldId = selectedId
        selectedId = id
        // The old row is redrawn to clear its highlight and the new row to show it; ids not found
        // are skipped.
        findItemPositionById(oldId)?.let { notifyItemChanged(it) }
        findItemPositionById(id)?.let { notifyItemChanged(it) }
    }

    class VH(
        parent: ViewGroup,
        val binding: ItemTemplateDetailIconBinding = ItemTemplateDetailIconBinding.inflate(
            LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)
}
