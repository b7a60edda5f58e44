/*
 * Applies a template-list page response to the shared view model. A good status stores the total
 * page count and the raw records. It then posts page one fresh or appends later pages, advances
 * currentPage and reports true. A bad status resets page one and forwards response.msg to onError.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.modulecommon.model.core.BeautifyTemplate

/**
 * 成功逻辑
 */
class LoadTemplatesSuccessHandler(
    private val model: TemplateViewModel,
    private val isHomePage: Boolean,
    private val onComplete: (Boolean) -> Unit,
    private val onError: ((String) -> Unit)?
) : (BaseResponse<PageData<BeautifyTemplate>>) -> Unit {
    override fun invoke(response: BaseResponse<PageData<BeautifyTemplate>>) {
        model._isDataLoaded = true
        // Here loading is cleared before the list is posted, unlike in
        // LoadMyTemplatesSuccessHandler.
        model._isLoading.set(false)

        if (response.status) {
            model.totalPages = response.data.pages
            val newTemplates = model.processServerTemplates(response.data.records)
            model.lastResponseRecords = response.data.records

            model._templates.postValue(
                if (model.currentPage == 1) {
                    if (!isHomePage) {
                        // Only the non-home first page begins with the original template, so a
                        // page of 10 records posts 11 items.
                        listOf(model.createOriginalTemplate()) + newTemplates
                    } else {
                        newTemplates
                    }
                } else {
                    (model._templates.value ?: emptyList()) + newTemplates
                }
            )
            model.currentPage++
            onComplete(true)
        } else {
            // On a failed first page the non-home list falls back to the original template alone
            // and the home list is emptied. Later pages keep their list.
            if (!isHomePage && model.currentPage == 1) {
                val list = listOf(model.createOriginalTemplate())
                model._templates.postValue(list)
            } else if (isHomePage && model.currentPage == 1) {
                model._templates.postValue(emptyList())
            }
            onComplete(false)
            // onComplete gets false first, and then onError receives the server message.
            onError?.invoke(response.msg)
        }
    }

}
