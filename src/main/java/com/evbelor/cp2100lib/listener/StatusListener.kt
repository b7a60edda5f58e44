package com.evbelor.cp2100lib.listener

/**
 * Printer state: Status(0, []) when ready, Status(1, errors) otherwise.
 */
interface StatusListener {
    fun onStatus(status: com.evbelor.cp2100lib.data.Status)
}
