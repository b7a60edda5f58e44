/*
 * Passes the bitmap through ensureCorrectOrientation on the caller's dispatcher. It then hands the
 * result and the path to setPreviewCoroutine on the main dispatcher and waits for it to finish.
 */
package com.lorreto.instantcamera.ui.template_detail

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun TemplateDetailActivity.onResourceReadyCoroutine(
    resource: Bitmap,
    path: String
) {
    val bitmap = ensureCorrectOrientation(resource)
    withContext(Dispatchers.Main) {
        setPreviewCoroutine(bitmap, path)
    }
}
