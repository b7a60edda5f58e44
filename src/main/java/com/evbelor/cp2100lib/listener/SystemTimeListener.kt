/*
 * Callback that delivers a time as a raw, unparsed byte array.
 */
package com.evbelor.cp2100lib.listener

interface SystemTimeListener {
    //刷新值
    fun onTime(time : ByteArray)

}
