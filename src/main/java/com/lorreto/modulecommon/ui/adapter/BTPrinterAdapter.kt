/*
 * Lists Bluetooth printer devices in a RecyclerView, showing each device's BLE name and passing
 * taps on its connect button to onItemClick. The whole list is swapped through submitList, and
 * then every row is bound again.
 */
package com.lorreto.modulecommon.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorreto.modulecommon.databinding.ItemBtPrinterBinding
import com.lorreto.modulecommon.model.MyDevice

class BTPrinterAdapter : RecyclerView.Adapter<BTPrinterAdapter.VH>() {

    /**
     * Called with the tapped row's device; while it is null, taps on the connect button do
     * nothing.
     */
    var onItemClick: ((MyDevice) -> Unit)? = null

    class VH(val binding: ItemBtPrinterBinding) : RecyclerView.ViewHolder(binding.root)

    private var items: List<MyDevice> = emptyList()

    fun submitList(list: List<MyDevice>) {
        items = list
        /**
         * Full refresh with no diffing, so every visible row is rebound even when the list is
         * unchanged.
         */
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemBtPrinterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val printerDevice = items[position]
        val bleName = printerDevice.bleName
        // A blank or whitespace-only name falls back to a fixed placeholder label.
        holder.binding.deviceNameTv.text = if (bleName.isBlank()) "未知设备" else bleName
        holder.binding.deviceConnectBt.setOnClickListener { onItemClick?.invoke(printerDevice) }
    }

    override fun getItemCount(): Int = items.size
}
