/*
 * Returns a handler that replaces the response data with the encrypted string "token---points"
 * before posting it to blockPuzzleCheckLiveData.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.crypto.AESUtil

fun UserViewModel.blockPuzzleCheck2(
    token: String,
    pointStr: String,
    secretKey: String
): (BaseResponse<Any>) -> Unit {
    val self = this
    return {
        it.data = AESUtil.encode(token + "---" + pointStr, secretKey)
        self.blockPuzzleCheckLiveData.postValue(it)
    }
}
