/*
 * Fetches the image behind a URI with Glide at a 1200-pixel target size, waiting on this thread
 * for it.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap
import com.bumptech.glide.Glide

internal suspend fun CollageEditorActivity.loadReplaceResultBitmap(uri: android.net.Uri): Bitmap =
    Glide.with(this@loadReplaceResultBitmap)
        .asBitmap()
        .load(uri)
        .override(1200)
        .submit()
        .get()
