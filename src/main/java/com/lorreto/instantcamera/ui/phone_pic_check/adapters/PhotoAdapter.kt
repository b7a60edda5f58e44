/*
 * Shows media thumbnails in a list and, while LocalDataUtils.batchCheckMode is on, lets the user
 * check items up to a limit from maxSelectableCountProvider. Selection is stored in each
 * MediaRawData's isChecked flag. getSelectedPhotos rescans the items to count it, and each
 * accepted change reports the new count through onSelectionChanged. Outside batch mode, a tap goes
 * to onItemClickListener instead. Thumbnails load through Glide at a third of the screen width.
 * updateThumbnailAt lets a caller refresh one visible cell once its thumbnail file exists.
 */
package com.lorreto.instantcamera.ui.phone_pic_check.adapters

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.phone_pic_check.resolvePhotoSelectionLimit
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.LocalDataUtils

import java.io.File

class PhotoAdapter : BaseQuickAdapter<MediaRawData, RecyclerView.ViewHolder>() {
    var onItemClickListener: ((MediaRawData, Int) -> Unit)? = null

    var onSelectionChanged: ((Int) -> Unit)? = null
    var useGlide: Boolean = true

    private val screenWidth by lazy { context.resources.displayMetrics.widthPixels }

    /**
     * This is the decode size for each cell, read lazily from the adapter's context on first use.
     * On a 1080 px wide screen it is 360 by 360 px.
     */
    private val targetImageSize by lazy { screenWidth / 3 }
    var maxSelectableCountProvider: () -> Int = { resolvePhotoSelectionLimit(null, null) }

