/*
 * Shows scanned networks as rows with the SSID and a lock icon for secured ones, and reports taps
 * back through onItemClick. The activity hands over whole lists through submitList, and
 * DiffCallback lets ListAdapter rebind only the rows that changed.
 */
package com.lorreto.instantcamera.ui.vbox.wifi_config

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.instantcamera.R

/**
 * VBox WiFi 列表适配器
 */
class VboxWifiListAdapter(
    private val onItemClick: (WifiItem) -> Unit
) : ListAdapter<WifiItem, VboxWifiListAdapter.ViewHolder>(DiffCallback()) {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvWifiName: TextView = itemView.findViewById(R.id.tvWifiName)
        val ivLock: ImageView = itemView.findViewById(R.id.ivLock)
        val ivArrow: ImageView = itemView.findViewById(R.id.ivArrow)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_vbox_wifi, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wifiItem = getItem(position)
        
        holder.tvWifiName.text = wifiItem.ssid
        
        // 根据是否有密码显示锁图标
        holder.ivLock.visibility = if (wifiItem.isSecured) {
            View.VISIBLE
        } else {
            View.GONE
        }
        
        // The listener is set again on each bind so it captures the item now at this position, not
        // one from a recycled row.
        holder.itemView.setOnClickListener { onItemClick(wifiItem) }
    }

    class DiffCallback : DiffUtil.ItemCallback<WifiItem>() {
        /**
         * Rows are matched by SSID, which the activity makes unique; areContentsTheSame then uses
         * WifiItem's equals to decide whether a matched row is rebound.
         */
        override fun areItemsTheSame(oldItem: WifiItem, newItem: WifiItem): Boolean {
            return oldItem.ssid == newItem.ssid
        }

        override fun areContentsTheSame(oldItem: WifiItem, newItem: WifiItem): Boolean {
            return oldItem == newItem
        }
    }
}
