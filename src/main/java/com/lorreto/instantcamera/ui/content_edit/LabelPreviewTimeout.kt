/*
 * Timeout side of a label preview reload. After 3000 ms, if no completion has been recorded, it
 * claims the shared flag, clears the activity's pending preview state and resumes the waiter with
 * false.
 */
package com.lorreto.instantcamera.ui.content_edit

import com.lorreto.modulecommon.model.MediaRawData
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/** Fails reload if label preview does not report completion within 3 seconds. */
suspend fun waitForLabelPreviewTimeout(
    loadCompleted: Ref.BooleanRef,
    activity: ContentEditActivity,
    media: MediaRawData,
    continuation: CancellableContinuation<Boolean>,
) {
    delay(3000L)
    if (!loadCompleted.element) {
        loadCompleted.element = true
        // State is cleared only while it still belongs to this media, so a pending request for
        // other media is kept.
        if (activity.captureLabelPreviewMediaId == media.id) {
            activity.captureLabelPreviewMediaId = null
            activity.captureLabelPreviewCallback = null
        }
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
