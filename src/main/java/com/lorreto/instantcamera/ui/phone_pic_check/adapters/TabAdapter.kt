/*
 * Renders a row of text tabs from the adapter's own copy of the names. The tab at selectedPosition
 * is highlighted in larger, bold, black text. A tap updates the selection, rebinds the old and new
 * rows, and then calls OnTabSelectedListener. setSelection changes the highlight from code without
 * calling the listener.
 */
package com.lorreto.instantcamera.ui.phone_pic_check.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.lorreto.instantcamera.R

class TabAdapter : RecyclerView.Adapter<TabAdapter.ViewHolder>() {

    private val tabs = ArrayList<String>()
    private var selectedPosition = 0

    private var onTabSelectedListener: OnTabSelectedListener? = null

    interface OnTabSelectedListener {
        fun onTabSelected(tabName: String, position: Int)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTabName: TextView = itemView.findViewById(R.id.tvTabName)
        /**
         * The root of item_tab must be a LinearLayout, or this cast throws when the holder is
         * created.
         */
        val rootLayout: LinearLayout = itemView as LinearLayout

        fun bind(position: Int) {
            val params = rootLayout.layoutParams as ViewGroup.MarginLayoutParams

            // Every tab except the last gets the size24 end margin, so spacing appears only
            // between tabs.
            params.marginEnd = if (position == tabs.size - 1) {
                0
            } else {
                itemView.context.resources.getDimensionPixelSize(R.dimen.size24)
            }
            rootLayout.layoutParams = params

            tvTabName.text = tabs[position]

            tvTabName.textSize =
                if (position == selectedPosition) 16f
                else 14f
            val textColor = if (position == selectedPosition) {
                R.color.black
            } else {
                R.color.colorFont3
            }
            val color = ContextCompat.getColor(tvTabName.context, textColor)
            tvTabName.setTextColor(color)
            if (position == selectedPosition) {
                tvTabName.setTypeface(tvTabName.typeface, Typeface.BOLD)
            } else {
                // Deriving a NORMAL typeface from the current one removes bold left on a recycled
                // view that last showed the selected tab. Passing the bold typeface with NORMAL
                // style alone would keep it bold.
                tvTabName.setTypeface(Typeface.create(tvTabName.typeface, Typeface.NORMAL), Typeface.NORMAL)
            }

            // Tapping the tab that is already selected does nothing, and the listener is not
            // called.
            itemView.setOnClickListener {
                if (selectedPosition != position) {
                    val prevPosition = selectedPosition
                    selectedPosition = position
                    notifyItemChanged(prevPosition)
                    notifyItemChanged(selectedPosition)
                    onTabSelectedListener?.onTabSelected(tabs[position], position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int = tabs.size

    /**
     * The names are copied, so later changes to newTabs do not reach the adapter. selectedPosition
     * is left unchanged.
     */
    fun submitList(newTabs: List<String>) {
        this.tabs.clear()
        this.tabs.addAll(newTabs)
        notifyDataSetChanged()
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        onTabSelectedListener = listener
    }

    fun setSelection(position: Int) {
        // Positions outside the tab list are ignored. This path never calls the listener.
        if (position < 0 || position >= tabs.size) return
        if (position != selectedPosition) {
            val old = selectedPosition
            selectedPosition = position
            notifyItemChanged(old)
            notifyItemChanged(selectedPosition)
        }
    }
}
