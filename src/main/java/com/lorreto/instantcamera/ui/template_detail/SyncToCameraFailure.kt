/*
 * Handles a failed sync to the camera by closing the global loading dialog and toasting a
 * check-network failure message.
 */
package com.lorreto.instantcamera.ui.template_detail

import com.lorreto.instantcamera.R
import com.lorreto.instantcamera.utils.OnlyToast
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

internal fun TemplateDetailActivity.syncToCameraFailure(){
    DxUILoadingDialog.dismissGlobal()
    val errorMsg = getString(R.string.src_loading_fail_check_net)
    OnlyToast.showToast(errorMsg)
}
