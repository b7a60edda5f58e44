package com.evbelor.cp2100lib.listener

/**
 * Battery level in percent, as the decimal text of the printer's byte.
 */
interface BatteryListener {
    fun onBattery(battery: String)
}
