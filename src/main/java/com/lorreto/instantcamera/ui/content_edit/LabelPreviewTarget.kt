/*
 * A Glide target that mounts a loaded label bitmap into the edit container as a LabelImageView
 * fitted to the print area. A ready bitmap goes through container.post to showLabelPreview, which
 * is also callable directly. Every outcome is reported through notifyCaptureLabelPreviewLoaded
 * under the media id. On success it also refreshes function visibility and consumes any pending
 * picture id to restore its stickers and texts.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lorreto.instantcamera.ui.widget.DiyItemContainerView
import com.lorreto.instantcamera.ui.widget.LabelImageView
import com.lorreto.modulecommon.model.MediaRawData
import kotlin.math.roundToInt

/**
 * 自定义标签预览目标：加载完成后通过 DiyItemContainerView.addLabelImageView 直接贴上。
 */
internal class LabelPreviewTarget(
    private val container: DiyItemContainerView,
    private val activity: ContentEditActivity,
    private val media: MediaRawData
) : CustomTarget<Bitmap>() {

    /**
     * Posting moves the work to a later UI-thread message, after pending layout, so the
     * container's width and height are set.
     */
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        container.post { showLabelPreview(container, activity, media, resource) }
    }

    /**
     * Nothing is released here, because the bitmap is handed to the view and not kept by this
     * target.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}

    override fun onLoadFailed(errorDrawable: Drawable?) {
        activity.notifyCaptureLabelPreviewLoaded(media.id, false)
    }

    companion object {
        fun showLabelPreview(container: DiyItemContainerView, activity: ContentEditActivity, media: MediaRawData, resource: Bitmap) {
            val w = container.width
            val h = container.height
            // A zero size means the container has not been laid out yet, so this is reported as a
            // failure.
            if (w <= 0 || h <= 0) {
                activity.notifyCaptureLabelPreviewLoaded(media.id, false)
                return
            }
            val printRect = container.printAreaRect
            val areaW = if (printRect != null) printRect.width().roundToInt() else w
            val areaH = if (printRect != null) printRect.height().roundToInt() else h
            val paddingPx = activity.labelImagePaddingPx
            // Padding comes off both sides, so a 300 px area with 20 px padding leaves 260 px.
            val targetW = areaW - paddingPx * 2
            val targetH = areaH - paddingPx * 2
            if (targetW <= 0 || targetH <= 0) {
                activity.notifyCaptureLabelPreviewLoaded(media.id, false)
                return
            }
            val bitmapRatio = resource.width.toFloat() / resource.height
            // The bitmap is fitted inside the target with its aspect kept. A 400x200 bitmap (ratio
            // 2) in a 300x300 target is wider, so it becomes 300x150; a 200x400 bitmap becomes
            // 150x300.
            val (fitW, fitH) = if (bitmapRatio > targetW.toFloat() / targetH) {
                Pair(targetW, (targetW / bitmapRatio).toInt())
            } else {
                Pair((targetH * bitmapRatio).toInt(), targetH)
            }
            val labelIv = LabelImageView(activity).apply {
                layoutParams = FrameLayout.LayoutParams(fitW, fitH)
                scaleType = ImageView.ScaleType.FIT_CENTER
                setImageBitmap(resource)
            }
            container.addLabelImageView(labelIv)
            activity.notifyCaptureLabelPreviewLoaded(media.id, true)
            activity.updateFuncVisibility()
            // The id is cleared before restoring, so each pending id is restored only once.
            activity.pendingRestorePicId?.let { pid ->
                activity.pendingRestorePicId = null
                activity.stickerManager.restoreStickersForPic(pid)
                activity.textManager.restoreTextsForPic(pid)
            }
        }
    }
}
