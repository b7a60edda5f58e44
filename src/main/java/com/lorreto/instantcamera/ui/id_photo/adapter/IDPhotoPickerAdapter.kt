/*
 * Shows a photo-picking grid with a fixed camera tile at position 0 and one tile per PhotoItem
 * after it, so every adapter position is the list index plus one. submitList replaces the list and
 * redraws everything. onCreateViewHolder records the screen width once, and onBindViewHolder uses
 * a third of that width as the square Glide decode size for each photo. Taps go to the two
 * constructor callbacks: the camera tile calls onCameraClick, and a photo tile calls onPhotoClick
 * with its own item.
 */
package com.lorreto.instantcamera.ui.id_photo.adapter

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lorreto.instantcamera.databinding.ItemIdPhotoPickerCameraBinding
import com.lorreto.instantcamera.databinding.ItemPhotoBinding
import com.lorreto.instantcamera.ui.id_photo.IDPhotoPickerViewModel

class IDPhotoPickerAdapter(
    private val onPhotoClick: (IDPhotoPickerViewModel.PhotoItem) -> Unit,
    private val onCameraClick: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private companion object {
        const val VIEW_TYPE_CAMERA = 0
        const val VIEW_TYPE_PHOTO = 1
        /**
         * Stable id for the camera tile. It stays distinct from photo ids only as long as no
         * PhotoItem uses Long.MIN_VALUE as its id.
         */
        const val CAMERA_ITEM_ID = Long.MIN_VALUE
        /**
         * Used here only to divide the screen width into a decode size; it does not set the grid's
         * column count.
         */
        const val SPAN_COUNT = 3
    }

    /**
     * Stable ids from getItemId let RecyclerView match each tile to the same photo across the full
     * refreshes that submitList triggers.
     */
    init { setHasStableIds(true) }

    private var items = emptyList<IDPhotoPickerViewModel.PhotoItem>()
    /**
     * Stays 0 until the first onCreateViewHolder call fills it with the display width in pixels.
     */
    private var screenWidth: Int = 0

    /**
     * Example: a 1080 px wide screen gives 1080 / 3 = 360, so each photo is decoded at 360x360.
     */
    private val targetImageSize: Int get() = screenWidth / SPAN_COUNT

    /**
     * The extra slot is the camera tile, so an empty list still shows one tile.
     */
    override fun getItemCount(): Int = items.size + 1

    override fun getItemId(position: Int): Long {
        if (position == 0) return CAMERA_ITEM_ID
        // Position 1 maps to items[0], position 2 to items[1], and so on.
        return items[position - 1].id
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_CAMERA else VIEW_TYPE_PHOTO
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Read from the first parent before any bind can ask for targetImageSize.
        if (screenWidth == 0) screenWidth = parent.resources.displayMetrics.widthPixels
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            VIEW_TYPE_CAMERA -> {
                val binding = ItemIdPhotoPickerCameraBinding.inflate(inflater, parent, false)
                CameraVH(binding)
            }
            else -> {
                val binding = ItemPhotoBinding.inflate(inflater, parent, false)
                PhotoVH(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CameraVH -> {
                holder.binding.root.setOnClickListener { onCameraClick() }
            }
            is PhotoVH -> {
                // Subtract one to skip the camera tile.
                val item = items[position - 1]
                val placeholderColor = ContextCompat.getColor(holder.binding.ivPhoto.context, android.R.color.darker_gray)
                val placeholderDrawable = ColorDrawable(placeholderColor)

                // These overlays are hidden on every bind so that a reused holder shows only the
                // image.
                holder.binding.placeholderView.visibility = View.GONE
                holder.binding.picCheckState.visibility = View.GONE
                holder.binding.playBt.visibility = View.GONE
                holder.binding.downloadLayout.root.visibility = View.GONE

                // RGB_565 uses half the memory of ARGB_8888 per pixel but has no alpha. RESOURCE
                // caches the resized, cropped result rather than the source file. The gray
                // drawable shows while loading, on error, and for a null path. The 0.25 thumbnail
                // request loads a quarter-size version first.
                Glide.with(holder.binding.ivPhoto.context)
                    .load(item.path)
                    .apply(
                        RequestOptions()
                            .override(targetImageSize, targetImageSize)
                            .centerCrop()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontAnimate()
                            .placeholder(placeholderDrawable)
                            .error(placeholderDrawable)
                            .fallback(placeholderDrawable)
                    )
                    .thumbnail(0.25f)
                    .into(holder.binding.ivPhoto)

                // The listener captures the item bound here, so a tap reports the photo shown at
                // bind time.
                holder.binding.root.setOnClickListener { onPhotoClick(item) }
            }
        }
    }

    fun submitList(newItems: List<IDPhotoPickerViewModel.PhotoItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    inner class PhotoVH(val binding: ItemPhotoBinding) : RecyclerView.ViewHolder(binding.root)
    inner class CameraVH(val binding: ItemIdPhotoPickerCameraBinding) : RecyclerView.ViewHolder(binding.root)
}
