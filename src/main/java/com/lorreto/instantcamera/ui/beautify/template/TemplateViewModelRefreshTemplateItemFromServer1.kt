/*
 * Wraps the suspending service call that fetches one beautify template by its id and returns the
 * server's BaseResponse unchanged; any network exception propagates to the caller.
 */
package com.lorreto.instantcamera.ui.beautify.template

import com.lorreto.instantcamera.net.BaseResponse
import com.lorreto.instantcamera.net.RetrofitManager
import com.lorreto.modulecommon.model.core.BeautifyTemplate

private suspend fun fetchTemplateById(templateId: Long): BaseResponse<BeautifyTemplate> =
    RetrofitManager.service.getTemplateByID(templateId)
