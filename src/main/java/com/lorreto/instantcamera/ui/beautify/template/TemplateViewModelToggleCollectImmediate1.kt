/*
 * Sends a template's id to collectTemp in a suspending call and returns the wrapped
 * CollectLikeBean response directly to the caller.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate
import com.lorreto.modulecommon.model.core.CollectLikeBean

private suspend fun toggleTemplateCollectImmediate(template: BeautifyTemplate): BaseResponse<CollectLikeBean> {
    // Requires a non-null template.id, because a null id throws NullPointerException here before
    // the network call starts.
    return RetrofitManager.service.collectTemp(template.id!!)
}
