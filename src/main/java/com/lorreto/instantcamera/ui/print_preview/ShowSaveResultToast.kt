/*
 * Shows a long toast with the success text when saving worked, otherwise the same failure tip that
 * showSaveFailTip uses.
 */
package com.lorreto.instantcamera.ui.print_preview

import com.lorreto.instantcamera.R
import com.lorreto.modulecommon.ui.toast.DxUIToast

internal fun PrintPreviewActivity.showSaveResultToast(success: Boolean) {
    DxUIToast.showLong(
        if (success) getString(R.string.save_pic_success)
        else getString(R.string.save_fail_tip)
    )
}
