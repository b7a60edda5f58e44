/*
 * Returns the editor binding's canvas view drawn into a bitmap.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap

internal suspend fun CollageEditorActivity.renderCanvasBitmap(): Bitmap =
    vBinding.canvasView.renderToBitmap()
