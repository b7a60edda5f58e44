/*
 * Binds ManualDevice items into item_manual_device rows for a BaseQuickAdapter list.
 * onCreateViewHolder inflates the row binding without attaching it to the parent, and
 * onBindViewHolder fills in the icon, name and tip.
 */
package com.lorreto.instantcamera.ui.scan

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.data.ui_bean.ManualDevice
import com.lorreto.instantcamera.databinding.ItemManualDeviceBinding

class ManualDeviceAdapter : BaseQuickAdapter<ManualDevice, ManualDeviceAdapter.VH>() {

    class VH(val binding: ItemManualDeviceBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(
            ItemManualDeviceBinding.inflate(
                LayoutInflater.from(context), parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: VH, position: Int, item: ManualDevice?) {
        // A null item leaves the recycled row showing whatever was bound before.
        item ?: return
        with(holder.binding) {
            ivIcon.setImageResource(item.iconRes)
            // A display string resource takes precedence; the raw name is shown only when
            // displayNameRes is null.
            tvName.text = item.displayNameRes?.let { root.context.getString(it) } ?: item.name
            tvTip.text = item.tip
        }
    }
}
