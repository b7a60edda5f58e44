package com.evbelor.cp2100lib.listener

/**
 * Raw frames received, as hex text (debug mode).
 */
interface ResultListener {
    fun onData(data: String)
}
