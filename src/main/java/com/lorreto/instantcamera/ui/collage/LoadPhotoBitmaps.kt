/*
 * Decodes each path sampled toward 1080 by 1080, dropping any path whose decode returns null.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap

internal suspend fun CollageEditorActivity.loadPhotoBitmaps(paths: ArrayList<String>): List<Bitmap> =
    paths.mapNotNull { path ->
        decodeSampledBitmap(path, 1080, 1080)
    }
