/*
 * Handles an error thrown while loading my templates. It clears the loading flag, resets the first
 * page to only the original template, reports false and logs the throwable.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils

/**
 * 失败处理
 */
class LoadMyTemplatesFailureHandler(
    private val model: TemplateViewModel,
    private val onComplete: (Boolean) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        model._isLoading.set(false)
        // A failure on a later page keeps the templates already shown.
        if (model.currentPage == 1) {
            val list = listOf(model.createOriginalTemplate())
            model._templates.postValue(list)
        }
        onComplete(false)
        LogUtils.e("加载模板失败", e)
    }

}
