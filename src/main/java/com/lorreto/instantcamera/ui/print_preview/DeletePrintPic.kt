/*
 * Deletes a photo from the print preview. First it removes the cached high-quality copy of the
 * photo's source file, on the caller's dispatcher. Then, on the main thread, it drops the photo's
 * edit state and removes it from the shared pending-print list. If the list is now empty it closes
 * the activity, otherwise it selects a neighbouring photo. Any exception shows a failure toast and
 * is logged.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.utils.Constant
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast
import com.lorreto.modulecommon.utils.FileUtils
import com.lorreto.modulecommon.utils.LocalDataUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

suspend fun deletePrintPic(
    activity: PrintPreviewActivity,
    currentPic: MediaRawData,
    currentPicId: Long,
    currentPosition: Int
) {
    try {
        // 删除缓存的高清图
        currentPic.originalPicPath?.let { originalPath ->
            FileUtils.ImageQualityManager.getCachedVividPath(originalPath)?.let { vividPath ->
                File(vividPath).delete()
            }
        }
        // 回到主线程操作UI和列表
        withContext(Dispatchers.Main) {
            activity.photoEditStateMap.remove(currentPicId)
            LocalDataUtils.preparePicLs.value?.toMutableList()?.apply {
                // An out-of-range position throws here and ends in the failure toast below.
                removeAt(currentPosition)
                LocalDataUtils._preparePicLs.postValue(this)

                if (isEmpty()) {
                    activity.finish()
                } else {
                    // Deleting the last item, for example position 4 of 5 leaving size 4, moves
                    // the selection back to index 3. Otherwise the item that slid into the same
                    // position is selected.
                    val newIndex = if (currentPosition >= size) size - 1 else currentPosition
                    activity.printPreviewAdapter.submitList(this)
                    getOrNull(newIndex)?.let { newPic ->
                        Constant.currentPrintSelectPic = newPic
                        activity.onPicSelected(newPic)
                    }
                    activity.printPreviewAdapter.setSelectedFilter(Constant.currentPrintSelectPic?.id)
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            DxUIToast.showLong(activity.getString(R.string.delete_fail))
        }
        LogUtils.e("PrintPreview", "删除图片失败", e)
    }
}
