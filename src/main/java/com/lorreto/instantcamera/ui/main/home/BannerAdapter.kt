/*
 * Shows home banners as image cells, with Glide loading each banner's URL into its ImageView and
 * showing a placeholder image until it arrives. A tap on a cell is passed to an optional callback
 * as its position. The list lives in a mutable field that updateData replaces whole before a full
 * refresh.
 */
package com.lorreto.instantcamera.ui.main.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.core.HomeBanner

class BannerAdapter(
    private var data: List<HomeBanner>,
) : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * Receives the position of a tapped banner; while null, taps do nothing.
     */
    var onItemClick: ((position: Int) -> Unit)? = null

    private fun handleItemClick(position: Int, view: View) {
        onItemClick?.let { it(position) }
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView = view.findViewById(R.id.banner_image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_banner, parent, false)
        return BannerViewHolder(view)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        val item = data[position]
        Glide.with(holder.itemView.context)
            .load(item.bannerUrl)
            .placeholder(R.mipmap.test_pic)
            .into(holder.imageView)

        // The listener is replaced on every bind, so a recycled holder reports the position from
        // its most recent bind.
        holder.itemView.setOnClickListener { view ->
            handleItemClick(position, view)
        }
    }

    override fun getItemCount(): Int = data.size

    fun updateData(newData: List<HomeBanner>) {
        data = newData
        // The whole list is redrawn because no difference between the old and new lists is worked
        // out.
        notifyDataSetChanged()
    }
}
