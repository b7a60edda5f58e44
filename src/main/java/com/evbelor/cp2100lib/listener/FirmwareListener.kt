package com.evbelor.cp2100lib.listener

/**
 * Firmware version text (printer or its Bluetooth module).
 */
interface FirmwareListener {
    fun onVersion(version: String)
}
