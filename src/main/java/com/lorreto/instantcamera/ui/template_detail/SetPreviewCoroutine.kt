/*
 * Keeps the rotated bitmap as previewBitmap and processes it into the preview. Only then does it
 * start the background full-size load of path.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.graphics.Bitmap

internal suspend fun TemplateDetailActivity.setPreviewCoroutine(
    rotated: Bitmap,
    path: String
) {
    previewBitmap = rotated
    processAndUpdatePreview(rotated)
    loadFullSizeInBackground(path)
}
