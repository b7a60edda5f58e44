/*
 * Loads the image behind a URI with Glide as a bitmap at a 1200 by 1200 target size, blocking on
 * get() until it arrives.
 */
package com.lorreto.instantcamera.ui.collage

import android.graphics.Bitmap
import com.bumptech.glide.Glide

internal suspend fun CollageEditorActivity.loadAddResultBitmap(uri: android.net.Uri): Bitmap =
    Glide.with(this@loadAddResultBitmap)
        .asBitmap()
        .load(uri)
        .override(1200)
        .submit()
        .get()
