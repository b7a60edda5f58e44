/*
 * Shows the fixed COLORS palette as round swatches in a RecyclerView and tracks one selected row
 * in selectedIndex. A tap or setSelected moves the selection and refreshes only the old and new
 * rows. Only a tap calls onColorSelected, passing the position and its color. NoColorDrawable
 * paints a filled circle with a thin border and a diagonal slash.
 */
package com.lorreto.instantcamera.ui.collage.adapter

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 背景色块列表：11 个圆形色块可选。
 */
class CollageColorAdapter(private val onColorSelected: (position: Int, color: Int) -> Unit) : RecyclerView.Adapter<CollageColorAdapter.ViewHolder>() {

    /**
     * -1 means nothing is selected: no row matches, so every selection ring stays hidden until a
     * tap or setSelected.
     */
    private var selectedIndex = -1

    companion object {
        /**
         * The item count is the size of this array, and each adapter position indexes it directly
         * with no offset.
         */
        val COLORS = intArrayOf(
            0xFFFFFFFF.toInt(),
            0xFFFCB7C7.toInt(),
            0xFFED3F27.toInt(),
            0xFFF8843F.toInt(),
            0xFFF8DE22.toInt(),
            0xFF98D8AA.toInt(),
            0xFF89D4FF.toInt(),
            0xFFB2A4FF.toInt(),
            0xFFFDB7EA.toInt(),
            0xFFF4F8D3.toInt(),
            0xFFFF8080.toInt()
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val colorCircle: View = itemView.findViewById(com.lorreto.instantcamera.R.id.colorCircle)
        val selectionRing: View = itemView.findViewById(com.lorreto.instantcamera.R.id.selectionRing)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(com.lorreto.instantcamera.R.layout.item_collage_color, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val context = holder.itemView.context
        val isSelected = position == selectedIndex
        val color = COLORS[position]

        // A fresh drawable is built on every bind because recycled rows may have shown another
        // color.
        val circleDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // Only the entry equal to 0xFFFFFFFF gets a 2 px border in 0xFFE5E5E5; every other
            // swatch has no stroke.
            if (color == 0xFFFFFFFF.toInt()) {
                setStroke(2, 0xFFE5E5E5.toInt())
            }
        }
        holder.colorCircle.background = circleDrawable

        val ringDrawable = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.TRANSPARENT)
            setStroke(if (isSelected) 2 else 0,
                if (isSelected) 0xFFE5E5E5.toInt() else Color.TRANSPARENT)
        }
        holder.selectionRing.background = ringDrawable
        // Unselected rows get a zero-width transparent stroke and are also hidden, so only the
        // selected row shows a ring.
        holder.selectionRing.visibility = if (isSelected) View.VISIBLE else View.GONE

        holder.itemView.setOnClickListener {
            // The position is read at click time rather than captured at bind, because rows can
            // move after binding; NO_POSITION means the row is being removed or laid out.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val prev = selectedIndex
            selectedIndex = pos
            // The range check skips the initial -1 and any out-of-range value stored by
            // setSelected. For example, on the first tap on row 3, prev is -1, so only row 3 is
            // refreshed.
            if (prev >= 0 && prev < itemCount) notifyItemChanged(prev)
            notifyItemChanged(pos)
            // Tapping the row that is already selected refreshes it again and calls the callback
            // again.
            onColorSelected(pos, COLORS[pos])
        }
    }

    override fun getItemCount(): Int = COLORS.size

    /**
     * Stores the index unchecked and never calls the callback. setSelected(-1) clears the
     * selection. With 11 colors, setSelected(20) refreshes only the old row, so no ring is shown.
     */
    fun setSelected(index: Int) {
        val prev = selectedIndex
        selectedIndex = index
        if (prev >= 0 && prev < itemCount) notifyItemChanged(prev)
        if (index in 0 until itemCount) notifyItemChanged(index)
    }

    /** 无背景色占位 Drawable（圆形 + 斜线） */
    class NoColorDrawable(
        private val bgColor: Int,
        private val lineColor: Int
    ) : Drawable() {
        private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor }
        private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            strokeWidth = 2f
            style = Paint.Style.STROKE
        }
        private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = lineColor
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }

        override fun draw(canvas: Canvas) {
            val w = bounds.exactCenterX()
            val h = bounds.exactCenterY()
            // The radius is half the shorter side, so a 40×30 bounds gives a circle of radius 15
            // centred in the bounds.
            val r = if (bounds.width() > bounds.height()) bounds.height() / 2f else bounds.width() / 2f
            canvas.drawCircle(w, h, r, bgPaint)
            canvas.drawCircle(w, h, r, borderPaint)
            // The slash runs from lower-left to upper-right, offset 0.6·r on each axis. With r =
            // 15 that is 9 px, which keeps the line inside the circle.
            canvas.drawLine(w - r * 0.6f, h + r * 0.6f, w + r * 0.6f, h - r * 0.6f, linePaint)
        }

        override fun setAlpha(alpha: Int) {}
        override fun setColorFilter(colorFilter: ColorFilter?) {}
        /**
         * Reported as translucent because the corners outside the circle are left unpainted.
         */
        override fun getOpacity(): Int = android.graphics.PixelFormat.TRANSLUCENT
    }
}
