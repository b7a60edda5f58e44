/*
 * Shows a list of MediaRawData rows inflated from item_photo_album, and keeps selection in each
 * item's own isChecked flag rather than in a separate set. Binding picks thumbnail or placeholder
 * by whether thumbPath exists on disk. For videos it finds a playable local file either straight
 * from videoPath (isBackupDataSource true) or by asking FileUtils for a backup named after
 * displayName, and writes the result back into videoPath. The select-all helpers, the check box
 * and row clicks all report the new selected count through onSelectionChanged, while row clicks
 * outside batch check mode go to onItemClickListener instead. updateThumbnailAt pushes a newly
 * available thumbnail into a visible row without rebinding it.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter4.BaseQuickAdapter
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.ui.widget.CircleProgressView
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import java.io.File

/**
 * 相册适配器
 */
class AlbumAdapter : BaseQuickAdapter<MediaRawData, RecyclerView.ViewHolder>(emptyList()) {
    
    companion object {
        private const val TAG = "AlbumAdapter"
    }
    
    /**
     * Receives the tapped item and the position captured when the row was bound; it is only
     * invoked when batch check mode is off.
     */
    var onItemClickListener: ((MediaRawData, Int) -> Unit)? = null

    /**
     * 是否使用 Glide 加载图片
     */
    var useGlide: Boolean = true

    /**
     * 是否使用本地备份文件作为数据源。
     * true：直接使用 videoPath 对应的本地文件
     * false：根据 displayName 通过 FileUtils 查找备份文件
     */
    var isBackupDataSource: Boolean = false

    /**
     * 选择状态改变回调：传递当前选中照片数量
     */
    var onSelectionChanged: ((Int) -> Unit)? = null

    /**
     * 添加数据
     */
    fun addData(newData: List<MediaRawData>) {
        // The old size is read before items is replaced so the insert notice covers exactly the
        // appended range, e.g. 10 existing plus 5 new notifies positions 10 to 14.
        val oldSize = items.size
        items = items + newData
        notifyItemRangeInserted(oldSize, newData.size)
    }
    
    /**
     * 清空选中状态
     */
    fun clearSelected() {
        // Unlike deselectAll, this refreshes and reports 0 even when the list is empty.
        for (item in items) {
            item.isChecked = false
        }
        notifyDataSetChanged()
        onSelectionChanged?.invoke(0)
    }
    
    /**
     * 全选
     */
    fun selectAll() {
        // An empty list triggers no refresh and no callback.
        if (items.isNotEmpty()) {
            for (item in items) {
                item.isChecked = true
            }
            notifyDataSetChanged()
            // Right after the loop this count equals items.size.
            onSelectionChanged?.invoke(getSelectedCount())
        }
    }
    
    /**
     * 取消全选
     */
    fun deselectAll() {
        if (items.isNotEmpty()) {
            for (item in items) {
                item.isChecked = false
            }
            notifyDataSetChanged()
            onSelectionChanged?.invoke(0)
        }
    }
    
    /**
     * 全选/取消全选切换
     */
    fun toggleAll() {
        // isAllSelected is false whenever batch check mode is off, so toggling outside that mode
        // always takes the selectAll branch.
        if (isAllSelected()) {
            deselectAll()
        } else {
            selectAll()
        }
    }

    /**
     * 获取选中图片数量
     */
    fun getSelectedCount(): Int {
        // Both this and getSelectedPhotos scan the whole list on every call.
        return items.count { it.isChecked }
    }

    /**
     * 获取选中照片列表
     */
    fun getSelectedPhotos(): List<MediaRawData> {
        return items.filter { it.isChecked }
    }

    /**
     * 是否全选
     */
    fun isAllSelected(): Boolean {
        // An empty list counts as not all selected, so 0 items returns false rather than the
        // vacuous true of all().
        return LocalDataUtils.getBatchCheckMode() && items.isNotEmpty() && items.all { it.isChecked }
    }
    
    /**
     * 设置新数据
     */
    fun setNewData(newData: List<MediaRawData>) {
        // The list is swapped in whole and isChecked is not reset, so selection flags carried by
        // the incoming items are kept.
        items = newData
        notifyDataSetChanged()
    }

