/*
 * Builds one page request for the template list. isHomePage chooses between the home endpoint and
 * the general one. Both requests send the view model's currentPage and pageSize, the app language
 * and a JSON body; only the home body carries a modelName.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.base.MineApp
import com.lorreto.instantcamera.base.deviceVM
import com.lorreto.instantcamera.data.net_common.PageData
import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.google.gson.JsonObject

class LoadTemplatesRequest(
    private val isHomePage: Boolean,
    private val model: TemplateViewModel
)
{
    suspend operator fun invoke(): BaseResponse<PageData<BeautifyTemplate>> = if (isHomePage) {
        val jsonObject = JsonObject()
        // modelName is the last device's model only while deviceVM reports connected. When it is
        // not connected, or there is no last device, modelName is an empty string.
        if (deviceVM.isConnected.value == true) {
            jsonObject.addProperty("modelName", deviceVM.lastDevice?.model ?: "")
        } else {
            jsonObject.addProperty("modelName", "")
        }
        RetrofitManager.service.getHomeTemplates(
            model.currentPage,
            model.pageSize,
            MineApp.instance().currentLanguage,
            jsonObject
        )
    } else {
        // The general list sends an empty JSON object as its body.
        val jsonObject = JsonObject()
        RetrofitManager.service.getTemplates(
            model.currentPage,
            model.pageSize,
            MineApp.instance().currentLanguage,
            jsonObject
        )
    }
}
