/*
 * Lists FilterFileResponse entries as previews of LocalDataUtils.originalBitmap with each filter
 * applied, and keeps one selected position. Bind picks a route by filter. Entries that are not
 * local and whose name matches no EmbeddedFilterType are rendered through the shared GPUImage with
 * their LUT file. Names that match an EmbeddedFilterType go through EmbeddedFilterProcessor, and
 * anything else shows the unfiltered bitmap. Any exception falls back to the original bitmap.
 * Selection works as in the background adapter: setSelectedPosition redraws the old and new rows,
 * then asks CameraReplaceActivity to update its sync button.
 */
package com.lorreto.instantcamera.ui.template_replace

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.databinding.ItemCameraFilterBinding
import com.lorreto.instantcamera.utils.camera_local_filter.EmbeddedFilterProcessor
import com.lorreto.instantcamera.utils.filter.GpuImageLutFilter
import com.lorreto.modulecommon.model.EmbeddedFilterType
import com.lorreto.modulecommon.protocol.camera.receive.FilterFileReceiver.FilterFileResponse
import com.lorreto.modulecommon.utils.LocalDataUtils
import jp.co.cyberagent.android.gpuimage.GPUImage

class CameraFilterAdapter : BaseQuickAdapter<FilterFileResponse, RecyclerView.ViewHolder>() {
    // 记录选中的位置
    // 当前选中的位置
    private var selectedPosition = -1

    /**
     * A single GPUImage serves every row. Each LUT bind overwrites its image and filter and reads
     * the result right after setting both.
     */
    private val gpuImage = GPUImage(MineApp.instance())

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val item = ItemCameraFilterBinding.inflate(LayoutInflater.from(context), parent, false)
        return object : RecyclerView.ViewHolder(item.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: FilterFileResponse?) {
        item?.let { itemData ->
            val binding = ItemCameraFilterBinding.bind(holder.itemView)
            // Read once per bind. On the embedded route a null bitmap leaves filteredBitmap null,
            // so the row shows no image.
            val originalBitmap = LocalDataUtils.originalBitmap

            binding.tvFilterName.text = itemData.filterName

            try {
                // 非本地且不属于内置滤镜时，使用LUT文件渲染
                if (!itemData.isLocal && EmbeddedFilterType.values().none { it.filterName == itemData.filterName }) {
                    // Example routes: a downloaded filter named like an embedded one takes the
                    // embedded branch below. A local filter with an unknown name falls through to
                    // the unfiltered picture.
                    gpuImage.setImage(originalBitmap)
                    gpuImage
                        .setFilter(
                            GpuImageLutFilter(
                                binding.ivFilter.context,
                                lutFilePath = itemData.filePath
                            )
                        )
                    // Renders during bind, once for every bound LUT row, so scrolling repeats the
                    // work.
                    val filteredBitmap = gpuImage.bitmapWithFilterApplied
                    binding.ivFilter.setImageBitmap(filteredBitmap)
                } else {
                    // The match is by filterName only, and the first enum entry with that name
                    // wins.
                    val embeddedFilterType = EmbeddedFilterType.values().find {
                        it.filterName == itemData.filterName
                    }

                    if (embeddedFilterType != null) {
                        // 应用滤镜效果
                        val filteredBitmap = originalBitmap?.let { it1 ->
                            EmbeddedFilterProcessor.applyFilter(
                                it1,
                                embeddedFilterType
                            )
                        }
                        binding.ivFilter.setImageBitmap(filteredBitmap)
                    } else {
                        // Reached for local entries whose name matches no embedded filter.
                        binding.ivFilter.setImageBitmap(originalBitmap)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Resetting to the original stops a recycled view from keeping the previous row's
                // preview. The log includes filePath to identify the failing LUT.
                binding.ivFilter.setImageBitmap(LocalDataUtils.originalBitmap)
                LogUtils.d("滤镜应用失败: ${e.message} ---- ${itemData.filePath}")
            }

            // 更新选中状态显示
            binding.selectBg.visibility =
                if (position == selectedPosition) View.VISIBLE else View.GONE
        }
    }

    // 设置选中位置
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        // Same selection rule as the background adapter. Moving from 1 to 4 refreshes rows 1 and
        // 4, while -1 only clears the old row.
        selectedPosition = position
        // 刷新旧的选中项（如果有）
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        // 刷新新的选中项
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }

        // 通知Activity更新同步按钮状态
        (context as? CameraReplaceActivity)?.updateSyncButtonState()
    }

    // 获取当前选中的项
    fun getSelectedFilter(): FilterFileResponse? {
        // Guards against an empty or shrunk list. With no selection, or with a position at or
        // beyond items.size, this returns null.
        if (selectedPosition != -1 && selectedPosition < items.size) {
            return items[selectedPosition]
        } else {
            return null
        }
    }

    // 修改指定位置的滤镜项
    fun updateItemData(pos: Int, newData: FilterFileResponse) {
        // Replacing an item does not move the selection, and an out-of-range pos is ignored.
        if (pos in 0 until items.size) {
            set(pos, newData)
            notifyItemChanged(pos)
        }
    }
}
