/*
 * Shows a list of fonts in a RecyclerView, each row with the font name, a selection mark and a
 * download-state icon. Rows are drawn from the adapter's own copy of the data. submitList replaces
 * the whole list, and updateItem patches the download state of one font by id. selectedFontId is
 * compared against every row in bind, so changing it redraws all rows. Taps pass the bound font
 * and the holder's current position to onItemClick.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.data.bean.FontInfo

class FontListAdapter(
    private val onItemClick: (FontInfo, Int) -> Unit
) : RecyclerView.Adapter<FontListAdapter.FontViewHolder>() {

    private val items = mutableListOf<FontInfo>()

    /**
     * Starts at -1, so a row whose font id is -1 shows as selected until another id is set.
     */
    var selectedFontId: Long = -1
        set(value) {
            val oldId = field
            field = value
            // Both the old and the new selected row need redrawing, and their positions are not
            // tracked, so every row is rebound; setting the same id again does nothing.
            if (oldId != value) {
                notifyDataSetChanged()
            }
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FontViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_font_list, parent, false)
        return FontViewHolder(view)
    }

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    fun submitList(list: List<FontInfo>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Replaces the first item with a matching id by a copy holding the new state, then redraws
     * only that row; unknown ids are ignored. isQueued defaults to false, so a caller that omits
     * it clears the queued state.
     */
    fun updateItem(fontId: Long, localPath: String?, isDownloading: Boolean, isQueued: Boolean = false) {
        val index = items.indexOfFirst { it.id == fontId }
        if (index >= 0) {
            items[index] = items[index].copy(
                localPath = localPath,
                isDownloading = isDownloading,
                isQueued = isQueued
            )
            notifyItemChanged(index)
        }
    }

    inner class FontViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgSelected: ImageView = itemView.findViewById(R.id.imgSelected)
        private val tvFontName: TextView = itemView.findViewById(R.id.tvFontName)
        private val imgDownload: ImageView = itemView.findViewById(R.id.imgDownload)
        private var rotateAnimator: ObjectAnimator? = null

        fun bind(font: FontInfo) {
            tvFontName.text = font.fontName

            val isSelected = font.id == selectedFontId
            imgSelected.visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
            tvFontName.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    if (isSelected) R.color.colorFont1 else R.color.colorFont3
                )
            )

            // Holders are reused for other fonts, so any spinner left from the previous bind is
            // cancelled first; otherwise a recycled row could keep rotating.
            stopRotateAnimation()

            // Branch order sets priority: id -1 never gets an icon, downloading wins over queued,
            // and queued wins over downloaded. A queued font shows the same loading image but
            // without rotation.
            if (font.id == -1L) {
                imgDownload.visibility = View.GONE
            } else if (font.isDownloading) {
                imgDownload.visibility = View.VISIBLE
                imgDownload.setImageResource(R.drawable.download_loading)
                startRotateAnimation()
            } else if (font.isQueued) {
                imgDownload.visibility = View.VISIBLE
                imgDownload.setImageResource(R.drawable.download_loading)
            } else if (font.isDownloaded) {
                imgDownload.visibility = View.GONE
            } else {
                imgDownload.visibility = View.VISIBLE
                imgDownload.setImageResource(R.drawable.download)
            }

            // bindingAdapterPosition is read at tap time, so it reflects later list changes, and
            // it is RecyclerView.NO_POSITION once the holder is detached from the adapter.
            itemView.setOnClickListener { onItemClick(font, bindingAdapterPosition) }
        }

        private fun startRotateAnimation() {
            // Turns once per second, repeats without end and uses a linear interpolator for a
            // constant speed; only stopRotateAnimation ends it.
            rotateAnimator = ObjectAnimator.ofFloat(imgDownload, "rotation", 0f, 360f).apply {
                duration = 1000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        }

        private fun stopRotateAnimation() {
            rotateAnimator?.cancel()
            rotateAnimator = null
            // Cancelling mid-turn leaves the icon tilted, so its rotation is reset.
            imgDownload.rotation = 0f
        }
    }
}
