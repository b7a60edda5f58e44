/*
 * Handles a failed manual version-info request only by logging it under the AppUpdateCheck tag.
 */
package com.lorreto.instantcamera.base.viewmodel

import com.blankj.utilcode.util.LogUtils

internal object AppVersionErrorHandler : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // 手动请求版本信息失败，记录日志即可
        LogUtils.eTag("AppUpdateCheck", "manual request failed: $error")
    }
}
