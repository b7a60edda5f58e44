/*
 * Bundles a prepared foreground bitmap with an optional face rectangle and the subject's bounds.
 */
package com.lorreto.instantcamera.utils.segmentation

import android.graphics.Bitmap
import android.graphics.Rect

data class PortraitPreparation(
    val foregroundBitmap: Bitmap,
    val faceRect: Rect?,
    val subjectBounds: Rect,
)
