/*
 * Formats one byte as two uppercase hex digits, e.g. -1 becomes FF.
 */
package com.lorreto.instantcamera.ui.splash

object HeaderHexFormatter : (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence {
        return String.format("%02X", it.toInt() and 0xFF)
    }
}
