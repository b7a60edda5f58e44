/*
 * Single-method callback that delivers an integer page value through onPage.
 */
package com.evbelor.cp2100lib.listener

interface RFIDRemainListener {
    //刷新值
    fun onPage(page :Int)

}
