/*
 * Shows a fixed list of colors as swatches and tracks one selected position, starting with none. A
 * click reads the holder's adapter position and redraws both the old and the new row, so only one
 * row shows the selection background. It then passes the color at that position to the callback.
 * Click listeners are re-set on every bind.
 */
package com.lorreto.instantcamera.ui.beautify.text_bubble

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R

class TextColorAdapter(
    private val onColorSelected: (color: Int) -> Unit
) : RecyclerView.Adapter<TextColorAdapter.ColorViewHolder>() {

    private val colors = listOf(
        Color.parseColor("#FD4A4A"),
        Color.parseColor("#F97E27"),
        Color.parseColor("#FFDD00"),
        Color.parseColor("#3BCD3D"),
        Color.parseColor("#1B71DB"),
        Color.parseColor("#A42DE8"),
        Color.parseColor("#EC19F0"),
        Color.parseColor("#26E0E7"),
        Color.parseColor("#26E0E7")
    )

    /**
     * NO_POSITION means no swatch is selected. The adapter never resets this value after the first
     * click.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val colorView: ImageView = itemView.findViewById(R.id.ivColor)
        private val selectBg: ImageView = itemView.findViewById(R.id.selectBg)

        fun bind(color: Int, isSelected: Boolean) {
            // 设置颜色
            val drawable = colorView.background.mutate() as GradientDrawable
            drawable.setColor(color)

            selectBg.isVisible = isSelected
        }
    }

    private fun ColorViewHolder.onColorClick(adapter: TextColorAdapter, it: View) {
        val clickedPosition = adapterPosition
        // The position is NO_POSITION while the item is being removed or a layout is pending, and
        // the click is ignored then.
        if (clickedPosition == RecyclerView.NO_POSITION) return

        val previousPosition = selectedPosition
        selectedPosition = clickedPosition

        // Example: with 2 selected, tapping 5 redraws rows 2 and 5. On the first click there is no
        // previous row to redraw.
        previousPosition.takeIf { it != RecyclerView.NO_POSITION }?.let {
            notifyItemChanged(it)
        }

        adapter.notifyItemChanged(selectedPosition)
        onColorSelected(colors[clickedPosition])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_text_color, parent, false)
        return ColorViewHolder(view)
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        holder.bind(colors[position], position == selectedPosition)
        holder.itemView.setOnClickListener { holder.onColorClick(this, it) }
    }

    override fun getItemCount() = colors.size
}
