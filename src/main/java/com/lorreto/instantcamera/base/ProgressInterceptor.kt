/*
 * Wraps each response body so that reading it reports progress. intercept swaps in a ProgressBody,
 * and its lazily built source counts the bytes as the caller pulls them, calling the listener
 * after every read.
 */
package com.lorreto.instantcamera.base

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Reports download progress of a response body as it is read (BaseViewModel.downloadFile):
 * bytes read so far, the content length (-1 if unknown) and whether the body is exhausted.
 */
class ProgressInterceptor(
    private val listener: (bytesRead: Long, contentLength: Long, done: Boolean) -> Unit
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A response without a body passes through unchanged and reports no progress.
        val body = response.body ?: return response
        return response.newBuilder().body(ProgressBody(body, listener)).build()
    }

    private class ProgressBody(
        private val body: ResponseBody,
        private val listener: (Long, Long, Boolean) -> Unit
    ) : ResponseBody() {
        private val source: BufferedSource by lazy {
            object : ForwardingSource(body.source()) {
                var total = 0L
                override fun read(sink: Buffer, byteCount: Long): Long {
                    val read = super.read(sink, byteCount)
                    // A read of -1 marks the end of the stream: it adds nothing to total and is
                    // the only call where done is true. For example, reads of 8192, then 1808,
                    // then -1 report 8192, then 10000, then 10000 with done.
                    if (read != -1L) total += read
                    listener(total, body.contentLength(), read == -1L)
                    return read
                }
            }.buffer()
        }

        override fun contentType(): MediaType? = body.contentType()
        override fun contentLength(): Long = body.contentLength()
        override fun source(): BufferedSource = source
    }
}