    /**
     * Negative provider results clamp to 0, which blocks every new selection because any count is
     * at least 0.
     */
    private fun getMaxSelectableCount(): Int = maxSelectableCountProvider().coerceAtLeast(0)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: MediaRawData?) {
        if (item == null) return
        val ivPhoto = holder.itemView.findViewById<ImageView>(R.id.ivPhoto)

        val placeholderView = holder.itemView.findViewById<View>(R.id.placeholderView)

        val tvVideoDuration = holder.itemView.findViewById<CheckBox>(R.id.picCheckState)
        // A null or empty thumbPath shows the placeholder view. ivPhoto becomes INVISIBLE rather
        // than GONE, so the cell keeps its size. This toggling happens only when the layout
        // contains placeholderView.
        val shouldShowPlaceholder = item.thumbPath.isNullOrEmpty()
        if (placeholderView != null) {
            placeholderView.visibility = if (shouldShowPlaceholder) View.VISIBLE else View.GONE
            ivPhoto.visibility = if (shouldShowPlaceholder) View.INVISIBLE else View.VISIBLE
        }

        val previewUri = item.thumbPath

        if (!shouldShowPlaceholder) {
            val placeholderDrawable = ColorDrawable(
                ContextCompat.getColor(ivPhoto.context, android.R.color.darker_gray)
            )

            // RGB_565 uses half the memory per pixel of ARGB_8888. RESOURCE caches the resized,
            // cropped result on disk. The gray drawable covers the loading, error and null-model
            // cases. thumbnail(0.25f) shows a quarter-size image first.
            val requestOptions = RequestOptions()
                .override(targetImageSize, targetImageSize)
                .centerCrop()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontAnimate()
                .placeholder(placeholderDrawable)
                .error(placeholderDrawable)
                .fallback(placeholderDrawable)

            Glide.with(ivPhoto.context)
                .load(previewUri)
                .apply(requestOptions)
                .thumbnail(0.25f)
                .into(ivPhoto)
        }
        tvVideoDuration.isChecked = item.isChecked

        tvVideoDuration.visibility = if (LocalDataUtils.batchCheckMode) View.VISIBLE else View.GONE

        // A CheckBox has already toggled itself when this runs, so isChecked holds the wanted
        // state. currentSelected is counted before the item changes, so with a limit of 9 and 9
        // items checked, checking a tenth is reverted and a toast is shown. Unchecking is never
        // blocked.
        tvVideoDuration.setOnClickListener {
            if (LocalDataUtils.batchCheckMode) {
                val currentSelected = getSelectedPhotos()
                val maxCount = getMaxSelectableCount()
                val shouldSelect = tvVideoDuration.isChecked

                if (shouldSelect && currentSelected.size >= maxCount) {
                    tvVideoDuration.isChecked = false
                    toastMaxLimit()
                } else {
                    item.isChecked = tvVideoDuration.isChecked
                    onSelectionChanged?.invoke(getSelectedPhotos().size)
                }
            }
        }

        // Tapping the cell toggles the item's flag directly, using the same limit check as the
        // CheckBox path. notifyItemChanged then rebinds the row before the new count is reported.
        holder.itemView.setOnClickListener {
            if (LocalDataUtils.batchCheckMode) {
                val currentSelected = getSelectedPhotos()
                val maxCount = getMaxSelectableCount()

                val newState = !item.isChecked

                if (newState && currentSelected.size >= maxCount) {
                    toastMaxLimit()
                    return@setOnClickListener
                }

                item.isChecked = newState
                tvVideoDuration.isChecked = newState

                notifyItemChanged(position)

                onSelectionChanged?.invoke(getSelectedPhotos().size)
            } else {
                onItemClickListener?.invoke(item, position)
            }
        }
    }

    private fun toastMaxLimit() {
        val message = context.getString(R.string.print_num_exceed, getMaxSelectableCount())
        DxUIToast.showLong(message)
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false)
        return object : RecyclerView.ViewHolder(view) {}
    }

    init {
        // Stable ids from getItemId let RecyclerView keep each item's view identity across the
        // full refresh in setNewData.
        setHasStableIds(true)
    }

    fun setNewData(newData: List<MediaRawData>) {
        items = newData
        this.notifyDataSetChanged()
    }
    /**
     * Builds a new list instead of mutating the old one, then notifies only the appended range.
     * For example, 30 existing items plus 15 new ones insert positions 30 to 44.
     */
    fun addData(newData: List<MediaRawData>) {
        val oldSize = items.size
        items = items + newData
        notifyItemRangeInserted(oldSize, newData.size)
    }

    override fun getItemId(position: Int): Long {
        val model = items.getOrNull(position) ?: return RecyclerView.NO_ID
        // Items without an id fall back to the hash of their display name
        return if (model.id != 0L) {
            model.id
        } else {
            val key = model.displayName.hashCode()
            key.toLong()
        }
    }


    /**
     * Scans every item on each call, so the count includes checked items that are not currently on
     * screen.
     */
    fun getSelectedPhotos(): List<MediaRawData> = items.mapNotNull { if (it.isChecked) it else null }

    /**
     * Returns false, changing nothing, when the position is outside items or its view holder is
     * not currently laid out. Otherwise it returns true, even when the file is missing and the
     * cell is left as it was.
     */
    fun updateThumbnailAt(recyclerView: RecyclerView?, position: Int): Boolean {
        val item = items.getOrNull(position) ?: return false
        val holder = recyclerView?.findViewHolderForAdapterPosition(position) ?: return false
        val placeholderView = holder.itemView.findViewById<View>(R.id.placeholderView)
        val ivPhoto = holder.itemView.findViewById<ImageView>(R.id.ivPhoto)
        if (item.thumbPath.isNullOrEmpty() || !File(item.thumbPath).exists()) {
            return true
        }
        placeholderView?.visibility = View.GONE
        ivPhoto.visibility = View.VISIBLE
        val placeholderDrawable = ColorDrawable(ContextCompat.getColor(ivPhoto.context, android.R.color.darker_gray))
        Glide.with(ivPhoto.context)
            .load(File(item.thumbPath))
            .apply(
                RequestOptions()
                    .override(targetImageSize, targetImageSize)
                    .centerCrop()
                    .dontAnimate()
                    .placeholder(placeholderDrawable)
            )
            .into(ivPhoto)
        return true
    }
}
