/*
 * Single-method callback that passes one temperature value as a String.
 */
package com.evbelor.cp2100lib.listener

interface TPHTemListener {
    //刷新值
    fun onTPHTem(tphTem : String)

}
