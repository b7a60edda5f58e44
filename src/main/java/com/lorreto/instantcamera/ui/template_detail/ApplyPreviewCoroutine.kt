/*
 * Stores processed as filterBitmap and redraws both image displays and the photo frame.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.graphics.Bitmap
import com.lorreto.modulecommon.ui.dialog.DxUILoadingDialog

internal suspend fun TemplateDetailActivity.applyPreviewCoroutine(
    processed: Bitmap,
    sourceBitmap: Bitmap
) {
    filterBitmap = processed
    updateImageDisplayOriginal(sourceBitmap)
    updateImageDisplayFilter(processed)
    applyPhotoFrame()
    // The loading dialog closes only after every display step above has run.
    DxUILoadingDialog.dismissGlobal()
}
