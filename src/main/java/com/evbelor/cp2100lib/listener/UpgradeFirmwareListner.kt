/*
 * Callbacks for a firmware upgrade: float progress, then success or failure.
 */
package com.evbelor.cp2100lib.listener

interface UpgradeFirmwareListner {
    //刷新值
    fun onProgress(progress : Float)


    //成功
    fun onSuccess()

    //失败
    fun onFail(e: Exception)
}
