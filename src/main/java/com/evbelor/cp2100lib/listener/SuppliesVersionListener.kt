/*
 * Callback delivering two version strings together, supplies first, then machine.
 */
package com.evbelor.cp2100lib.listener

interface SuppliesVersionListener {
    //刷新值
    fun onVersion(suppliesVersion : String ,machineVersion : String)

}
