/*
 * Turns a deletion result for the given photos into a long toast, reloading the album list when
 * anything was removed.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.model.MediaRawData
import com.lorreto.modulecommon.ui.toast.DxUIToast

/**
 * 删除权限请求结果回调：根据删除数量提示结果并刷新列表
 */
class DeletePermissionResultHandler(
    private val photos: List<MediaRawData>,
    private val activity: AlbumActivity
) : (Int, List<MediaRawData>) -> Unit {
    override fun invoke(deletedCount: Int, failedItems: List<MediaRawData>) {
        // Full success is judged against the requested list size, e.g. 3 deleted of 3 photos.
        if (deletedCount == photos.size) {
            DxUIToast.showLong(activity.getString(R.string.delete_success))
            activity.refreshLs()
        } else if (deletedCount > 0) {
            // Partial case, e.g. 2 of 5 deleted, fills the message with 2 and 5.
            DxUIToast.showLong(activity.getString(R.string.delete_partial_success, deletedCount, photos.size))
            activity.refreshLs()
        } else {
            // Nothing was deleted, so the list is left unrefreshed.
            DxUIToast.showLong(activity.getString(R.string.delete_failed_check_permission))
        }
    }
}
