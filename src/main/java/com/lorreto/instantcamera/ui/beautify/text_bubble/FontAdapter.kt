/*
 * Reads the font folder once, sorts the names and binds each as a row; a tap hands the full file
 * name to the caller through the static onFontClicked.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.databinding.ItemFontBinding
import com.lorreto.modulecommon.utils.FileUtils
import java.io.File

/** The downloaded fonts (files of FileUtils.dirFontPath) by file name; a tap selects that font. */
class FontAdapter(private val onFontSelected: (String) -> Unit) : RecyclerView.Adapter<FontAdapter.FontViewHolder>() {

    /**
     * The folder is read only when the adapter is built, so fonts downloaded later appear only in
     * a new adapter. A missing folder makes list() return null, which gives an empty list.
     */
    private val fonts: List<String> = File(FileUtils.dirFontPath).list()?.sorted().orEmpty()

    class FontViewHolder(val binding: ItemFontBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            @JvmStatic
            fun onFontClicked(adapter: FontAdapter, fontFileName: String, v: View) = adapter.onFontSelected(fontFileName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FontViewHolder(ItemFontBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: FontViewHolder, position: Int) {
        val font = fonts[position]
        // Only the last extension is dropped for display; for example, "Song.Bold.ttf" shows as
        // "Song.Bold". The full file name is what the tap sends.
        holder.binding.tvFontName.text = font.substringBeforeLast('.')
        holder.binding.root.setOnClickListener { FontViewHolder.onFontClicked(this, font, it) }
    }

    override fun getItemCount() = fonts.size
}
