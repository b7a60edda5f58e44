/*
 * Callback with onFail and onSuccess, neither carrying any data.
 */
package com.evbelor.cp2100lib.listener

interface ColorFileListener {
    fun onFail()


    //成功
    fun onSuccess()
}