    /**
     * 刷新指定位置的缩略图
     * 
     * @param recyclerView RecyclerView 实例
     * @param position 要刷新的位置
     * @return 是否找到对应数据和 ViewHolder
     */
    fun updateThumbnailAt(
        recyclerView: RecyclerView?,
        position: Int
    ): Boolean {
        val dataList = items
        // Returns false when the position is outside the list or the row has no ViewHolder, e.g. it is scrolled
        // off screen.
        val mediaRawData = dataList.getOrNull(position)
            ?: return false

        val viewHolder =
            recyclerView?.findViewHolderForAdapterPosition(position)
        if (viewHolder == null) return false

        val placeholder = viewHolder.itemView.findViewById<View>(R.id.placeholderView)
        val photoView = viewHolder.itemView.findViewById<ImageView>(R.id.ivPhoto)

        val thumbPath = mediaRawData.thumbPath
        // The views change only when the thumbnail file exists; otherwise the row stays as bound,
        // yet true is still returned because both data and holder were found.
        val thumbFileExist = !thumbPath.isNullOrEmpty() && File(mediaRawData.thumbPath).exists()
        if (thumbFileExist) {
            placeholder.setVisibility(View.GONE)
            photoView.setVisibility(View.VISIBLE)
            Glide.with(photoView.context)
                .load(File(mediaRawData.thumbPath))
                .dontAnimate()
                .into(photoView)
        }
        return true
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // attachToRoot is false so RecyclerView attaches the view itself; the holder keeps no view
        // fields because each bind looks views up by id.
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.item_photo_album, parent, false)
        return object : RecyclerView.ViewHolder(itemView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, item: MediaRawData?) {
        // A null item binds nothing and leaves the recycled row's previous content as it was.
        val rawData = item ?: return

        val photo = holder.itemView.findViewById<ImageView>(R.id.ivPhoto)
        val playBtn = holder.itemView.findViewById<ImageView>(R.id.playBt)
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.picCheckState)
        val placeholder = holder.itemView.findViewById<View>(R.id.placeholderView)

        val normalImg = holder.itemView.findViewById<ImageView>(R.id.normalImg)
        val waitImg = holder.itemView.findViewById<ImageView>(R.id.waitImg)

        val thumbPath = rawData.thumbPath
        // This one check drives both the placeholder swap here and the Glide load further down.
        val thumbFileExist = !thumbPath.isNullOrEmpty() && File(rawData.thumbPath).exists()

        // 显示/隐藏缩略图和占位符
        if (thumbFileExist) {
            placeholder.setVisibility(View.GONE)
            photo.setVisibility(View.VISIBLE)
        } else {
            placeholder.setVisibility(View.VISIBLE)
            // INVISIBLE rather than GONE keeps the image view's space in the layout while the
            // placeholder shows.
            photo.setVisibility(View.INVISIBLE)
        }

