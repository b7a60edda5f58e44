/*
 * Processes the user-and-temp-info response: on success it caches the data and runs the success
 * callback; otherwise it reports the server message through the view model.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.blankj.utilcode.util.LogUtils
import com.lorreto.instantcamera.data.bean.UserInfo
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.utils.UserInfoUtil

internal class LoadUserAndTempInfoResultHandler(
    private val success: () -> Unit,
    private val viewModel: UserViewModel
) : (BaseResponse<UserInfo>) -> Unit {
    override fun invoke(response: BaseResponse<UserInfo>) {
        try {
            if (response.status) {
                // If data is null, caching is skipped but the success callback still runs.
                response.data?.let { UserInfoUtil.saveUserTempInfo(it) }
                success.invoke()
            } else {
                viewModel.handleLoadError(response.msg)
            }
        } catch (e: Exception) {
            // Any exception from caching or from the callback is logged and then reported as a
            // load error with its message.
            LogUtils.e("数据解析错误", e)
            viewModel.handleLoadError(e.message)
        }
    }
}
