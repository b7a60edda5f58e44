/*
 * Handles an error thrown while loading the general or home template list. It clears the loading
 * flag and, on page one of the non-home list only, falls back to a list holding just the original
 * template.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.blankj.utilcode.util.LogUtils

/**
 * 失败处理
 */
class LoadTemplatesFailureHandler(
    private val model: TemplateViewModel,
    private val isHomePage: Boolean,
    private val onComplete: (Boolean) -> Unit,
    private val onError: ((String) -> Unit)?
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        model._isLoading.set(false)
        if (!isHomePage && model.currentPage == 1) {
            val list = listOf(model.createOriginalTemplate())
            model._templates.postValue(list)
        } else if (isHomePage && model.currentPage == 1) {
            // The home page keeps its current list
        }
        // onComplete gets false before the optional onError gets the exception's toString text,
        // and the throwable is logged last.
        onComplete(false)
        onError?.invoke(e.toString())
        LogUtils.e("加载模板失败", e)
    }

}
