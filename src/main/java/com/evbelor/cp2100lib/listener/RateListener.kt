package com.evbelor.cp2100lib.listener

/**
 * Receive rate in bytes per millisecond.
 */
interface RateListener {
    fun onRate(rate: Float)
}
