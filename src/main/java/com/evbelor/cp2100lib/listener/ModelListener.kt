package com.evbelor.cp2100lib.listener

/**
 * Printer model name.
 */
interface ModelListener {
    fun onModel(name: String)
}
