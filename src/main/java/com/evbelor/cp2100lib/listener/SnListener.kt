package com.evbelor.cp2100lib.listener

/**
 * Printer serial number.
 */
interface SnListener {
    fun getSn(sn: String)
}
