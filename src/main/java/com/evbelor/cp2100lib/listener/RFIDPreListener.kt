/*
 * Single-method callback that delivers one integer value through onPre.
 */
package com.evbelor.cp2100lib.listener

interface RFIDPreListener {
    //刷新值
    fun onPre(value :Int)

}
