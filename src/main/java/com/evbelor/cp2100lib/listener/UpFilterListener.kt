package com.evbelor.cp2100lib.listener

/**
 * Filter upload: progress as a fraction 0..1, then success.
 */
interface UpFilterListener {
    fun onProgress(progress: Float)

    fun onSuccess()
}
