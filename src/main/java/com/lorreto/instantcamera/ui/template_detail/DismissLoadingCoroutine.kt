/*
 * Suspend function that only closes the global loading dialog.
 */
package com.lorreto.instantcamera.ui.template_detail

import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

internal suspend fun TemplateDetailActivity.dismissLoadingCoroutine() {
    DxUILoadingDialog.dismissGlobal()
}
