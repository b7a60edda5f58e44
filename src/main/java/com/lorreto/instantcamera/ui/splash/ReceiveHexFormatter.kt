/*
 * Formats one byte as two uppercase hex digits, masking the sign so 0x80 prints 80.
 */
package com.lorreto.instantcamera.ui.splash

object ReceiveHexFormatter : (Byte) -> CharSequence {
    override fun invoke(it: Byte): CharSequence {
        return String.format("%02X", it.toInt() and 0xFF)
    }
}
