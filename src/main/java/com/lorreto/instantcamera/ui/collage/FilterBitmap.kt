/*
 * Passes a bitmap through the filter view model and returns the processed result.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap

internal suspend fun CollageEditorActivity.filterBitmap(original: Bitmap): Bitmap =
    filterVM.processImage(original)
