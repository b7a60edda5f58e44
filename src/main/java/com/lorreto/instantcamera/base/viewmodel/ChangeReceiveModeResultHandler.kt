/*
 * Handles the server's answer to a receive-mode change: on success it caches the new phone or
 * email locally, and in every case it posts the response to the view model's LiveData.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

internal class ChangeReceiveModeResultHandler(
    private val isPhoneLogin: Boolean,
    private val countryCode: Int,
    private val userAccount: String,
    private val viewModel: UserViewModel
) : (BaseResponse<UserInfo>) -> Unit {
    override fun invoke(it: BaseResponse<UserInfo>) {
        // 当更新成功时，才进行内容的本地缓存
        if (it.status) {
            if (isPhoneLogin) {
                // Saves the same country code and account that were sent in the request, which the
                // handler keeps as constructor fields.
                UserInfoUtil.onSavePhone(countryCode, userAccount)
            } else {
                UserInfoUtil.onSaveEmail(userAccount)
            }
        }
        // Posted whether or not the update succeeded, so observers must check status themselves;
        // postValue allows this to run off the main thread.
        viewModel.changeReceiveModeLiveData.postValue(it)
    }
}
