/*
 * Resumes a suspended coroutine with Unit when run, and does nothing if the coroutine was already
 * cancelled.
 */
package com.lorreto.instantcamera.ui.content_edit

import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 预览稳定后恢复协程的 Runnable
 */
class PreviewSettledRunnable(private val continuation: CancellableContinuation<Unit>) : Runnable {
    override fun run() {
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }
}
