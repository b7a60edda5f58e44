package com.evbelor.cp2100lib.listener

/**
 * Original picture received, or the failure.
 */
interface OriginalListener {
    fun onSuccess(model: com.evbelor.cp2100lib.data.RemotePicModel)

    fun onFail(e: Exception)
}
