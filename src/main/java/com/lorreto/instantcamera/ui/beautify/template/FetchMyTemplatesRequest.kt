/*
 * Fetches one page of the user's collected templates through the Retrofit service. The page number
 * and page size are read from the shared TemplateViewModel, and the language from the app
 * instance, each time it is invoked.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate

class FetchMyTemplatesRequest(
    private val model: TemplateViewModel
)
{
    /**
     * This does not advance the page; LoadMyTemplatesSuccessHandler increments currentPage after a
     * good response.
     */
    suspend operator fun invoke(): BaseResponse<PageData<BeautifyTemplate>> {
        return RetrofitManager.service.getMyCollectTemplates(
            model.currentPage, model.pageSize, MineApp.instance().currentLanguage
        )
    }
}
