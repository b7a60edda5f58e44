package com.evbelor.cp2100lib.listener

/**
 * Live preview picture received, or the failure.
 */
interface LiveListener {
    fun onSuccess(model: com.evbelor.cp2100lib.data.LivePicModel)

    fun onFail(e: Exception)
}
