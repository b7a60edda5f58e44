/*
 * Shows scanned MyDevice entries in item_scan_device rows. The row label is chosen by device
 * model, and the small icon comes from DeviceIconRes. onCreateViewHolder inflates the row binding
 * without attaching it to the parent.
 */
package com.lorreto.instantcamera.ui.scan

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.modulecommon.databinding.ItemScanDeviceBinding
import com.lorreto.modulecommon.model.MyDevice
import com.lorreto.modulecommon.utils.DeviceIconRes
import com.lorreto.modulecommon.utils.DeviceType

class ScanDeviceAdapter : BaseQuickAdapter<MyDevice, ScanDeviceAdapter.VH>() {

    class VH(val binding: ItemScanDeviceBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemScanDeviceBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: MyDevice?) {
        // Skipping a null item leaves the recycled row's old text and icon in place.
        item ?: return
        with(holder.binding) {
            // Only the PLD WiFi camera is labelled by its wifiName. Both printer types and every
            // unrecognised model fall through to bleName, so a printer's row never shows its WiFi
            // name.
            when (item.model) {
                DeviceType.PLD_01_WIFI_CAMERA.modelName -> {
                    tvName.text = item.wifiName
                }

                DeviceType.DYE_SUBLIMATION_PRINTER.modelName -> {
                    tvName.text = item.bleName
                }

                DeviceType.DYE_THERMAL_PRINTER.modelName -> {
                    tvName.text = item.bleName
                }

                else -> {
                    tvName.text = item.bleName
                }
            }
            // The icon is looked up by model after the label is set, for recognised and
            // unrecognised models alike.
            ivIcon.setImageResource(
                DeviceIconRes.small(item.model)
            )
        }

    }
}
