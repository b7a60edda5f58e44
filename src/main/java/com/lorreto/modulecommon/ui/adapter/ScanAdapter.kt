/*
 * Shows scanned devices as rows with their Wi-Fi name and model. BaseQuickAdapter holds the list,
 * which starts empty.
 */
package com.lorreto.modulecommon.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.modulecommon.databinding.ItemScanBinding
import com.lorreto.modulecommon.model.MyDevice

class ScanAdapter : BaseQuickAdapter<MyDevice, ScanAdapter.VH>(emptyList()) {

    /**
     * Inflates its own binding from the parent when none is given, without attaching it to the
     * parent.
     */
    class VH(parent: ViewGroup,val binding: ItemScanBinding =
        ItemScanBinding.inflate(LayoutInflater.from(parent.context),parent,false) ): RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: VH, position: Int, item: MyDevice?) {
        /**
         * Null items are skipped, so a recycled row keeps its previous text.
         */
        item?.let {
            holder.binding.tvCameraName.text = it.wifiName
            holder.binding.tvModel.text = it.model
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): VH {
        return VH(parent)
    }
}
