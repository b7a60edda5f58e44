/*
 * Shows a long toast with the save-failure text filled in with the exception's message.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

internal fun PrintPreviewActivity.showSaveFailReasonToast(e: Exception) {
    DxUIToast.showLong(getString(R.string.save_fail_reason, e.message))
}
