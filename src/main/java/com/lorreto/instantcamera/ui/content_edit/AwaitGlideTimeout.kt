/*
 * Races a delay against a Glide load; the shared loadCompleted flag decides which side ends the
 * wait, so only the first of timer and listener acts.
 */
package com.lorreto.instantcamera.ui.content_edit

import com.blankj.utilcode.util.LogUtils
import com.lorreto.modulecommon.model.MediaRawData
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

/**
 * 等待 3 秒，若 Glide 仍未加载完成则按超时处理并以失败结束等待。
 */
suspend fun awaitGlideTimeout(
    loadCompleted: Ref.BooleanRef,
    activity: ContentEditActivity,
    media: MediaRawData,
    glideContinuation: CancellableContinuation<Boolean>,
) {
    delay(3000)
    if (!loadCompleted.element) {
        loadCompleted.element = true
        activity.captureGlideListener = null
        LogUtils.w(activity.TAG, "[captureContainerForMedia] Glide 加载超时，media.id=${media.id}")
        // The guard skips resuming once the waiting coroutine has been cancelled or already
        // resumed.
        if (glideContinuation.isActive) {
            glideContinuation.resume(false)
        }
    }
}
