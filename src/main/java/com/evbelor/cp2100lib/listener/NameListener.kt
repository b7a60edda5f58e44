package com.evbelor.cp2100lib.listener

/**
 * Printer device name.
 */
interface NameListener {
    fun onName(name: String)
}
