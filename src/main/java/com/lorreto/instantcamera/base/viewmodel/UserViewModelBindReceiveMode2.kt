/*
 * Returns the result handler for binding a phone or email. On a successful status it updates the
 * locally stored user info, then it posts the response.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

fun UserViewModel.bindReceiveMode2(
    isPhoneLogin: Boolean,
    countryCode: Int,
    userAccount: String
): (BaseResponse<UserInfo>) -> Unit {
    // The lambda uses self to reach this view model's LiveData.
    val self = this
    return {
        if (it.status) {
            if (isPhoneLogin) {
                UserInfoUtil.onBindPhone(countryCode, userAccount)
            } else {
                UserInfoUtil.onBindEmail(userAccount)
            }
        }
        // The response is posted whether or not the status succeeded, so observers see failures
        // too.
        self.bindReceiveModeLiveData.postValue(it)
    }
}
