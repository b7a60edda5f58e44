package com.evbelor.cp2100lib.listener

/**
 * Auto standby time as the printer reports it.
 */
interface StandbyTimeListener {
    fun onTime(time: Int)
}
