/*
 * Closes the global loading dialog first, then hands the path to viewModel.addIcon.
 */
package com.lorreto.instantcamera.ui.template_detail

import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

internal suspend fun TemplateDetailActivity.addIconAndDismissCoroutine(path: String) {
    DxUILoadingDialog.dismissGlobal()
    viewModel.addIcon(path)
}
