/*
 * After a video permission request, clears the activity's waiting state, refreshes backup status
 * and reopens the matching video after 100 ms.
 */
package com.lorreto.instantcamera.ui.camera_pic_check

import com.lorreto.modulecommon.model.MediaRawData

/**
 * 视频权限请求返回后的处理：刷新视频备份状态，并打开列表中同名的视频
 */
class VideoPermissionGrantedAction(
    private val activity: AlbumActivity,
    private val photo: MediaRawData
) : () -> Unit {
    override fun invoke() {
        // Repeat calls return early once the flag clears.
        if (!activity.isWaitingForVideoPermission) return
        activity.isWaitingForVideoPermission = false
        activity.pendingVideoForPermission = null

        activity.mediaOperationManager.refreshVideoBackupStatus()

        // E.g. clip.mp4 and clip.jpg both reduce to clip.
        val videoFileName = photo.displayName.substringBeforeLast(".")
        val actualVideoPhoto = activity.photoAdapter.items.firstOrNull { item ->
            item.isVideo && item.displayName.substringBeforeLast(".") == videoFileName
        }
        // Without a matching video, the original item is opened.
        activity.handler.postDelayed(
            { activity.handleVideoClickWithPermission(actualVideoPhoto ?: photo) },
            100L
        )
    }
}
