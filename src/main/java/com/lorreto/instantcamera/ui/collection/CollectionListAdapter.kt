/*
 * Binds each BeautifyTemplate into a collection row with its name, summary, a rounded image loaded
 * by Glide, a horizontal list of tags and a status button. onCreateViewHolder inflates the row
 * binding, and each VH carries its own TagAdapter, which initTagRecyclerView attaches and refills
 * on every bind. refreshTemplateState sets the button's text, background and color, and the row's
 * opacity, from the numeric status and the device type currently held in deviceVM.
 */
package com.lorreto.instantcamera.ui.collection

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.databinding.ItemCollectionListBinding
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.utils.DeviceType

class CollectionListAdapter :
    BaseQuickAdapter<BeautifyTemplate, CollectionListAdapter.VH>() {
    override fun onBindViewHolder(
        holder: VH,
        position: Int,
        item: BeautifyTemplate?
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_name).text = item?.templateName
        holder.itemView.findViewById<TextView>(R.id.tv_describe).text = item?.summary
        // The size8 dimension is resolved to whole pixels for the current screen density and used
        // as the corner radius.
        val radius = holder.itemView.context.resources.getDimensionPixelSize(R.dimen.size8)
        Glide.with(holder.itemView.context)
            .load(item?.templateDisplayImgUrl)
            .apply(
                RequestOptions().transform(
                    RoundedCorners(radius)
                )
            )
            .into(holder.binding.ivImg)
        // A null tag list becomes an empty list, so the nested list is cleared instead of showing
        // a recycled row's tags.
        initTagRecyclerView(holder, item?.templateTag)
        refreshTemplateState(item?.status, holder)
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): VH {
        val inflater = LayoutInflater.from(context)
        val binding = ItemCollectionListBinding.inflate(inflater, parent, false)
        return VH(binding)
    }

    class VH(val binding: ItemCollectionListBinding) : RecyclerView.ViewHolder(binding.getRoot()) {
        /**
         * Each holder keeps one TagAdapter for its lifetime, so rebinding a recycled row only
         * resubmits the list.
         */
        val tagAdapter = TagAdapter()
    }

    private fun initTagRecyclerView(holder: VH, tags: List<String>?) {
        holder.binding.tagRecyclerView.apply {
            // A new horizontal LinearLayoutManager is assigned on every bind.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = holder.tagAdapter
            holder.tagAdapter.submitList(tags ?: listOf())
        }
    }

    /**
     * Dims the name, description, image and tags to 60% opacity, but leaves the status button at
     * full opacity.
     */
    fun alpha60(holder: VH){
        holder.itemView.findViewById<TextView>(R.id.tv_name).alpha = 0.6f
        holder.itemView.findViewById<TextView>(R.id.tv_describe).alpha = 0.6f
        holder.itemView.findViewById<ImageView>(R.id.iv_img).alpha = 0.6f
        holder.binding.tagRecyclerView.alpha = 0.6f
    }

    /**
     * Only the codes 1, 3 and 4 change the row; for null or any other code nothing is set, so the
     * row keeps whatever its previous binding left.
     */
    fun refreshTemplateState(status: Long?, holder: VH) {
        val tvStatus = holder.itemView.findViewById<AppCompatButton>(R.id.tv_status)

        val deviceTypeModelName = deviceVM.currentDeviceType.value?.modelName
        if (status != null && status == 1L) {
            // Either printer type gets the print label, and every other device type, including
            // none, gets the camera sync label.
            if (deviceTypeModelName == DeviceType.DYE_SUBLIMATION_PRINTER.modelName || deviceTypeModelName == DeviceType.DYE_THERMAL_PRINTER.modelName) {
                tvStatus.text = context.getString(R.string.go_print)
            } else {
                tvStatus.text = context.getString(R.string.sync_to_camera)
            }
            tvStatus.background = context.resources.getDrawable(R.drawable.layout_all_coroner_colorpri, context.theme)
            tvStatus.setTextColor(context.resources.getColor(R.color.white,context.theme))
            // Full opacity is restored explicitly because a recycled holder may still be dimmed
            // from an item with code 3 or 4.
            holder.itemView.findViewById<TextView>(R.id.tv_name).alpha = 1f
            holder.itemView.findViewById<TextView>(R.id.tv_describe).alpha = 1f
            holder.itemView.findViewById<ImageView>(R.id.iv_img).alpha = 1f
            holder.binding.tagRecyclerView.alpha = 1f

        } else if (status != null && status == 3L) {
            tvStatus.text = context.getString(R.string.removed_from_shelves)
            tvStatus.background = context.resources.getDrawable(R.drawable.layout_all_coroner_unclick_btn, context.theme)
            tvStatus.setTextColor(context.resources.getColor(R.color.black, context.theme))
            alpha60(holder)
        } else if (status != null && status == 4L) {
            // Code 4 looks the same as code 3, and only the label differs.
            tvStatus.text = context.getString(R.string.delete_yet)
            tvStatus.background = context.resources.getDrawable(R.drawable.layout_all_coroner_unclick_btn, context.theme)
            tvStatus.setTextColor(context.resources.getColor(R.color.black, context.theme))
            alpha60(holder)
        }
    }

}
