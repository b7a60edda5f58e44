/*
 * Ends a failed template load: it clears the loading flag before calling onComplete(false), so the
 * callback already sees loading as finished, and then logs the exception.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils

/**
 * 网络检查异常处理
 */
private fun TemplateViewModel.finishTemplateLoadError(
    onComplete: (Boolean) -> Unit,
    e: Exception,
) {
    _isLoading.set(false)
    onComplete(false)
    LogUtils.e("网络检查异常", e)
}
