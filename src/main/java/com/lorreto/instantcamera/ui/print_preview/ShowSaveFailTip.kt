/*
 * Shows a long toast with the generic save-failure tip.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

internal fun PrintPreviewActivity.showSaveFailTip() {
    DxUIToast.showLong(getString(R.string.save_fail_tip))
}
