package com.evbelor.cp2100lib.listener

/**
 * Outcome of a connect call.
 */
interface ConnectListener {
    fun onSuccess()

    fun onFail(e: Exception)
}
