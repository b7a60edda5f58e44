/*
 * Cancels the held OkHttp Call when invoked with a cancellation cause; a null or any other cause
 * leaves it running.
 */
package com.lorreto.instantcamera.manager.print

import java.util.concurrent.CancellationException
import okhttp3.Call

/**
 * 协程取消回调处理器。
 *
 * 当协程被取消时，取消已发起的 OkHttp Call。
 */
private class ConsumableDownloadCancelHandler(
    private val call: Call,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (cause is CancellationException) call.cancel()
    }
}
