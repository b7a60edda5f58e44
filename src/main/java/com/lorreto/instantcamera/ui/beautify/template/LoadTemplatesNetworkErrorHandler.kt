/*
 * Does the same recovery as LoadTemplatesFailureHandler, but for an Exception captured at
 * construction and run through run(). It clears loading, resets page one of the non-home list to
 * the original template, reports false, forwards e.toString() and logs.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils

/**
 * 网络错误处理
 */
class LoadTemplatesNetworkErrorHandler(
    private val model: TemplateViewModel,
    private val isHomePage: Boolean,
    private val onComplete: (Boolean) -> Unit,
    private val onError: ((String) -> Unit)?,
    private val e: Exception
) {
    fun run() {
        model._isLoading.set(false)
        // A failure on the home page, or on any later page, leaves the current list as it is.
        if (!isHomePage && model.currentPage == 1) {
            val list = listOf(model.createOriginalTemplate())
            model._templates.postValue(list)
        } else if (isHomePage && model.currentPage == 1) {
            // The home page keeps its current list
        }
        onComplete(false)
        onError?.invoke(e.toString())
        LogUtils.e("网络检查异常", e)
    }
}
