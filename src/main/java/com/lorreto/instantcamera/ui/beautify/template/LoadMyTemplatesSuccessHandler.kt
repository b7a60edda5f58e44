/*
 * Applies a my-templates page response to the shared view model. On a good status it records the
 * total page count and processes the records. It then replaces the list on page one or appends to
 * it on later pages, advances currentPage and reports true. Otherwise it only reports false.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.modulecommon.model.core.BeautifyTemplate

/**
 * 成功逻辑
 */
class LoadMyTemplatesSuccessHandler(
    private val model: TemplateViewModel,
    private val onComplete: (Boolean) -> Unit
) : (BaseResponse<PageData<BeautifyTemplate>>) -> Unit {
    override fun invoke(response: BaseResponse<PageData<BeautifyTemplate>>) {
        // The data is marked loaded whatever the status is.
        model._isDataLoaded = true
        if (response.status) {
            model.totalPages = response.data.pages
            val newTemplates = model.processServerTemplates(response.data.records)

            if (model.currentPage == 1) {
                model._templates.postValue(newTemplates)
            } else {
                model._templates.postValue(
                    (model._templates.value ?: emptyList()) + newTemplates
                )
            }
            // For example, after page 1 succeeds currentPage becomes 2, so the next request asks
            // for page 2.
            model.currentPage++
            onComplete(true)
        } else {
            onComplete(false)
        }
        // The loading flag is cleared last, after the list is posted and onComplete has run.
        model._isLoading.set(false)
    }


}
