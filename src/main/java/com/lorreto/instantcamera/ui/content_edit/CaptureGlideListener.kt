/*
 * Glide callback for the capture wait; it shares loadCompleted with awaitGlideTimeout, so the
 * first of success, failure or timeout wins and the others do nothing. On success it cancels the
 * timer, forwards to the activity's sticker restore listener, then posts
 * CaptureGlideReadyRunnable, which resumes with true; on failure it resumes with false directly.
 */
package com.lorreto.instantcamera.ui.content_edit

import android.graphics.drawable.Drawable
import com.blankj.utilcode.util.LogUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.lorreto.modulecommon.model.MediaRawData
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

/**
 * 截图时监听 Glide 加载结果，加载完成或失败后结束等待。
 */
class CaptureGlideListener(
    private val loadCompleted: Ref.BooleanRef,
    private val timeoutJob: Job,
    private val activity: ContentEditActivity,
    private val glideContinuation: CancellableContinuation<Boolean>,
    private val media: MediaRawData,
) : RequestListener<Drawable> {
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        if (!loadCompleted.element) {
            loadCompleted.element = true
            timeoutJob.cancel()
            activity.stickerRestoreGlideListener.onResourceReady(resource, model, target, dataSource, isFirstResource)
            // Posting to the root view's queue resumes the wait only after this callback has
            // returned.
            activity.vBinding.root.post(
                CaptureGlideReadyRunnable(activity, media, glideContinuation)
            )
        }
        // Returning false lets Glide still deliver the resource to its target.
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        if (!loadCompleted.element) {
            loadCompleted.element = true
            timeoutJob.cancel()
            activity.captureGlideListener = null
            LogUtils.e(activity.TAG, "[captureContainerForMedia] Glide 加载失败", e)
            if (glideContinuation.isActive) {
                glideContinuation.resume(false)
            }
        }
        // Returning false leaves the target's own failure handling to Glide.
        return false
    }
}
