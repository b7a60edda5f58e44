/*
 * Callbacks for printing: success, sending done, integer progress, failure with exception.
 */
package com.evbelor.cp2100lib.listener

/**
 * @Description 打印完成监听
 */
interface PrintListener {
    fun onSuccess()

    fun onSendComplete()

    fun onProgress(progress : Int)


    //失败
    fun onFail(e: Exception)
}
