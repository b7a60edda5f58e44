/*
 * Completion callback for a label preview reload. The first call cancels the timeout and resumes
 * the waiting coroutine with the reported success.
 */
package com.lorreto.instantcamera.ui.content_edit

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

/** Resumes when label preview completes. */
class LabelPreviewReloadCompletion(
    private val loadCompleted: Ref.BooleanRef,
    private val timeoutJob: Job,
    private val continuation: CancellableContinuation<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
        // The timeout sets the same flag, so whichever path runs first resumes the continuation
        // and the other does nothing.
        if (!loadCompleted.element) {
            loadCompleted.element = true
            timeoutJob.cancel()
            if (continuation.isActive) {
                continuation.resume(success)
            }
        }
    }
}
