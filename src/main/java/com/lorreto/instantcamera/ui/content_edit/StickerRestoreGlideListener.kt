/*
 * Glide listener: after a successful load, it hands the activity's pending picture ID to a
 * StickerRestoreAction that runs before the active container's next draw.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/**
 * Listener for Glide sticker loading.
 * Restores the pending picture once the active container is about to be drawn.
 */
class StickerRestoreGlideListener(
    private val activity: ContentEditActivity,
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean,
    ): Boolean {
        // Returning false lets Glide handle the failure as usual, and no restore is scheduled.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean,
    ): Boolean {
        // The ID is cleared before scheduling, so a later resource-ready call finds nothing
        // pending and does not schedule the restore again.
        activity.pendingRestorePicId?.let { selectedId ->
            activity.pendingRestorePicId = null
            activity.runAfterActiveContainerPreDraw(
                StickerRestoreAction(activity, selectedId)
            )
        }
        // Returning false lets Glide still put the drawable on the target.
        return false
    }
}
