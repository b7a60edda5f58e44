/*
 * Cancellation hook for the Glide wait: when the waiting coroutine is cancelled, it stops the
 * pending timeout job and clears the activity's captureGlideListener.
 */
package com.lorreto.instantcamera.ui.content_edit

import kotlinx.coroutines.Job

/**
 * 等待 Glide 加载被取消时，取消超时任务并清除截图用的 Glide 监听。
 */
class CaptureTimeoutCancellation(
    private val timeoutJob: Job,
    private val activity: ContentEditActivity,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        timeoutJob.cancel()
        activity.captureGlideListener = null
    }
}
