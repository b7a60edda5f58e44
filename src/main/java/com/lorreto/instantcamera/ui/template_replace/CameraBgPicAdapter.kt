/*
 * Shows MediaRawData items as background pictures in a list and keeps track of one selected row.
 * Each bind loads the item's original picture file with Glide, rotated 90 degrees, and shows the
 * selectBg overlay only on the row whose position equals selectedPosition. setSelectedPosition
 * redraws the old and new rows and then asks the hosting CameraReplaceActivity to refresh its sync
 * button. getSelectedBgPic and getSelectedPos read that same position back.
 */
package com.lorreto.instantcamera.ui.template_replace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.Rotate
import com.bumptech.glide.signature.ObjectKey
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.databinding.ItemCameraBgPicBinding
import com.lorreto.modulecommon.model.MediaRawData
import java.io.File

class CameraBgPicAdapter : BaseQuickAdapter<MediaRawData, RecyclerView.ViewHolder>() {
    // 记录选中的位置
    // 当前选中的位置
    private var selectedPosition = -1


    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = ItemCameraBgPicBinding.inflate(LayoutInflater.from(context), parent, false)
        // The holder keeps no binding, so onBindViewHolder binds again from itemView each time.
        return object : RecyclerView.ViewHolder(item.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: MediaRawData?) {
        item?.let {
            val binding = ItemCameraBgPicBinding.bind(holder.itemView)
            // The time-based signature gives every load a fresh cache key. A file overwritten at
            // the same path is read again instead of being served from Glide's cache.
            Glide.with(binding.ivBgPic.context)
                .load(File(it.originalPicPath))
                .transform(Rotate(90))
                .signature(ObjectKey(System.currentTimeMillis()))
                .into(binding.ivBgPic)

            // 更新选中状态显示
            binding.selectBg.visibility =
                if (position == selectedPosition) View.VISIBLE else View.GONE
        }
    }

    // 设置选中位置
    fun setSelectedPosition(position: Int) {
        // The old value is saved before it is overwritten so both rows redraw. For example, going
        // from 2 to 5 refreshes rows 2 and 5, and passing -1 only clears row 2.
        val oldPosition = selectedPosition

        selectedPosition = position
        // 刷新旧的选中项（如果有）
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        // 刷新新的选中项
        if (selectedPosition != -1) {
            // After both refreshes, the hosting activity is told to update its sync button,
            // provided the context is a CameraReplaceActivity.
            notifyItemChanged(selectedPosition)
        }

        // 通知Activity更新同步按钮状态
        (context as? CameraReplaceActivity)?.updateSyncButtonState()
    }

    // 获取当前选中的项
    fun getSelectedBgPic(): MediaRawData? {
        // The size check covers a list that has shrunk since selection. For example, position 3
        // with 3 items returns null.
        if (selectedPosition != -1 && selectedPosition < items.size) {
            return items[selectedPosition]
        } else {
            return null
        }
    }

    // 获取当前选中项的索引位置
    fun getSelectedPos(): Int {
        return selectedPosition
    }

    // 修改指定位置的背景项
    fun updateItemData(pos: Int, newData: MediaRawData) {
        // An out-of-range pos is ignored, and the selection is left unchanged.
        if (pos in 0 until items.size) {
            set(pos, newData)
            notifyItemChanged(pos)
        }
    }


}
