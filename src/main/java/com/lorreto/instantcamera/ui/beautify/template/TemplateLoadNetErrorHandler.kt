/*
 * Handles a network failure for template loading. It clears the loading flag and, on page one of
 * the non-home list, shows only the original template.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.base.MineApp

/**
 * 网络错误处理
 */
class TemplateLoadNetErrorHandler(
    private val model: TemplateViewModel,
    private val isHomePage: Boolean,
    private val onError: ((String) -> Unit)?
)
{
    fun run(): Unit? {
        model._isLoading.set(false)
        if (!isHomePage && model.currentPage == 1) {
            val list = listOf(model.createOriginalTemplate())
            model._templates.postValue(list)
        }
        // The localized net_error text goes to onError. The result is null when onError is absent,
        // and onComplete is not called here.
        return onError?.invoke(MineApp.instance().getString(R.string.net_error))
    }}
