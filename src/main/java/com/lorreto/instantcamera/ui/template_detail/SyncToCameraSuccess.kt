/*
 * Closes the global loading dialog, then passes the bitmap to continueSyncToCamera.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.graphics.Bitmap
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

internal fun TemplateDetailActivity.syncToCameraSuccess(bitmap: Bitmap){
    DxUILoadingDialog.dismissGlobal()
    continueSyncToCamera(bitmap)
}
