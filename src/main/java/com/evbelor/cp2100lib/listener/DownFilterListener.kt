package com.evbelor.cp2100lib.listener

/**
 * Filter download: progress in percent, then success.
 */
interface DownFilterListener {
    fun onProgress(progress: Float)

    fun onSuccess()
}
