/*
 * Shows a fixed list of update log lines, each as a bulleted text row. The list is set once at
 * construction and cannot be replaced, so the item count follows its size.
 */
package com.lorreto.modulecommon.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.modulecommon.R

class UpdateLogAdapter(
    private val updateLogs: List<String>
) : RecyclerView.Adapter<UpdateLogAdapter.UpdateLogViewHolder>() {

    class UpdateLogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once per holder, not on every bind.
         */
        private val logText: TextView = itemView.findViewById(R.id.tv_log_item)
        
        fun bind(log: String) {
            // Adds a bullet and a space, so "fixed crash" shows as "• fixed crash".
            logText.text = "• $log"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateLogViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, and the parent only
        // supplies layout params.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_update_log, parent, false)
        return UpdateLogViewHolder(view)
    }

    override fun onBindViewHolder(holder: UpdateLogViewHolder, position: Int) {
        holder.bind(updateLogs[position])
    }

    override fun getItemCount(): Int = updateLogs.size
}
