package com.evbelor.cp2100lib.listener

/**
 * Sending a bitmap: percent of the packets the printer took, or the failure.
 */
interface PrintBitmapListener {
    fun onSendSuccess(progress: Int)

    fun onFail(e: Exception)
}
