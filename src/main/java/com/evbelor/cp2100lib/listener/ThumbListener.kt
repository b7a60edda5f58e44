package com.evbelor.cp2100lib.listener

/**
 * Thumbnail received, or the failure.
 */
interface ThumbListener {
    fun onSuccess(model: com.evbelor.cp2100lib.data.RemotePicModel)

    fun onFail(e: Exception)
}
