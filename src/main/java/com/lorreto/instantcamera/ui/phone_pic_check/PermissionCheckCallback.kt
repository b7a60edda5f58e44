/*
 * Runs after a permission request finishes. It clears the activity's requesting flag and current
 * album. After a 500 ms delay on the activity's main handler, it then reloads the album names and
 * a fresh first page of the phone album.
 */
package com.lorreto.instantcamera.ui.phone_pic_check

/**
 * 权限请求结束后的回调
 */
internal class PermissionCheckCallback(
    private val activity: PhotoSelectHomeActivity
) : () -> Unit {
    override fun invoke() {
        activity.apply {
            isRequestingPermission = false
            currentAlbum = null
            mainHandler.postDelayed(
                { fetchAlbumsAndLoad(activity) },
                500L
            )
        }
    }

    companion object {
        /** 刷新相册名称和图片列表 */
        fun fetchAlbumsAndLoad(activity: PhotoSelectHomeActivity) {
            activity.apply {
                viewModel.fetchAlbumNames()
                // A fresh load (not load-more) of the phone album (not the backup).
                loadPicFromPhonePermissionCheck(isLoadMore = false, isLoadBackup = false)
            }
        }
    }
}
