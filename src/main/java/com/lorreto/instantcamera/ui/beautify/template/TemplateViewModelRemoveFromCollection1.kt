/*
 * Sends a template's id to the collectTemp service endpoint in a suspending call and returns the
 * server's wrapped CollectLikeBean response.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.CollectLikeBean

private suspend fun removeTemplateFromCollection(template: BeautifyTemplate): BaseResponse<CollectLikeBean> {
    // template.id must be non-null, because a null id makes !! throw NullPointerException before
    // any request is sent.
    return RetrofitManager.service.collectTemp(template.id!!)
}