        // 初始化视频标识和播放按钮
        if (rawData.isVideo) {
            // Rows are recycled, so views that an earlier item may have shown are hidden first;
            // the branches below re-show only what fits this item.
            playBtn.setVisibility(View.GONE)
            // 隐藏下载/下载进度，防止复用View导致显示
            waitImg.setVisibility(View.GONE)
            normalImg.setVisibility(View.GONE)
            // 隐藏旧进度条
            holder.itemView.findViewById<CircleProgressView>(R.id.downloadProgress)
                .setVisibility(View.GONE)
            val context = holder.itemView.context
            if (isBackupDataSource) {
                // 备份模式：直接检查 videoPath 对应的本地文件
                if (rawData.videoPath.isNotEmpty()) {
                    val videoFile =
                        File(rawData.videoPath)
                    if (videoFile.exists() && videoFile.isFile) {
                        playBtn.setVisibility(View.VISIBLE)
                        normalImg.setVisibility(View.GONE)
                    } else {
                        // Clearing videoPath records that this item has no local video for later
                        // binds and for other readers of the item.
                        rawData.videoPath = ""
                        playBtn.setVisibility(View.GONE)
                        normalImg.setVisibility(View.VISIBLE)
                    }
                } else {
                    playBtn.setVisibility(View.GONE)
                    normalImg.setVisibility(View.VISIBLE)
                }
            } else {
                // 非备份模式：根据 displayName 通过 FileUtils 查找备份文件
                val displayName1 = rawData.displayName
                // The backup file name is displayName.substringBeforeLast(".") plus ".mp4".
                val localVideoFileName1 = displayName1.substringBeforeLast(".") + ".mp4"
                val existingVideoPath = FileUtils.getBackupFilePath(context, localVideoFileName1, true)
                // A null or empty result from FileUtils is treated as no backup found.
                if (existingVideoPath != null && existingVideoPath.isNotEmpty()) {
                    // 找到备份文件，记录其路径
                    val oldVideoPath = rawData.videoPath
                    rawData.videoPath = existingVideoPath
                    playBtn.setVisibility(View.VISIBLE)
                    normalImg.setVisibility(View.GONE)
                    // Logging happens only when the stored path actually changes, so rebinding the
                    // same row stays quiet.
                    if (oldVideoPath != existingVideoPath) {
                        LogUtils.d(
                            TAG, "【视频状态判断】✅ 找到备份文件: displayName=" + rawData.displayName +
                                    ", oldPath=" + oldVideoPath +
                                    ", backupPath=" + existingVideoPath +
                                    ", position=" + position
                        )
                    }
                } else {
                    // 备份文件不存在，清空之前存储的路径
                    if (rawData.videoPath.isNotEmpty()) {
                        LogUtils.d(
                            TAG, "【视频状态判断】❌ 备份文件不存在: displayName=" + rawData.displayName +
                                    ", oldPath=" + rawData.videoPath +
                                    ", position=" + position
                        )
                        rawData.videoPath = ""
                    }
                    playBtn.setVisibility(View.GONE)
                    normalImg.setVisibility(View.VISIBLE)
                }
            }
        } else {
            // 非视频初始化
            playBtn.setVisibility(View.GONE)
            waitImg.setVisibility(View.GONE)
            normalImg.setVisibility(View.GONE)
            // 隐藏旧进度条
            holder.itemView.findViewById<CircleProgressView>(R.id.downloadProgress)
                .setVisibility(View.GONE)
        }

        // With no thumbnail no load starts, and the image view stays hidden behind the
        // placeholder.
        if (thumbFileExist) {
            Glide.with(photo.context)
                .load(File(rawData.thumbPath))
                .dontAnimate()
                .into(photo)
        }

        checkBox.isChecked = rawData.isChecked
        // Visibility follows the batch check mode at bind time, so a mode switch needs a rebind
        // before boxes appear or disappear.
        checkBox.visibility = if (LocalDataUtils.getBatchCheckMode()) View.VISIBLE else View.GONE
        checkBox.setOnClickListener {
            // CheckBox 点击时，同步更新数据状态
            if (LocalDataUtils.getBatchCheckMode()) {
                // The CheckBox has already toggled itself on click, so its new state is copied
                // into the item.
                rawData.isChecked = checkBox.isChecked
                onSelectionChanged?.invoke(getSelectedPhotos().size)
            }
        }
        // Each bind makes a new listener that holds this item, its check box and the bind-time
        // position.
        holder.itemView.setOnClickListener(
            MediaSelectClickListener(rawData, checkBox, this, position)
        )
    }

    /**
     * 条目点击：
     * 1. 批量选择模式下切换勾选，刷新该条目并回调选中数量；
     * 2. 否则回调 onItemClickListener。
     */
    private class MediaSelectClickListener(
        private val data: MediaRawData,
        private val checkBox: CheckBox,
        private val adapter: AlbumAdapter,
        private val position: Int
    ) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (LocalDataUtils.getBatchCheckMode()) {
                // The data flag flips first and is mirrored on the box, then notifyItemChanged
                // rebinds the row so the data and the views agree.
                data.isChecked = !data.isChecked
                checkBox.isChecked = data.isChecked
                adapter.notifyItemChanged(position)
                adapter.onSelectionChanged?.invoke(adapter.getSelectedPhotos().size)
            } else {
                adapter.onItemClickListener?.invoke(data, position)
            }
        }
    }

}
