package com.evbelor.cp2100lib.listener

/**
 * Customer code text.
 */
interface CustomCodeListener {
    fun onCustomCode(code: String)
}
