/*
 * Ends a successful capture wait on the main thread: it clears the activity's captureGlideListener
 * reference and resumes with true, unless the waiting coroutine was already cancelled or resumed.
 */
package com.lorreto.instantcamera.ui.content_edit

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MediaRawData
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Glide 加载完成后清除截图用的监听，并以成功结束等待。
 */
class CaptureGlideReadyRunnable(
    private val activity: ContentEditActivity,
    private val media: MediaRawData,
    private val glideContinuation: CancellableContinuation<Boolean>,
) : Runnable {
    override fun run() {
        LogUtils.d(activity.TAG, "[captureContainerForMedia] Glide 加载完成，media.id=${media.id}")
        activity.captureGlideListener = null
        if (glideContinuation.isActive) {
            glideContinuation.resume(true)
        }
    }
}
